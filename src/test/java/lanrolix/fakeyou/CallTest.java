/*
 * Robolectric tests walk the fake-call setup from the home screen to the type and screen tab and
 * then the call form. Each test then checks the CallBean row read back through db(), the alarm
 * that the helper armed() inspects, and whether the main activity finishes or returns home. The
 * inherited AppTest helpers drive the views. The local helpers form, fill, result, drag and armed
 * bundle repeated steps: form must run before any form field is touched, and result must follow
 * the tap that launched a picker.
 */
package lanrolix.fakeyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanrolix.fakeyou.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import lanrolix.fakeyou.activities.Screen_Call_Incoming;
import lanrolix.fakeyou.activities.Screen_Call_Outgoing;
import lanrolix.fakeyou.fragment.FragmentCallType;
import lanrolix.fakeyou.model.CallBean;
import lanrolix.fakeyou.receiver.FakeYou_Broadcast;
import lanrolix.fakeyou.service.Shake_detector;

/** Call type and screen, scheduling a fake call and the form's time rules. */
public class CallTest extends AppTest {

	/**
	 * FragmentCallType.callScreen and Shake_detector.EVENT are static, so they outlive a test;
	 * clearing them keeps an earlier test's screen choice or shake event from satisfying a later
	 * assertion.
	 */
	@Before
	public void reset() {
		FragmentCallType.callScreen = 0;
		Shake_detector.EVENT = null;
	}

