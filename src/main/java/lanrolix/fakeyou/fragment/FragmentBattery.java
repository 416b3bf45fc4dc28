/*
 * Schedules a fake low-battery alert from a form with a title, a message and one time choice: a
 * preset, a custom date and time, or a shake. The radio group, the shake checkbox and the custom
 * dialog each end by calling one of the setTime overloads, which store the choice in the shared
 * field time and show it in tvSchedule. onSet, reached through the set button, checks the form,
 * turns time into an absolute moment, inserts a Battery row and then either starts the shake
 * service or arms an alarm.
 */
package lanrolix.fakeyou.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanrolix.fakeyou.pro.R;

import java.util.Calendar;

import view.MultiLineRadioGroup;
import view.MultiLineRadioGroup.OnMultiCheckedChangeListener;

import lanrolix.fakeyou.adapter.DataBaseAdapter;
import lanrolix.fakeyou.model.BatteryBean;
import lanrolix.fakeyou.receiver.FakeYou_Broadcast;
import lanrolix.fakeyou.service.Shake_detector;
import lanrolix.fakeyou.util.Utility;

/**
 * Form for scheduling a fake low-battery alert: title, message and a time (preset, custom date or
 * shake). onSet stores it as a Battery row and arms the next one.
 */
public class FragmentBattery extends Fragment implements CompoundButton.OnCheckedChangeListener,
		OnMultiCheckedChangeListener, OnTouchListener, OnClickListener {

	private static final long MILLISECOND = 1000;
	private View view;
	private EditText etTitle, etMessage;
	private CheckBox cbShake;
	private MultiLineRadioGroup rgtTime;
	private RadioButton rbTime, rb;
	private TextView tvSchedule, tvTimeDisplay;
	private Animation shake;
	/**
	 * A preset (5, 15 or 30), an absolute epoch time in ms from the custom dialog, or -1 for shake.
	 */
	private long time;
	/**
	 * True while the custom dialog is open, so it is not opened twice.
	 */
	private boolean isDate;
	private Dialog myDialog;
	private Calendar timeCalendar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_battery_setting, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		etTitle = (EditText) view.findViewById(R.id.etBattery_title);
		etMessage = (EditText) view.findViewById(R.id.etBattery_message);
		cbShake = (CheckBox) view.findViewById(R.id.cbBattery_shake);
		// rb keeps the first preset button so Cancel in the custom dialog can go back to it;
		// rbTime holds the preset to restore when shake is unticked.
		rb = rbTime = (RadioButton) view.findViewById(R.id.rbBatteryTime1);
		rgtTime = (MultiLineRadioGroup) view.findViewById(R.id.rgtBatteryTime);
		tvSchedule = (TextView) view.findViewById(R.id.tvBattery_schedule_time);
		shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

		cbShake.setOnCheckedChangeListener(this);
		rgtTime.setOnMultiCheckedChangeListener(this);
		view.findViewById(R.id.llBattery_scroll).setOnTouchListener(this);
		view.findViewById(R.id.rbBattery_set).setOnClickListener(this);
		// If the box is already unchecked this fires no callback, so time stays 0 until the user
		// picks something.
		cbShake.setChecked(false);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// As in FragmentMessage: shake remembers and unchecks the preset, unticking restores it.
		if (isChecked) {
			int id = rgtTime.getCheckedRadioButtonId();
			rbTime = (RadioButton) view.findViewById(id);
			rbTime.setChecked(false);
			setTime();
		} else {
			rgtTime.onClick(rbTime);
			rbTime.setChecked(true);
		}
	}

	@Override
	public void onMultiCheckedChanged(MultiLineRadioGroup group, int checkedId, RadioButton selectedButton) {
		rbTime = selectedButton;
		cbShake.setChecked(false);
		switch (checkedId) {
		case R.id.rbBatteryTime1:
			setTime(5);
			break;
		case R.id.rbBatteryTime2:
			setTime(15);
			break;
		case R.id.rbBatteryTime3:
			setTime(30);
			break;
		case R.id.rbBatteryTime4:
			// Guards against a second dialog opening while the group's callback repeats for the
			// custom button.
			if (!isDate) {
				setCustomTime();
			}
			break;
		default:
			break;
		}
	}

	private void setCustomTime() {
		isDate = true;
		myDialog = new Dialog(getActivity());
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.dialog_customtime);
		// Not cancelable, so the dialog only closes through OK or Cancel, and both of those reset
		// isDate.
		myDialog.setCancelable(false);
		TimePicker timePicker = (TimePicker) myDialog.findViewById(R.id.tpDialog);
		DatePicker datePicker = (DatePicker) myDialog.findViewById(R.id.dpDialog);
		tvTimeDisplay = (TextView) myDialog.findViewById(R.id.tvDialog_time);

		// Opens 4 minutes ahead, past the 2 minutes that OK asks for.
		timeCalendar = Calendar.getInstance();
		timeCalendar.add(Calendar.MINUTE, 4);
		timePicker.setCurrentHour(timeCalendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(timeCalendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				timeCalendar.set(Calendar.MINUTE, minute);
				setDate();
			}
		});
		datePicker.init(timeCalendar.get(Calendar.YEAR), timeCalendar.get(Calendar.MONTH),
				timeCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Sets only the date fields and keeps the hour and minute the time picker
						// put in; monthOfYear is zero-based, just like Calendar.MONTH.
						timeCalendar.set(year, monthOfYear, dayOfMonth);
						setDate();
					}
				});
		datePicker.setCalendarViewShown(false);
		setDate();

		myDialog.findViewById(R.id.btnDialog_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 120000 ms is 2 minutes: at 14:00, picking 14:01 shows the toast and 14:03 is
				// accepted.
				if (timeCalendar.getTimeInMillis() > System.currentTimeMillis() + 120000) {
					myDialog.cancel();
					isDate = false;
					setTime(timeCalendar.getTimeInMillis());
				} else {
					Utility.toast(getActivity(), getResources().getString(R.string.time_error));
				}
			}
		});
		myDialog.findViewById(R.id.btnDialog_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.cancel();
				isDate = false;
				// Asks the group to select the first preset again, so the custom button does not
				// stay checked with no time stored.
				rgtTime.onClick(rb);
			}
		});
		myDialog.show();
	}

	private void setDate() {
		tvTimeDisplay.setText(Utility.date("" + timeCalendar.getTimeInMillis()));
	}

	/**
	 * Stores a preset in seconds; onSet turns it into an absolute time.
	 */
	private void setTime(int seconds) {
		time = seconds;
		// The seconds value fills a placeholder in the battery_schedule_time string.
		tvSchedule.setText(getResources().getString(R.string.battery_schedule_time, seconds));
	}

	/**
	 * Stores an absolute epoch time in ms from the custom dialog.
	 */
	private void setTime(long millis) {
		time = millis;
		tvSchedule.setText(getResources().getString(R.string.battery_schedule_time_at, Utility.date("" + millis)));
	}

	private void setTime() {
		// -1 marks a shake; onSet and BatteryBean both read it that way.
		time = -1;
		tvSchedule.setText(getResources().getString(R.string.battery_schedule_time_shake));
	}

	/**
	 * The title is checked before the message; only the first empty field shakes.
	 */
	private boolean isValid() {
		// Whitespace-only text counts as empty because of trim.
		EditText empty = etTitle.getText().toString().trim().length() == 0 ? etTitle
				: etMessage.getText().toString().trim().length() == 0 ? etMessage : null;
		if (empty != null) {
			empty.requestFocus();
			empty.startAnimation(shake);
		}
		return empty == null;
	}

	public void onSet(View v) {
		if (isValid()) {
			// Presets and shake close the activity; a custom time returns to the home tab.
			boolean isClose = false;
			long at = time;
			// A preset is recognised only by its value, so these three numbers must match what
			// onMultiCheckedChanged passes to setTime. For a preset of 15 at now = T, at becomes T
			// + 15000.
			if (time == 5 || time == 15 || time == 30) {
				isClose = true;
				at = System.currentTimeMillis() + time * MILLISECOND;
			}
			// Accepts a moment more than one second ahead, or the shake marker. A custom time
			// already cleared the 2-minute check in the dialog, but it can go stale if the form
			// sits open that long; time 0 also fails here.
			if (at > System.currentTimeMillis() + MILLISECOND || at == -1) {
				BatteryBean myBatteryBean = new BatteryBean();
				myBatteryBean.setTitle(etTitle.getText().toString());
				myBatteryBean.setMessage(etMessage.getText().toString());
				myBatteryBean.setTime(at);
				DataBaseAdapter myDB = new DataBaseAdapter(getActivity());
				myDB.open();
				myDB.insert(myBatteryBean);
				if (at == -1) {
					isClose = true;
					// The static EVENT tells the shake service which kind of alert to raise, so it
					// is set before the service starts.
					Shake_detector.EVENT = Shake_detector.BATTERY;
					getActivity().startService(new Intent(getActivity(), Shake_detector.class));
				} else {
					// The alarm is armed with the time of whatever row getNextBatteryId returns,
					// and that need not be the row just inserted.
					BatteryBean next = myDB.getNextBatteryId();
					if (next != null) {
						FakeYou_Broadcast.setBattery(getActivity(), next.getTime());
					}
				}
				Utility.makeToast(getActivity(), getResources().getString(R.string.battery_sets));
				if (isClose) {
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

	// Hides the soft keyboard when the scroll area is touched.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a focused view there is no window token to close the keyboard with.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getActivity().getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
		// Returning false lets the scroll area go on handling the touch.
		return false;
	}

	@Override
	public void onClick(View v) {
		onSet(v);
	}
}
