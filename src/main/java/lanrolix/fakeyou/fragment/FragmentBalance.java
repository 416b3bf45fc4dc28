/*
 * Edits the balance message settings: an enable toggle, a phone number typed or picked from
 * contacts, and a message. The message is either a default built from an entered amount and a
 * currency picked on a cyclic wheel, or a custom typed text. Listener callbacks keep the fields
 * isDefault, isEnable, currency and balance current. The default text is rebuilt whenever the
 * amount or currency changes. onActivityCreated must find views, then attach listeners, then apply
 * stored values. Set validates the input, writes the enable flag, message and number to
 * preferences, and switches the tab host to the home tab.
 */
package lanrolix.fakeyou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.util.MyPrefs;
import lanrolix.fakeyou.util.Utility;
import lanrolix.fakeyou.wheel.OnWheelScrollListener;
import lanrolix.fakeyou.wheel.WheelView;
import lanrolix.fakeyou.wheel.adapters.ArrayWheelAdapter;

/**
 * Fragment for setting Balance Settings
 */

public class FragmentBalance extends Fragment implements  RadioGroup.OnCheckedChangeListener,
        OnWheelScrollListener,View.OnClickListener,CompoundButton.OnCheckedChangeListener,
        TextWatcher, View.OnTouchListener{

    private View view;
    private LinearLayout llBalanceTypeDefault, llBalanceTypeCustom,llScroll,llContact;
    private MyPrefs prefs;
    /**
     * Set only by listener callbacks, isDefault by the radio group and isEnable by the toggle;
     * both stay false until setDefaultValues fires those listeners.
     */
    private boolean isDefault, isEnable;

    // Declaring all required views
    private RadioGroup rgBalanceType;
    private EditText etBal, etMessage,etNumber;
    private ToggleButton tbBalance;
    private RadioButton rbSet;
    private WheelView wheelBalance;
    private Animation shake;
    private TextView tvMessage;
    // Declaring other required variables privately
    private String message = "";
    /**
     * Index into BALANCE_SYMBOL taken from the wheel when scrolling stops; 0 before any scroll.
     */
    private int currency;
    /**
     * Amount text placed in the default message; reset to 0.00 whenever the amount field is
     * emptied.
     */
    private CharSequence balance = "0.00";
    private static final int PICK_CONTACT_REQ = 0;
    /**
     * The wheel lists these in this order, so a wheel index selects its symbol directly.
     */
    public static final String[] BALANCE_SYMBOL = {"Rs", "$", "£", "€", "₹",
            "¥"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_balance_setting, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews must run first because both later steps use the views it assigns.
        findViews();
        setListener();
        setDefaultValues();
    }

    /**
     * Because the listeners are already attached, each setChecked here sets isDefault, isEnable
     * and the panel visibility. A stored enabled state selects the custom option with the stored
     * number and message, so Set keeps that message; otherwise the fields are left empty.
     */
    private void setDefaultValues() {
        ((RadioButton) rgBalanceType.getChildAt(1)).setChecked(true);
        Log.d("tag", "toggle " + prefs.isBalanceEnable());
        tbBalance.setChecked(prefs.isBalanceEnable());
        // Seeds the default text with the first symbol and the current balance, 0.00 before any
        // amount is typed.
        tvMessage.setText(getResources().getString(R.string.balance_message_desc, BALANCE_SYMBOL[0],balance));
        if (prefs.isBalanceEnable()) {
            tbBalance.setChecked(true);
            etNumber.setText(prefs.getBalanceNum());
            ((RadioButton) rgBalanceType.getChildAt(1)).setChecked(true);
            etMessage.setText(prefs.getBalanceMessage());
        } else {
            tbBalance.setChecked(false);
            etNumber.setText("");
            ((RadioButton) rgBalanceType.getChildAt(1)).setChecked(true);
            etMessage.setText("");
        }
    }

    private void setListener() {
        rgBalanceType.setOnCheckedChangeListener(this);
        tbBalance.setOnCheckedChangeListener(this);
        etBal.addTextChangedListener(this);
        // Touching the scroll area hides the keyboard through onTouch.
        llScroll.setOnTouchListener(this);
        llContact.setOnClickListener(this);
        rbSet.setOnClickListener(this);
    }

    private void findViews() {
        tbBalance = (ToggleButton) view.findViewById(R.id.tbBalance_enable);
        rgBalanceType = (RadioGroup) view.findViewById(R.id.rgBalance_type);
        llBalanceTypeDefault = (LinearLayout) view
                .findViewById(R.id.llBalance_default);
        llBalanceTypeCustom = (LinearLayout) view
                .findViewById(R.id.llBalance_custom);
        etBal = (EditText) view.findViewById(R.id.etBalance_entered);
        etMessage = (EditText) view.findViewById(R.id.etBalance_message_custom);
        llScroll = (LinearLayout) view.findViewById(R.id.llBalance_scroll);
        etNumber = (EditText) view.findViewById(R.id.etBalance_number);
         tvMessage = (TextView) view.findViewById(R.id.tvBalance_message_default);
        shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        prefs = new MyPrefs(getActivity());
        llContact = (LinearLayout)view.findViewById(R.id.llBalanceContact);
        rbSet = (RadioButton) view.findViewById(R.id.rbBalance_set);
        wheelBalance = (WheelView) view.findViewById(R.id.wheelBalance);
        // Cyclic scrolling wraps from the last symbol back to the first.
        wheelBalance.setViewAdapter(new ArrayWheelAdapter<>(getActivity(),
                BALANCE_SYMBOL));
        wheelBalance.addScrollingListener(this);
        wheelBalance.setCyclic(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This class also handles toggle events through the other onCheckedChanged overload, so
        // only this group's changes switch panels.
        if (group == rgBalanceType) {
            if (checkedId == R.id.rbBalance_default) {
                isDefault = true;
                llBalanceTypeDefault.setVisibility(View.VISIBLE);
                llBalanceTypeCustom.setVisibility(View.GONE);
            } else {
                isDefault = false;
                llBalanceTypeCustom.setVisibility(View.VISIBLE);
                llBalanceTypeDefault.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both the contact row and the Set button are routed here by their layout ids.
        switch (v.getId()){

            case R.id.llBalanceContact:
                onContact(v);
                break;

            case R.id.rbBalance_set:
                onSet(v);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // retrieve data on return
        if (resultCode == Activity.RESULT_OK
                && requestCode == PICK_CONTACT_REQ) {
            // query the picked phone row by its id
            Uri contentUri = data.getData();
            // The last path segment of the returned URI is used as the Phone row _ID in the query
            // below.
            String contactId = contentUri.getLastPathSegment();
            Cursor cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI,
                    null, Phone._ID + "=?",
                    new String[]{contactId}, null);
            // Only the first matching row is read; an empty result leaves the number field as it
            // was.
            if (cursor.moveToFirst()) {
                // retrieve the phone number
                String phoneNumber = cursor
                        .getString(cursor.
                                getColumnIndex(Phone.NUMBER)).trim();

                // A blank number never overwrites what is already in the field.
                if (!phoneNumber.equals("")) {
                    etNumber.setText(phoneNumber);
                }
            }
            // The cursor is closed on every path once the query has returned it.
            cursor.close();
        }
    }

    public void onContact(View v) {
        // Picking from Phone.CONTENT_URI returns one phone row, which onActivityResult then looks
        // up by id.
        Intent intentContact = new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI);
        startActivityForResult(intentContact, PICK_CONTACT_REQ);
    }

    public void onSet(View v) {
        if (valid()) {
            prefs.setBalanceEnable(isEnable);
            prefs.setBalanceMessage(message);
            // Spaces are stripped before storing, so "98 76 5" is saved as "98765".
            prefs.setBalanceNum(etNumber.getText().toString().replaceAll(" ", ""));
            // A toast appears only when enabling; a disabled setting is saved silently but still
            // returns to the home tab.
            if(isEnable) {
                Utility.makeToast(getActivity(), getResources().getString(R.string.balance_sets));
            }
            MainFragmentActivity.getTabHost().setCurrentTab(Fragments.HOME);
        }
    }

    private boolean valid() {
        // Both sources are trimmed, so a message of only spaces counts as empty.
        message = isDefault ? tvMessage.getText().toString().trim()
                : etMessage.getText().toString().trim();
        // A disabled setting skips all checks, so an empty number and message can be stored.
        if (!isEnable) {
            return true;
        } else if (etNumber.getText().toString().trim().length() == 0) {
            etNumber.requestFocus();
            etNumber.startAnimation(shake);
        } else if (message.length() == 0) {
            etMessage.requestFocus();
            etMessage.startAnimation(shake);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == tbBalance) {
            // Only this toggle changes the enabled state.
            isEnable = isChecked;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An emptied field shows 0.00; otherwise the typed text is used as it stands, without
        // number formatting.
        balance = s.length() == 0 ? "0.00" : s;
        tvMessage.setText(getResources().getString(R.string.balance_message_desc, BALANCE_SYMBOL[currency],balance));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // The currency updates only when scrolling stops; index 1 then puts the second symbol into
        // the rebuilt text along with the current balance.
        currency = wheel.getCurrentItem();
        tvMessage.setText(getResources().getString(R.string.balance_message_desc, BALANCE_SYMBOL[currency],balance));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The keyboard is hidden only when some view holds focus, on the press that starts a
        // touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);

        }
        // Returning false leaves the touch unconsumed, so the layout still receives it.
        return false;
    }
}