	@Test
	public void typeAndScreenAreChosenThenNextOpensCallForm() throws Exception {
		startMain();
		tap(R.id.home_layout_call_setting);
		assertEquals(1, tab());
		assertEquals("Incoming", FragmentCallType.callType);
		check(R.id.rbCallMissed);
		assertEquals("Missed", FragmentCallType.callType);
		check(R.id.rbCallOutgoing);
		assertEquals("Outgoing", FragmentCallType.callType);
		// The screen gallery has no resource id, so it is found as the child with id 0 of the
		// outgoing radio button's grandparent layout.
		Gallery g = (Gallery) ((View) view(R.id.rbCallOutgoing).getParent().getParent()).findViewById(0);
		assertEquals(6, g.getCount());
		// Picking position 3 must set callScreen to 3 and highlight only that item: it gets the
		// opaque 0xFF33B5E5 background while item 0 reads colour 0.
		g.performItemClick(null, 3, 3);
		assertEquals(3, FragmentCallType.callScreen);
		assertEquals(0xFF33B5E5, ((ColorDrawable) g.getAdapter().getView(3, null, g).getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) g.getAdapter().getView(0, null, g).getBackground()).getColor());
		tap(R.id.tvCalltype);
		assertEquals(2, tab());
		// With Outgoing chosen, the tune radio group is hidden, which is why the stored tune below
		// is null.
		assertEquals(View.GONE, view(R.id.rgCall_tune).getVisibility());
		fill();
		tap(R.id.ivCallPhoto);
		// The provider is registered under the media store authority so that the camera path's
		// provider call receives the fixed image URI from Contacts.call.
		Robolectric.setupContentProvider(Contacts.class, MediaStore.AUTHORITY);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPhotoFromCamera).performClick();
		// The PNG goes where the camera path expects it: external storage when it is mounted,
		// otherwise the cache directory, named contact.jpg.
		png(new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getCacheDir(), "contact.jpg"));
		// The capture result carries no data, so the stored image can only come from the file
		// written above.
		result(MediaStore.ACTION_IMAGE_CAPTURE, new Intent());
		tap(R.id.rbCall_set);
		CallBean c = db().getNextCallId();
		assertEquals("Outgoing 3 null", c.getType() + " " + c.getScreen() + " " + c.getTune());
		assertNotNull(c.getImage());
		// Without a time option the call is set about 5 seconds ahead; the delta of 1000 ms
		// absorbs the time the test itself takes.
		assertEquals(System.currentTimeMillis() + 5000, c.getTime(), 1000);
		armed(c.getTime(), Screen_Call_Outgoing.class);
	}

	@Test
	public void pickedContactPhotoTuneAndWheelsAreStoredWithPresetCall() throws Exception {
		// Only a query whose first selection argument is "7", the last segment of the picked URI,
		// returns the Ann row.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		form(R.id.rbCallIncoming);
		tap(R.id.llCall_contact);
		result(Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/7")));
		assertEquals("Ann", text(R.id.etCallName));
		// The provider's number is " 555 123 ", so the form shows it trimmed.
		assertEquals("555 123", text(R.id.etCallNumber));
		tap(R.id.ivCallPhoto);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPhotoFromGallery).performClick();
		result(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(png(new File(context.getCacheDir(), "p.png")))));
		check(R.id.rbCall_tune_ringtone);
		result(RingtoneManager.ACTION_RINGTONE_PICKER,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/tune/9")));
		// Each drag pulls its wheel n*40 px upward. Hour 1, minute 2 and second 3 make the stored
		// duration 1*3600 + 2*60 + 3 = 3723 seconds.
		drag(R.id.wheelHour, 1);
		drag(R.id.wheelMinute, 2);
		drag(R.id.wheelSecond, 3);
		// The second time option stores the call 15 seconds ahead, as asserted against now below.
		check(R.id.rbCallTime2);
		long now = System.currentTimeMillis();
		tap(R.id.rbCall_set);
		CallBean c = db().getNextCallId();
		assertEquals("Ann 555 123 Incoming true content://media/tune/9 3723 0",
				c.getName() + " " + c.getNumber() + " " + c.getType() + " " + c.getOption() + " " + c.getTune()
						+ " " + c.getDuration() + " " + c.getScreen());
		assertNotNull(c.getImage());
		assertEquals(now + 15000, c.getTime(), 1000);
		armed(c.getTime(), Screen_Call_Incoming.class);
		assertEquals("Incoming call has been set.", toast());
		// After a successful set with a timed option, the main activity finishes.
		assertTrue(main.isFinishing());
	}

	/**
	 * The name is checked before the number: an empty name shakes the name field, and once a name
	 * is typed the empty number shakes next. Neither press stores a row or arms an alarm.
	 */
	@Test
	public void emptyNameOrNumberShakesAndStoresNothing() {
		form(R.id.rbCallIncoming);
		shakes(R.id.etCallName);
		type(R.id.etCallName, "Ann");
		shakes(R.id.etCallNumber);
		assertNull(db().getNextCallId());
		assertNull(alarm());
		assertFalse(main.isFinishing());
	}

	/**
	 * A custom time only one minute ahead is rejected with time_error and the dialog stays open.
	 * The same time one year later is accepted, and the stored time's year proves the picked date
	 * was kept.
	 */
	@Test
	public void customTimeMustBeTwoMinutesAheadAndGoesHome() {
		form(R.id.rbCallIncoming);
		fill();
		check(R.id.rbCallTime4);
		Dialog d = ShadowDialog.getLatestDialog();
		DatePicker dp = d.findViewById(R.id.dpDialog);
		TimePicker tp = d.findViewById(R.id.tpDialog);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 1);
		dp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		tp.setHour(c.get(Calendar.HOUR_OF_DAY));
		tp.setMinute(c.get(Calendar.MINUTE));
		d.findViewById(R.id.btnDialog_ok).performClick();
		assertEquals(context.getString(R.string.time_error), toast());
		assertTrue(d.isShowing());
		int year = c.get(Calendar.YEAR) + 1;
		dp.updateDate(year, 0, 1);
		d.findViewById(R.id.btnDialog_ok).performClick();
		assertFalse(d.isShowing());
		tap(R.id.rbCall_set);
		long at = db().getNextCallId().getTime();
		c.setTimeInMillis(at);
		assertEquals(year, c.get(Calendar.YEAR));
		armed(at, Screen_Call_Incoming.class);
		// A custom time sends the user back to tab 0 instead of finishing the activity.
		assertEquals(0, tab());
		assertFalse(main.isFinishing());
	}

	/**
	 * On shake, the event depends on the type and the screen toggle: Incoming gives INCOMING,
	 * Outgoing gives OUTGOING, and Incoming with the toggle off gives CALLLOG. Each stores time -1
	 * and starts the detector service.
	 */
	@Test
	public void shakeStoresMinusOneAndStartsDetectorWithMatchingEvent() {
		String[] events = { Shake_detector.INCOMING, Shake_detector.OUTGOING, Shake_detector.CALLLOG };
		int[] types = { R.id.rbCallIncoming, R.id.rbCallOutgoing, R.id.rbCallIncoming };
		for (int i = 0; i < 3; i++) {
			form(types[i]);
			fill();
			check(R.id.cbCall_shake);
			if (i == 2)
				((CompoundButton) view(R.id.tbCall_enable)).setChecked(false);
			tap(R.id.rbCall_set);
			assertEquals(events[i], Shake_detector.EVENT);
			assertEquals(Shake_detector.class.getName(),
					shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
			assertEquals(context.getString(R.string.call_set_shake), toast());
			assertTrue(main.isFinishing());
			assertEquals(-1, db().getNextCallId().getTime());
			// The row is removed so the next iteration's getNextCallId reads that iteration's row.
			db().deleteLastEvent("Call");
		}
		assertNull(alarm());
	}

	/**
	 * A Missed call hides the duration row. With the screen toggle off and the third time option,
	 * about 30 s ahead, the alarm targets FakeYou_Broadcast with a putToCallLog extra.
	 */
	@Test
	public void screenOffMissedCallArmsCallLogOnly() {
		form(R.id.rbCallMissed);
		assertEquals(View.GONE, view(R.id.llCallDuration).getVisibility());
		fill();
		((CompoundButton) view(R.id.tbCall_enable)).setChecked(false);
		check(R.id.rbCallTime3);
		tap(R.id.rbCall_set);
		CallBean c = db().getNextCallId();
		assertEquals("Missed false", c.getType() + " " + c.getOption());
		assertEquals(System.currentTimeMillis() + 30000, c.getTime(), 1000);
		assertTrue(shadowOf(armed(c.getTime(), FakeYou_Broadcast.class).operation).getSavedIntent()
				.hasExtra("putToCallLog"));
	}

	/**
	 * Walks home, then call settings, then the given type radio, then on to the call form.
	 */
	private void form(int typeId) {
		startMain();
		tap(R.id.home_layout_call_setting);
		check(typeId);
		tap(R.id.tvCalltype);
	}

	/**
	 * performClick presses Set, and an animation on the field is taken as the shake shown for a
	 * missing value.
	 */
	private void shakes(int id) {
		view(R.id.rbCall_set).performClick();
		assertNotNull(view(id).getAnimation());
	}

	private void fill() {
		type(R.id.etCallName, "Bob");
		type(R.id.etCallNumber, "777");
	}


	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Writes a 4x4 PNG and returns the file, so a caller can pass it straight into Uri.fromFile.
	 */
	private static File png(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Takes the next activity started for result, checks its action, and answers it with RESULT_OK
	 * and the given data. idle lets the result handling run before the caller asserts.
	 */
	private void result(String action, Intent data) {
		Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(action, sent.getAction());
		shadowOf(main).receiveResult(sent, Activity.RESULT_OK, data);
		idle();
	}

	/**
	 * Returns the latest alarm after checking its trigger time and the class its PendingIntent
	 * targets, so callers can inspect the intent further.
	 */
	private ScheduledAlarm armed(long at, Class<?> target) {
		ScheduledAlarm a = alarm();
		assertEquals(at, a.triggerAtTime);
		assertEquals(target.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
		return a;
	}

	/**
	 * Sends down at y=100, then move and up at y = 100 - n*40, all with one timestamp. For n=3 the
	 * finger ends at y=-20.
	 */
	private void drag(int id, int n) {
		View w = view(id);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			w.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, action == 0 ? 100 : 100 - n * 40, 0));
		idle();
	}

	/** The phone's contacts; as its media store it answers the camera's file scan. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returns the same media URI under EXTRA_STREAM whatever the method or arguments.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/1"));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "data1", "contact_id" });
			if ("7".equals(args == null ? null : args[0]))
				c.addRow(new Object[] { 7, "Ann", " 555 123 ", 3 });
			return c;
		}

		@Override
		public boolean onCreate() { return true; }

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public Uri insert(Uri uri, ContentValues v) { return null; }

		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
