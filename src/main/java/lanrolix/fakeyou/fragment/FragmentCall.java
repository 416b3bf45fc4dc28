/*
 * Builds one fake call from user choices and saves it. The choices are name and number (typed or
 * picked from contacts), photo (camera or gallery), ringtone, trigger time, call duration and
 * whether the call screen is shown. Every choice goes into the single CallBean created in
 * findViews; the screen and type are copied from FragmentCallType's static fields when setListener
 * runs. Picker results come back through onActivityResult, keyed by the request codes below. onSet
 * checks the fields, stores the bean through DataBaseAdapter, then either starts the
 * Shake_detector service or passes the next stored call to FakeYou_Broadcast.setCall.
 */
package lanrolix.fakeyou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.lanrolix.fakeyou.pro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import view.MultiLineRadioGroup;
import view.MultiLineRadioGroup.OnMultiCheckedChangeListener;

import lanrolix.fakeyou.adapter.DataBaseAdapter;
import lanrolix.fakeyou.interfaces.OnListClickListener;
import lanrolix.fakeyou.model.CallBean;
import lanrolix.fakeyou.receiver.FakeYou_Broadcast;
import lanrolix.fakeyou.service.Shake_detector;
import lanrolix.fakeyou.util.Consts;
import lanrolix.fakeyou.util.Utility;
import lanrolix.fakeyou.wheel.WheelView;
import lanrolix.fakeyou.wheel.adapters.NumericWheelAdapter;

