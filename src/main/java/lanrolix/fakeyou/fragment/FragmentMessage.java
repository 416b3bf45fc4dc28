/*
 * Builds a fake message entry from a settings form and saves it. Radio and checkbox callbacks fill
 * a shared MessageBean and the time field as the user chooses type, tune, delay, custom date or
 * shake trigger, while the contact and ringtone pickers report back through onActivityResult.
 * onSet validates the two text fields, turns the chosen time into an absolute moment, inserts the
 * bean into the database, and then either starts the shake service or schedules a broadcast for
 * the next message before leaving the screen. Views must be found before listeners are attached
 * and defaults are set, which is the order onActivityCreated uses.
 */
package lanrolix.fakeyou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.lanrolix.fakeyou.pro.R;

import java.util.Calendar;

import view.MultiLineRadioGroup;
import view.MultiLineRadioGroup.OnMultiCheckedChangeListener;

import lanrolix.fakeyou.adapter.DataBaseAdapter;
import lanrolix.fakeyou.model.MessageBean;
import lanrolix.fakeyou.receiver.FakeYou_Broadcast;
import lanrolix.fakeyou.service.Shake_detector;
import lanrolix.fakeyou.util.Consts;
import lanrolix.fakeyou.util.Utility;

/**
 * The fragment is its own listener for both radio groups, the checkbox, the time group, scroll
 * touches and clicks; each callback tells the sources apart by comparing the view or its id.
 */
