/*
 * Shows a settings list whose rows either switch the main tab host to another tab or open a dialog
 * for setting or removing a password that is stored through MyPrefs. onCreateView inflates and
 * keeps the root view, and onActivityCreated then wires the header, shake animation, prefs and
 * list adapter, so onClick and the dialog depend on both having run first. The password dialog
 * swaps in its own positive-button listener after the dialog is shown, so an empty entry shakes
 * the field instead of closing the dialog.
 */
package lanrolix.fakeyou.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.fakeyou.pro.R;

import view.FontFamily;

import lanrolix.fakeyou.adapter.SettingListAdapter;
import lanrolix.fakeyou.interfaces.OnListClickListener;
import lanrolix.fakeyou.util.MyPrefs;
import lanrolix.fakeyou.util.Utility;

public class FragmentSetting extends Fragment implements OnListClickListener {

	private ListView list;
	private SettingListAdapter adapter;
	private EditText psw;
	private Animation shake;
	private MyPrefs prefs;

	/**
	 * Root view kept from onCreateView so onActivityCreated can look up its children after
	 * inflation.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_font, container,false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TextView tv = (TextView) view.findViewById(R.id.tvMore_header);
		// The header reuses the sixth entry (index 5) of the more_list string array.
		tv.setText(getResources().getStringArray(R.array.more_list)[5]);

		shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		prefs = new MyPrefs(getActivity());

		list = (ListView) view.findViewById(R.id.font_list);
		adapter = new SettingListAdapter(getActivity(), this);
		list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Ids 0, 1 and 2 open the background tab, the font tab and the password dialog; any other
		// id does nothing.
		switch (v.getId()) {
		case 0:
			MainFragmentActivity.getTabHost().setCurrentTab(Fragments.BACKGOURND);
			break;
		case 1:
			MainFragmentActivity.getTabHost().setCurrentTab(Fragments.FONT);
			break;
		case 2:
			passwordDialog();
			break;
		default:
			break;
		}
	}

	private void passwordDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());

		// Held in a field so CustomListener can read the typed text after the dialog is shown;
		// each new dialog replaces it.
		psw = new EditText(getActivity());
		// The typeface is the asset path in FontFamily.font at the index of the saved font choice.
		psw.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontFamily.font[prefs.getFont()]));
		psw.setHint(getResources().getString(R.string.enterpassword));
		psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// An existing password is prefilled and selected, so typing overwrites it at once.
		if (prefs.getPassword().length() > 0) {
			psw.setText(prefs.getPassword());
			psw.selectAll();
		}
		// Input is capped at 10 characters.
		psw.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		mBuilder.setView(psw);
		mBuilder.setTitle(getResources().getString(R.string.enter_password));
		mBuilder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// An empty stored string means no password, so Remove appears only when one exists and
		// clears it by saving an empty string.
		if (prefs.getPassword().length() > 0) {
			mBuilder.setNeutralButton("Remove", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					prefs.setPassword("");
					Utility.makeToast(getActivity(), "Password is been removed.");
					dialog.dismiss();
				}
			});
		}
		// Passing null and replacing the listener after show() keeps the dialog from dismissing on
		// every click; getButton only returns the button once the dialog has been shown, so this
		// order is required.
		mBuilder.setPositiveButton("OK", null);
		AlertDialog mAlertDialog = mBuilder.create();
		mAlertDialog.show();
		Button theButton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		theButton.setOnClickListener(new CustomListener(mAlertDialog));
	}

	/**
	 * Saves the password and closes the dialog only when the field is non-empty; otherwise it
	 * plays the shake animation and the dialog stays open.
	 */
	class CustomListener implements View.OnClickListener {
		private final Dialog dialog;

		public CustomListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			if (psw.getText().length() > 0) {
				Utility.makeToast(getActivity(), "Password has been set.");
				prefs.setPassword(psw.getText().toString());
				dialog.dismiss();
			} else {
				psw.startAnimation(shake);
			}
		}
	}
}