@SuppressLint("NewApi")
public class FragmentCall extends Fragment implements OnListClickListener,
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener,
		OnMultiCheckedChangeListener, OnClickListener,OnTouchListener {

	private Animation shake;
	private CheckBox cbShake;
	/**
	 * Request codes that tell the results apart in onActivityResult.
	 */
	protected static final int PICK_CONTACT_REQ = 0, PICK_RINGTONE_REQ = 1,
			PICK_CAMERA_REQ = 2, PICK_IMAGE_REQ = 3;
	private RadioGroup rgCallTune;
	private RadioButton rbTime, rbSet, rb;
	private EditText etName, etNumber;
	private ImageView ivPhoto;
	private MultiLineRadioGroup rgtTime;
	private ToggleButton tbScreen;
	private TextView tvSchedule;
	private LinearLayout llDuration, llContact,llScroll;
	/**
	 * Trigger time in one of three units: 5, 15 or 30 for the presets (seconds, which onSet
	 * multiplies by MILLISECOND), absolute epoch milliseconds for a custom time, or -1 for shake;
	 * it starts at 0.
	 */
	private long time;
	private CallBean myCallBean;
	private View view;
	private DataBaseAdapter myDB;
	/**
	 * The picked date is kept here so the time listener can rebuild the full date and time;
	 * Calendar.set takes them with hour and minute in one call.
	 */
	private int year, monthOfYear, dayOfMonth;
	/**
	 * True while the custom-time dialog is open, so a repeated selection of the custom button does
	 * not open a second dialog; OK (on success) and Cancel clear it.
	 */
	private boolean isDate;
	private Dialog myDialog;
	private TextView tvTimeDisplay;
	private Calendar timeCalendar;
	/**
	 * Needs timeCalendar and tvTimeDisplay, which setCustomTime assigns before attaching this
	 * listener.
	 */
	private TimePicker.OnTimeChangedListener timeSetListener = new TimePicker.OnTimeChangedListener() {
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			timeCalendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
			setDate();
		}
	};

	/**
	 * Stores the date in the fields so later time changes keep it; set(year, month, day) leaves
	 * the hour and minute as they were.
	 */
	private DatePicker.OnDateChangedListener dateSetListener = new DatePicker.OnDateChangedListener() {
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			FragmentCall.this.year = year;
			FragmentCall.this.monthOfYear = monthOfYear;
			FragmentCall.this.dayOfMonth = dayOfMonth;
			timeCalendar.set(year, monthOfYear, dayOfMonth);
			setDate();
		}
	};
	private WheelView wheelhours;
	private WheelView wheelminute;
	private WheelView wheelsecond;

	/**
	 * Turns preset seconds into milliseconds in onSet and also serves there as a one-second safety
	 * margin.
	 */
	protected static final long MILLISECOND=1000;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_call_setting, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		setListener();
		// Order matters: findViews creates the views and myCallBean, setListener needs both, and
		// setDefaultValues runs last so that any state change it makes goes through the listeners
		// that are now attached.
		setDefaultValues();
	}

	private void setDefaultValues() {
		((RadioButton) rgCallTune.getChildAt(0)).setChecked(true);
		cbShake.setChecked(false);
		tbScreen.setChecked(true);
	}

	private void setListener() {
		// The static values are read only once, here, so a later change in the type tab is not
		// seen by this instance; callType is null if no type button was ever checked.
		myCallBean.setScreen(FragmentCallType.callScreen);
		myCallBean.setType(FragmentCallType.callType);
		// if type is null then set to default value
		if (myCallBean.getType() == null) {
			myCallBean.setType("Incoming");
		}
		// Outgoing calls hide the ringtone group and missed calls hide the duration row, but onSet
		// still reads the duration wheels in both cases.
		if (myCallBean.getType().equalsIgnoreCase("Outgoing")) {
			rgCallTune.setVisibility(View.GONE);
		} else if (myCallBean.getType().equalsIgnoreCase("Missed")) {
			llDuration.setVisibility(View.GONE);
		}
		rgCallTune.setOnCheckedChangeListener(this);
		cbShake.setOnCheckedChangeListener(this);
		tbScreen.setOnCheckedChangeListener(this);
		rgtTime.setOnMultiCheckedChangeListener(this);
		ivPhoto.setOnClickListener(this);
		llContact.setOnClickListener(this);
		rbSet.setOnClickListener(this);
		llScroll.setOnTouchListener(this);
	}

	private void findViews() {
		// The first preset button is kept in rb as the fallback selection that Cancel in the
		// custom-time dialog returns to; rbTime starts as the same button.
		rb=((RadioButton) view .findViewById(R.id.rbCallTime1));
		etName = ((EditText) view.findViewById(R.id.etCallName));
		etNumber = ((EditText) view.findViewById(R.id.etCallNumber));
		rgCallTune = ((RadioGroup) view.findViewById(R.id.rgCall_tune));
		llScroll = ((LinearLayout) view.findViewById(R.id.llCall_scroll));
		cbShake = ((CheckBox) view.findViewById(R.id.cbCall_shake));
		ivPhoto = ((ImageView) view.findViewById(R.id.ivCallPhoto));
		llDuration = ((LinearLayout) view.findViewById(R.id.llCallDuration));
		tbScreen = ((ToggleButton) view.findViewById(R.id.tbCall_enable));
		rbTime = rb;
		rgtTime = ((MultiLineRadioGroup) view.findViewById(R.id.rgtCallTime));
		tvSchedule = ((TextView) view.findViewById(R.id.tvCall_schedule_time));
		myCallBean = new CallBean();
		llContact = ((LinearLayout) view.findViewById(R.id.llCall_contact));
		rbSet = ((RadioButton) view.findViewById(R.id.rbCall_set));
		shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		wheelhours = (WheelView) view.findViewById(R.id.wheelHour);
		wheelminute = (WheelView) view.findViewById(R.id.wheelMinute);
		wheelsecond = (WheelView) view.findViewById(R.id.wheelSecond);

		// Hours range 0 to 10, and minutes and seconds range 0 to 59, all shown as two digits; the
		// minute and second wheels wrap around.
		wheelhours.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 10, "%02d"));
		wheelminute.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));
		wheelsecond.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));
		wheelminute.setCyclic(true);
		wheelsecond.setCyclic(true);
	}

	/**
	 * Method to check Name or Number should not be empty
	 */
	private boolean isValid() {
		// Stops at the first empty field, checked after trimming, and focuses and shakes it. A
		// name is copied into the bean untrimmed, before the number is checked. The number and
		// time are copied only when both fields are filled.
		boolean valid = false;
		if (etName.getText().toString().trim().length() == 0) {
			etName.requestFocus();
			etName.startAnimation(shake);
		} else {
			myCallBean.setName(etName.getText().toString());
			if (etNumber.getText().toString().trim().length() == 0) {
				etNumber.requestFocus();
				etNumber.startAnimation(shake);
			} else {
				myCallBean.setNumber(etNumber.getText().toString());
				myCallBean.setTime(time);
				valid = true;
			}
		}

		return valid;
	}

	/**
	 * Method to set time according to time selection
	 * 
	 * @param time
	 */
	private void setTime(int time) {
		// Preset path: only the field is set. isValid later copies it into the bean, and onSet
		// turns it into an absolute time; for example, 15 becomes now plus 15000 ms.
		this.time = time;
		tvSchedule.setText(getResources().getString(R.string.call_schedule_time, time));
	}

	/**
	 * Method to set time according to custom time selection
	 * 
	 * @param time
	 */
	private void setTime(long time) {
		// Custom path: the value is already absolute milliseconds, so it goes into the bean
		// directly and is shown formatted by Utility.date.
		this.time = time;
		myCallBean.setTime(this.time);
		tvSchedule.setText(getResources().getString(R.string.call_schedule_time_at,
				Utility.date("" + time)));
	}

	/**
	 * Method to for time in case of shake
	 * 
	 */
	private void setTime() {
		// -1 is the shake marker that onSet tests for to start the shake service instead of timing
		// the call.
		this.time = -1;
		myCallBean.setTime(-1);
		tvSchedule.setText(getResources().getString(R.string.call_schedule_time_shake));
	}

	/**
	 * to hide keyboard when any where touched
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides the soft keyboard on touch-down anywhere in the scroll area; returning false lets
		// the touch continue to normal handling.
		if(event.getAction()==MotionEvent.ACTION_DOWN&&getActivity().getCurrentFocus()!=null){
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
		return false;
	}

	/**
	 * on calltune different calltune setting choose
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Silent clears the tune; any other button opens the ringtone picker, whose result is
		// handled under PICK_RINGTONE_REQ.
		if (group == rgCallTune) {
			if (checkedId == R.id.rbCall_tune_silent) {
				myCallBean.setTune(null);
			} else{
				startActivityForResult(Consts.getRingtonePicker(RingtoneManager.TYPE_RINGTONE), PICK_RINGTONE_REQ);
			}
		}
	}

	/**
	 * when shake process enable
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == cbShake) {
			if (isChecked) {
				// The checked preset is stored in rbTime and then unchecked, so that unchecking
				// shake can reselect the same button.
				int i = rgtTime.getCheckedRadioButtonId();
				rbTime = (RadioButton) view.findViewById(i);
				((RadioButton) view.findViewById(i)).setChecked(false);
				setTime();
			} else {
				rgtTime.onClick(rbTime);
				rbTime.setChecked(true);
			}
		} else if (buttonView == tbScreen) {
			// The screen option is stored as the string "true" or "false".
			myCallBean.setOption("" + isChecked);
			Utility.d("screen is "+isChecked);
		}
	}

	@Override
	public void onMultiCheckedChanged(MultiLineRadioGroup group, int checkedId,
			RadioButton selectedButton) {
		if (group == rgtTime) {
			// rbTime is assigned before shake is unchecked. The shake listener's restore branch
			// then reselects this new button instead of the previously remembered one.
			rbTime = selectedButton;
			cbShake.setChecked(false);
			switch (checkedId) {
			case R.id.rbCallTime1:
				setTime(5);
				break;
			case R.id.rbCallTime2:
				setTime(15);
				break;
			case R.id.rbCallTime3:
				setTime(30);
				break;
			case R.id.rbCallTime4:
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llCall_contact:
			onContact(v);
			break;
		case R.id.ivCallPhoto:
			onImage(v);
			break;
		case R.id.rbCall_set:
			onSet(v);
			break;
		default:
			break;
		}
	}

	public void onImage(View v) {
		// Offers the camera or the gallery in an untitled dialog; each button closes the dialog
		// before starting its picker.
		myDialog = new Dialog(getActivity());
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.call_choose_photo);
		Button btnPickPhotoCamera = (Button) myDialog
				.findViewById(R.id.btnPhotoFromCamera);
		Button btnPickPhotoGallery = (Button) myDialog
				.findViewById(R.id.btnPhotoFromGallery);
		btnPickPhotoCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File photo;
				// This path must match the one rebuilt in onActivityResult for PICK_CAMERA_REQ, because
				// the camera writes the full image there.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					photo = new File(Environment.getExternalStorageDirectory(),
							"contact.jpg");
				} else {
					photo = new File(getActivity().getCacheDir(), "contact.jpg");
				}

				if (photo != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(photo));
					startActivityForResult(intent, PICK_CAMERA_REQ);
				}
			}
		});

		btnPickPhotoGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
				intentGallery.setType("image/*");
				startActivityForResult(intentGallery, PICK_IMAGE_REQ);
			}
		});
		myDialog.show();
	}

	public void onContact(View v) {
		// Picks from phone entries, so the returned URI ends in a Phone _id, which
		// onActivityResult queries.
		Intent intentContact = new Intent(Intent.ACTION_PICK,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		startActivityForResult(intentContact, PICK_CONTACT_REQ);
	}

	private void setDate() {
		// Refreshes the dialog's label from timeCalendar after each picker change.
		tvTimeDisplay.setText(Utility.date("" + timeCalendar.getTimeInMillis()));
	}

	private void setCustomTime() {
		// The dialog cannot be cancelled by back or an outside touch, so only OK or Cancel closes
		// it and clears isDate.
		isDate = true;
		myDialog = new Dialog(getActivity());
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.dialog_customtime);
		myDialog.setCancelable(false);
		TimePicker tpDialog;
		DatePicker dpDialog;
		Button ok, cancle;
		tpDialog = (TimePicker) myDialog.findViewById(R.id.tpDialog);
		dpDialog = (DatePicker) myDialog.findViewById(R.id.dpDialog);
		tvTimeDisplay = (TextView) myDialog.findViewById(R.id.tvDialog_time);
		ok = (Button) myDialog.findViewById(R.id.btnDialog_ok);
		cancle = (Button) myDialog.findViewById(R.id.btnDialog_cancle);
		timeCalendar = Calendar.getInstance();
		// Starting four minutes ahead means OK passes the two-minute minimum without any
		// adjustment.
		timeCalendar.add(Calendar.MINUTE, 4); // start 4 minutes ahead of now
		year = timeCalendar.get(Calendar.YEAR);
		monthOfYear = timeCalendar.get(Calendar.MONTH);
		dayOfMonth = timeCalendar.get(Calendar.DAY_OF_MONTH);
		tpDialog.setCurrentHour(timeCalendar.get(Calendar.HOUR_OF_DAY));
		tpDialog.setCurrentMinute(timeCalendar.get(Calendar.MINUTE));
		tpDialog.setOnTimeChangedListener(timeSetListener);
		dpDialog.init(year, monthOfYear, dayOfMonth, dateSetListener);
		// Hides the calendar view only above API 10, because setCalendarViewShown does not exist
		// on older versions.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			dpDialog.setCalendarViewShown(false);
		}
		setDate();
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked time must be more than 120000 ms (two minutes) in the future; with
				// now at 10:00:00, 10:02:30 is accepted and 10:01:59 shows an error while the
				// dialog stays open.
				if (timeCalendar.getTimeInMillis() > System.currentTimeMillis()+120000) {
					myDialog.cancel();
					isDate = false;
					setTime(timeCalendar.getTimeInMillis());
				} else {
					Utility.toast(getActivity(),
							getResources().getString(R.string.time_error));
				}
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.cancel();
				isDate = false;
				// Cancelling reverts the selection to the first preset.
				rgtTime.onClick(rb);
			}
		});
		if (!myDialog.isShowing()) {
			myDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch checks its own request code, so at most one branch acts on any result.
		super.onActivityResult(requestCode, resultCode, data);
		Utility.d(requestCode+" "+resultCode);
		// The result's last path segment is a Phone _id.
		if (resultCode == Activity.RESULT_OK && requestCode == PICK_CONTACT_REQ) {

			// Get the URI that points to the selected phone entry
			Uri contentUri = data.getData();
			String id = contentUri.getLastPathSegment();

			// Query the phone entry by its id
			Cursor cursor = getActivity().getContentResolver().query(
							Phone.CONTENT_URI, null, "_id=?",
							new String[] { id }, null);
			
			

			// No matching row: the cursor is closed and nothing is filled in.
			if (!cursor.moveToFirst()) {
				cursor.close();
				return;
			}
			// Retrieve the contact name
			etName.setText(cursor.getString(cursor
					.getColumnIndex(Phone.DISPLAY_NAME)));

			// The number is read after the photo step.
			int numberIdx =cursor.getColumnIndex(Phone.NUMBER);
			// The photo is looked up through the entry's CONTACT_ID as a Contacts URI. If there is
			// no stream, the placeholder is shown and the stored image is cleared. On an
			// IOException the number is still filled in afterwards.
			try {
				InputStream inputStream = Contacts.openContactPhotoInputStream(
						getActivity().getContentResolver(),
						ContentUris.withAppendedId(
								Contacts.CONTENT_URI,
								Long.parseLong(cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID)))));

				if (inputStream != null) {
					Bitmap photo = BitmapFactory.decodeStream(inputStream);
					myCallBean.setImage(Utility.BitMapToString(photo));
					ivPhoto.setImageBitmap(photo);
					inputStream.close();
				} else {
					myCallBean.setImage(null);
					ivPhoto.setImageResource(R.drawable.ic_person);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			String number = cursor.getString(numberIdx).trim();
			cursor.close();

			// A blank number leaves whatever is already in the field.
			if (!number.equals("")) {
				etNumber.setText(number);
			}
		}
		// If the file cannot be opened, the previous photo and stored image stay as they were.
		if (requestCode == PICK_IMAGE_REQ && resultCode == Activity.RESULT_OK) {
			Bitmap b;
			try {
				b = Utility.decodeUri(getActivity(), data.getData());
				ivPhoto.setImageBitmap(b);
				myCallBean.setImage(Utility.BitMapToString(b));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ivPhoto.setAdjustViewBounds(true);
		}
		// Rebuilds the same path the camera intent was given in onImage; any failure while loading
		// is shown as a toast.
		if (requestCode == PICK_CAMERA_REQ && resultCode == Activity.RESULT_OK) {
			try {
				File photo;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					photo = new File(Environment.getExternalStorageDirectory(),
							"contact.jpg");
				} else {
					photo = new File(getActivity().getCacheDir(), "contact.jpg");
				}
				if (photo != null) {
					Bitmap bitmap = Utility.decodeUri(getActivity(),Uri.fromFile(photo));
					ivPhoto.setImageBitmap(bitmap);
					myCallBean.setImage(Utility.BitMapToString(bitmap));
					ivPhoto.setAdjustViewBounds(true);
				}
			} catch (Exception e) {
				Utility.makeToast(getActivity(),
						"Failed to load " + e.getMessage());
			}
		}
		// The tune is cleared first so a failed result leaves no old tune. If the picked URI is
		// null (for example, silent was picked), the exception is caught and the tune stays null.
		// Cancelling re-checks the group's first button.
		if (requestCode == PICK_RINGTONE_REQ) {
			myCallBean.setTune(null);
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri ringToneURI = data
							.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					myCallBean.setTune(ringToneURI.toString());
				} catch (Exception e) {
				}
			}else if(resultCode==Activity.RESULT_CANCELED){
				((RadioButton) rgCallTune.getChildAt(0)).setChecked(true);
				}
		}
		
	}

	/**
	 * Validates the fields, turns the time into an absolute value, checks that it is in the
	 * future, reads the duration, saves the bean and then starts or hands off the call.
	 */
	public void onSet(View v) {
		if (isValid()) {
			Utility.d("call detail "+myCallBean.getInfo());
			boolean isCustomTime=false;
			//if time is custom according to secounds added in set time
			if(time==5||time==15||time==30){
				isCustomTime=true;
				myCallBean.setTime(System.currentTimeMillis()+time*MILLISECOND);
			}
			// Accepts only a time more than one second ahead, or the shake marker -1.
			if(myCallBean.getTime()>System.currentTimeMillis()+MILLISECOND||myCallBean.getTime()==-1){
				// for duration
				long duration=wheelhours.getCurrentItem()*60*60 +wheelminute.getCurrentItem()*60 +wheelsecond.getCurrentItem();
				myCallBean.setDuration(duration);
				
				String message = getResources().getString(R.string.call_sets, myCallBean.getType());
				myDB = new DataBaseAdapter(getActivity());
				myDB.open();
				// The call is saved before branching, so both the shake and the timed paths work
				// from the stored row.
				myDB.insert(myCallBean);
				// if shake-set is checked
				if (myCallBean.getTime() == -1) {
					message = getResources().getString(R.string.call_set_shake);
					isCustomTime = true;
					if (tbScreen.isChecked()) {
						if (myCallBean.getType().equalsIgnoreCase("incoming")) {
							Shake_detector.EVENT = Shake_detector.INCOMING;
						} else {
							Shake_detector.EVENT = Shake_detector.OUTGOING;
						}
					} else {
						Shake_detector.EVENT = Shake_detector.CALLLOG;
					}
					getActivity().startService(new Intent(getActivity(),Shake_detector.class));
				} else {
					// myCallBean is replaced by the next stored call, which may be a different row
					// from the one just inserted.
					myCallBean = myDB.getNextCallId();
					if (myCallBean != null) {
						FakeYou_Broadcast.setCall(getActivity(), myCallBean);
					}
				}
				Utility.makeToast(getActivity(), message);
				// Presets and shake unregister and close the activity; a custom time returns to
				// the home tab.
				if (isCustomTime) {
					((MainFragmentActivity)getActivity()).unregister();
					getActivity().finish();
				} else {
					MainFragmentActivity.getTabHost().setCurrentTab(Fragments.HOME);
				}
				}
				else{
					Utility.makeToast(getActivity(),"set Time error");
				}
		}
	}



}