public class FragmentMessage extends Fragment implements OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener,
		OnMultiCheckedChangeListener, OnTouchListener, OnClickListener {
	
	private View view;
	/**
	 * The two request codes let onActivityResult tell a contact pick from a ringtone pick.
	 */
	private static final int PICK_CONTACT_REQ = 0;
	private static final int PICK_RINGTONE_REQ = 1;
	private RadioGroup rgMessageType, rgMessageTune;
	private CheckBox cbShake;
	private MultiLineRadioGroup rgtTime;
	/**
	 * rbTime holds the time button to restore when shake is unchecked; rb holds the first time
	 * button, restored when the custom-date dialog is cancelled.
	 */
	private RadioButton rbTime, rb;
	private LinearLayout scroll;
	/**
	 * Converts the preset seconds to milliseconds and also serves in onSet as the minimum
	 * one-second lead.
	 */
	private static final long MILLISECOND = 1000;
	/**
	 * Encodes the choice: 5, 15 or 30 are seconds from the moment of setting, -1 means fire on
	 * shake, and any other value is an absolute time in milliseconds from the custom dialog.
	 */
	private long time;
	private DataBaseAdapter myDB;
	private TextView tvSchedule, tvTimeDisplay;
	private EditText etMessage, etNumber;
	private MessageBean myMessageBean;
	private Animation shake;
	/**
	 * True while the custom-date dialog is open, so selecting the fourth time button again does
	 * not open a second dialog.
	 */
	private boolean isDate;
	private Dialog myDialog;
	/**
	 * The date picked in the dialog, kept so a later time change can rebuild the full calendar
	 * value.
	 */
	private int year, monthOfYear, dayOfMonth;
	private Calendar timeCalendar;
	private LinearLayout llContact;
	private RadioButton rbSet;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_message_setting, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		setListener();
		// Runs after setListener so that, when a check actually changes, the bean's type and tune
		// are filled by the same callbacks that handle user choices.
		setDefaultValues();
	}
	
	private void setDefaultValues() {
		((RadioButton) rgMessageType.getChildAt(0)).setChecked(true);
		((RadioButton) rgMessageTune.getChildAt(0)).setChecked(true);
		cbShake.setChecked(false);
	}
	
	private void setListener() {
		rgMessageType.setOnCheckedChangeListener(this);
		rgMessageTune.setOnCheckedChangeListener(this);
		cbShake.setOnCheckedChangeListener(this);
		rgtTime.setOnMultiCheckedChangeListener(this);
		scroll.setOnTouchListener(this);
		llContact.setOnClickListener(this);
		rbSet.setOnClickListener(this);
	}
	
	private void findViews() {
		rgMessageType = (RadioGroup) view.findViewById(R.id.rgMessage_type);
		rgMessageTune = (RadioGroup) view.findViewById(R.id.rgMessage_tune);
		cbShake = (CheckBox) view.findViewById(R.id.cbMessage_shake);
		
		rbTime = (RadioButton) view.findViewById(R.id.rbMessageTime1);
		// The first time button becomes the fallback selection used when the custom dialog is
		// cancelled.
		rb = rbTime;
		
		scroll = (LinearLayout) view.findViewById(R.id.llMessage_scroll);
		
		rgtTime = (MultiLineRadioGroup) view.findViewById(R.id.rgtMessageTime);
		tvSchedule = (TextView) view.findViewById(R.id.tvMessage_schedule_time);
		
		etMessage = (EditText) view.findViewById(R.id.etMessage_body);
		etNumber = (EditText) view.findViewById(R.id.etMessage_number);
		// The bean is created once here and filled step by step by the callbacks and by isValid.
		myMessageBean = new MessageBean();
		shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		
		llContact = (LinearLayout) view.findViewById(R.id.llMessage_contact);
		
		rbSet = (RadioButton) view.findViewById(R.id.rbMessage_set);
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == rgMessageType) {
			// Any type button other than the receive one yields "send".
			if (checkedId == R.id.rbMessage_type_receive) {
				myMessageBean.setType("receive");
			} else {
				myMessageBean.setType("send");
			}
		} else if (group == rgMessageTune) {
			if (checkedId == R.id.rbMessage_tune_silent) {
				myMessageBean.setTune(null);
			} else {
				// A non-silent tune opens the ringtone picker; the chosen URI is stored only when
				// the result comes back.
				startActivityForResult(Consts.getRingtonePicker(RingtoneManager.TYPE_RINGTONE), PICK_RINGTONE_REQ);
			}
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == cbShake) {
			if (isChecked) {
				// Remembers the checked time button before unchecking it, so unchecking shake can
				// bring it back; time then becomes -1.
				int id = rgtTime.getCheckedRadioButtonId();
				rbTime = (RadioButton) view.findViewById(id);
				((RadioButton) view.findViewById(id)).setChecked(false);
				setTime();
			} else {
				// Unchecking shake hands the remembered button back to the time group and checks
				// it again.
				rgtTime.onClick(rbTime);
				rbTime.setChecked(true);
			}
		}
	}
	
	@Override
	public void onMultiCheckedChanged(MultiLineRadioGroup group, int checkedId, RadioButton selectedButton) {
		if (group == rgtTime) {
			// rbTime is updated before shake is unchecked, so if that unchecking triggers the
			// restore branch above, it reselects this new button rather than the old one.
			rbTime = selectedButton;
			cbShake.setChecked(false);
			switch (checkedId) {
			case R.id.rbMessageTime1:
				// Stores plain seconds; onSet turns them into now plus 5000 milliseconds.
				setTime(5);
				break;
			case R.id.rbMessageTime2:
				setTime(15);
				break;
			case R.id.rbMessageTime3:
				setTime(30);
				break;
			case R.id.rbMessageTime4:
				// Skipped while the dialog is already open.
				if (!isDate) {
					setCustomTime();
				}
				break;
			default:
				break;
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void setCustomTime() {
		isDate = true;
		myDialog = new Dialog(getActivity());
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.dialog_customtime);
		// Not cancelable, so the dialog closes only through the ok and cancel buttons, both of
		// which reset isDate.
		myDialog.setCancelable(false);
		
		TimePicker timePicker = (TimePicker) myDialog.findViewById(R.id.tpDialog);
		DatePicker datePicker = (DatePicker) myDialog.findViewById(R.id.dpDialog);
		tvTimeDisplay = (TextView) myDialog.findViewById(R.id.tvDialog_time);
		
		Button ok = (Button) myDialog.findViewById(R.id.btnDialog_ok);
		Button cancle = (Button) myDialog.findViewById(R.id.btnDialog_cancle);
		
		timeCalendar = Calendar.getInstance();
		// Starting four minutes ahead leaves the preset value above the two-minute minimum that
		// the ok button enforces.
		timeCalendar.add(Calendar.MINUTE, 4);
		
		year = timeCalendar.get(Calendar.YEAR);
		monthOfYear = timeCalendar.get(Calendar.MONTH);
		dayOfMonth = timeCalendar.get(Calendar.DAY_OF_MONTH);
		
		timePicker.setCurrentHour(timeCalendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(timeCalendar.get(Calendar.MINUTE));
		
		timePicker.setOnTimeChangedListener(timeSetListener);
		datePicker.init(year, monthOfYear, dayOfMonth, dateSetListener);
		
		// setCalendarViewShown only exists on API 11 and later, hence the check and the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			datePicker.setCalendarViewShown(false);
		}
		setDate();
		
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 120000 ms is two minutes: at 12:00:00 a choice of 12:02:01 is accepted, while
				// 12:02:00 shows the time error.
				if (timeCalendar.getTimeInMillis() > System.currentTimeMillis() + 120000) {
					myDialog.cancel();
					isDate = false;
					// The long argument selects the overload that stores an absolute time and also
					// writes it into the bean.
					setTime(timeCalendar.getTimeInMillis());
				} else {
					Utility.toast(getActivity(), getResources().getString(R.string.time_error));
				}
				
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.cancel();
				isDate = false;
				// Cancelling falls back to the first time button rather than leaving the custom
				// button checked.
				rgtTime.onClick(rb);
				
			}
		});
		
		if (!myDialog.isShowing()) {
			myDialog.show();
		}
	}
	
	private OnTimeChangedListener timeSetListener = new OnTimeChangedListener() {
		
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			// The five-argument set leaves the seconds and milliseconds taken from getInstance
			// unchanged; the date parts come from the fields because this callback only supplies
			// hour and minute.
			timeCalendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
			setDate();
		}
	};
	
	private OnDateChangedListener dateSetListener = new OnDateChangedListener() {
		
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			FragmentMessage.this.year = year;
			FragmentMessage.this.monthOfYear = monthOfYear;
			FragmentMessage.this.dayOfMonth = dayOfMonth;
			
			// The three-argument set keeps the hour and minute already in the calendar.
			timeCalendar.set(year, monthOfYear, dayOfMonth);
			setDate();
		}
	};
	
	private void setDate() {
		tvTimeDisplay.setText(Utility.date("" + timeCalendar.getTimeInMillis()));
	}
	
	public void onContact(View v) {
		// Picking from phone entries makes the returned URI end in the phone row's _ID, which the
		// result handler queries by.
		Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		startActivityForResult(intentContact, PICK_CONTACT_REQ);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utility.d(requestCode + " " + resultCode);
		if (resultCode == Activity.RESULT_OK && requestCode == PICK_CONTACT_REQ) {
			Uri contentUri = data.getData();
			String contactId = contentUri.getLastPathSegment();
			Cursor cursor = getActivity().getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone._ID + "=?",
					new String[] { contactId }, null);
			// No matching phone row means the cursor is closed and the field is left as it is.
			if (!cursor.moveToFirst()) {
				cursor.close();
				return;
			}
			String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim();
			cursor.close();
			// A blank number leaves the existing text untouched.
			if (!phoneNumber.equals("")) {
				etNumber.setText(phoneNumber);
			}
		}
		if (requestCode == PICK_RINGTONE_REQ) {
			// The tune is cleared first, so a cancelled or failed pick leaves the bean silent.
			myMessageBean.setTune(null);
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri ringToneURI = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					// Any exception here, such as a missing extra, is swallowed and leaves the
					// tune null.
					myMessageBean.setTune(ringToneURI.toString());
				} catch (Exception ex) {
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				((RadioButton) rgMessageTune.getChildAt(0)).setChecked(true);
			}
		}
		
	}
	
	public void onSet(View v) {
		if (isValid()) {
			Utility.d("message detail " + myMessageBean.getInfo());
			boolean isCustomTime = false;
			// Preset delays become absolute: with time 15 the bean gets now + 15000 ms. The
			// isCustomTime flag later decides whether the activity is closed.
			if (time == 5 || time == 15 || time == 30) {
				isCustomTime = true;
				myMessageBean.setTime(System.currentTimeMillis() + time * MILLISECOND);
			}
			// Accepts only times more than one second ahead or the -1 shake marker; a custom time
			// that has already passed, or a time still 0, shows the error toast.
			if (myMessageBean.getTime() > System.currentTimeMillis() + MILLISECOND || myMessageBean.getTime() == -1) {
				myDB = new DataBaseAdapter(getActivity());
				myDB.open();
				myDB.insert(myMessageBean);
				if (myMessageBean.getTime() == -1) {
					isCustomTime = true;
					// The static event field tells the shake service what to produce, so it is set
					// before the service starts.
					Shake_detector.EVENT = Shake_detector.MESSAGE;
					getActivity().startService(new Intent(getActivity(), Shake_detector.class));
				} else {
					// After inserting, the bean is replaced by the message returned by
					// getNextMessageId, and a broadcast is scheduled for that message's time.
					myMessageBean = myDB.getNextMessageId();
					if (myMessageBean != null) {
						FakeYou_Broadcast.setMessage(getActivity(), myMessageBean.getTime());
					}
				}
				Utility.makeToast(getActivity(), "Fake Message set successfully.");
				// Shake and preset-delay entries unregister and close the activity; only a custom
				// dated time goes back to the home tab.
				if (isCustomTime) {
					((MainFragmentActivity) getActivity()).unregister();
					getActivity().finish();
				} else {
					MainFragmentActivity.getTabHost().setCurrentTab(Fragments.HOME);
				}
			} else {
				Utility.makeToast(getActivity(), "set Time error");
			}
			
		}
	}
	
	private boolean isValid() {
		// The number is checked before the message, and the first empty one gets focus and the
		// shake animation. The bean is filled only when both have text.
		boolean valid = false;
		if (etNumber.getText().toString().trim().length() == 0) {
			etNumber.requestFocus();
			etNumber.startAnimation(shake);
		} else if (etMessage.getText().toString().trim().length() == 0) {
			etMessage.requestFocus();
			etMessage.startAnimation(shake);
		} else {
			myMessageBean.setBody(etMessage.getText().toString());
			myMessageBean.setNumber(etNumber.getText().toString());
			// Copies the raw time, which onSet then converts for preset delays.
			myMessageBean.setTime(time);
			valid = true;
		}
		return valid;
	}
	
	private void setTime(int seconds) {
		time = seconds;
		// The seconds value fills the placeholder in the schedule string.
		tvSchedule.setText(getResources().getString(R.string.message_schedule_time, seconds));
	}
	
	private void setTime(long millis) {
		time = millis;
		myMessageBean.setTime(time);
		tvSchedule.setText(getResources().getString(R.string.message_schedule_time_at, Utility.date("" + millis)));
	}
	
	private void setTime() {
		// -1 is the shake marker that onSet checks for.
		time = -1;
		tvSchedule.setText(getResources().getString(R.string.message_schedule_time_shake));
	}
	
	// Hides the soft keyboard when the scroll area is touched
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getActivity().getCurrentFocus() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
				
			}
		}
		// Returning false leaves the touch unconsumed, so normal handling continues after the
		// keyboard is hidden.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llMessage_contact:
			onContact(v);
			break;
		case R.id.rbMessage_set:
			onSet(v);
			break;
		default:
			break;
		}
		
	}
}
