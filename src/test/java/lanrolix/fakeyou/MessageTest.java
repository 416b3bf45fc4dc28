/*
 * Robolectric tests for scheduling a fake message on the message tab and for Sms_Service
 * delivering stored messages when created. The Fake provider, registered through
 * ShadowContentResolver, answers contact lookups and records what the service writes to the SMS
 * provider. store() seeds rows directly so service tests skip the form.
 */
package lanrolix.fakeyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.*;

import com.lanrolix.fakeyou.pro.R;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import lanrolix.fakeyou.fragment.*;
import lanrolix.fakeyou.model.MessageBean;
import lanrolix.fakeyou.service.*;

/** Scheduling a fake message, and the fake message arriving. */
public class MessageTest extends AppTest {

	/**
	 * Ringtone URI handed back from the tone picker and stored with messages.
	 */
	static final Uri TUNE = Uri.parse("content://media/internal/audio/media/7");

	/**
	 * The contact provider returns " 555 1234 " for every query, and the stored number is trimmed.
	 * With no time option the message is set 5 whole seconds ahead, armed on Sms_Service, and the
	 * activity finishes.
	 */
	@Test
	public void setStoresPickedContactAndTuneAndArmsSmsService() {
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Fake(Phone.NUMBER, " 555 1234 "));
		startTab(Fragments.MESSAGE);
		check(R.id.rbMessage_type_send);
		tap(R.id.llMessage_contact);
		result(main, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
		check(R.id.rbMessage_tune_tone);
		result(main, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, TUNE));
		type(R.id.etMessage_body, "Hi");
		long t0 = System.currentTimeMillis();
		tap(R.id.rbMessage_set);
		MessageBean m = db().getNextMessageId();
		assertEquals("555 1234|Hi|send|" + TUNE, m.getNumber() + "|" + m.getBody() + "|" + m.getType() + "|" + m.getTune());
		assertEquals(5, (m.getTime() - t0) / 1000);
		assertEquals(m.getTime(), alarm().triggerAtTime);
		assertEquals(Sms_Service.class.getName(), alarmTarget());
		assertEquals("Fake Message set successfully.", toast());
		assertTrue(main.isFinishing());
	}

	/**
	 * Accepting the time dialog as shown stores a time 4 whole minutes ahead. The type defaults to
	 * receive with no tune, and the user goes home to tab 0 instead of finishing.
	 */
	@Test
	public void customTimeIsStoredArmedAndGoesHome() {
		startTab(Fragments.MESSAGE);
		fill();
		long t0 = System.currentTimeMillis();
		check(R.id.rbMessageTime4);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog_ok).performClick();
		tap(R.id.rbMessage_set);
		MessageBean m = db().getNextMessageId();
		assertEquals("receive|null", m.getType() + "|" + m.getTune());
		assertEquals(4, (m.getTime() - t0) / 60000);
		assertEquals(m.getTime(), alarm().triggerAtTime);
		assertEquals(0, tab());
		assertFalse(main.isFinishing());
	}

	/**
	 * On shake, the row is stored with time -1, the detector is started with the MESSAGE event,
	 * and no alarm is set.
	 */
	@Test
	public void onShakeStoresRowAndStartsShakeDetector() {
		Shake_detector.EVENT = null;
		startTab(Fragments.MESSAGE);
		fill();
		check(R.id.cbMessage_shake);
		tap(R.id.rbMessage_set);
		assertEquals(-1, db().getNextMessageId().getTime());
		assertEquals(Shake_detector.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(Shake_detector.MESSAGE, Shake_detector.EVENT);
		assertNull(alarm());
	}

	/**
	 * An empty number shakes the number field and nothing is stored.
	 */
	@Test
	public void emptyNumberShakesAndStoresNothing() {
		startTab(Fragments.MESSAGE);
		type(R.id.etMessage_body, "Hi");
		view(R.id.rbMessage_set).performClick();
		assertNotNull(view(R.id.etMessage_number).getAnimation());
		assertNull(db().getNextMessageId());
	}

	/**
	 * The receive row is due 10 s from now and the send row 60 s from now. Creating the service
	 * writes the earlier one to the inbox as read, vibrates 500 ms and posts a notification that
	 * opens conversation 3, the thread_id the Fake returns. It then arms the remaining "Later" row
	 * at its own time.
	 */
	@Test
	public void receivedMessageGoesToInboxWithNotificationAndNextIsArmed() {
		Fake sms = sms();
		long next = System.currentTimeMillis() + 60000;
		store("receive", next - 50000, "Hi", TUNE.toString());
		store("send", next, "Later", null);
		Robolectric.buildService(Sms_Service.class).create();
		assertEquals("content://sms/inbox", sms.uri.toString());
		ContentValues v = sms.values;
		assertEquals("555|Hi|1", v.getAsString("address") + "|" + v.getAsString("body") + "|" + v.getAsString("read"));
		assertEquals(500, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Notification n = notifications().getAllNotifications().get(0);
		assertEquals("555: Hi", shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
		assertEquals("content://mms-sms/conversations/3", shadowOf(n.contentIntent).getSavedIntent().getDataString());
		assertEquals("Later", db().getNextMessageId().getBody());
		assertEquals(next, alarm().triggerAtTime);
		assertEquals(Sms_Service.class.getName(), alarmTarget());
	}

	/**
	 * Two on-shake send rows: the first goes to the sent box without a notification. Because the
	 * remaining row is also on shake, the service starts the detector instead of arming an alarm.
	 */
	@Test
	public void sentMessageGoesToSentAndNextOnShakeStartsDetector() {
		Fake sms = sms();
		Shake_detector.EVENT = null;
		store("send", -1, "A", null);
		store("send", -1, "B", null);
		Sms_Service s = Robolectric.buildService(Sms_Service.class).create().get();
		assertEquals("content://sms/sent", sms.uri.toString());
		assertEquals(0, notifications().size());
		assertNotEquals(sms.values.getAsString("body"), db().getNextMessageId().getBody());
		assertEquals(Shake_detector.class.getName(), shadowOf(s).getNextStartedService().getComponent().getClassName());
		assertEquals(Shake_detector.MESSAGE, Shake_detector.EVENT);
		assertNull(alarm());
	}

	/**
	 * Answers the activity's next result request with RESULT_OK and the given data, then idles so
	 * the form updates.
	 */
	static void result(Activity a, Intent data) {
		ShadowActivity s = shadowOf(a);
		s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		idle();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Every query against the sms authority returns thread_id 3, and the last insert is kept for
	 * assertions.
	 */
	private Fake sms() {
		Fake sms = new Fake("thread_id", "3");
		ShadowContentResolver.registerProviderInternal("sms", sms);
		return sms;
	}


	private void fill() {
		type(R.id.etMessage_number, "555");
		type(R.id.etMessage_body, "Hi");
	}

	/**
	 * Seeds a message row with number 555; time -1 marks an on-shake row.
	 */
	private void store(String type, long time, String body, String tune) {
		MessageBean m = new MessageBean();
		m.setType(type);
		m.setTime(time);
		m.setNumber("555");
		m.setBody(body);
		m.setTune(tune);
		db().insert(m);
	}

	/** Stands in for the phone's contacts or SMS provider: one row for every query, the last insert kept. */
	static class Fake extends ContentProvider {
		/**
		 * The single column and value that every query returns as one row.
		 */
		final String column, value;
		/**
		 * URI and values of the latest insert; earlier inserts are overwritten.
		 */
		Uri uri;
		ContentValues values;

		Fake(String c, String v) { column = c; value = v; }

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { column });
			c.addRow(new Object[] { value });
			return c;
		}

		public Uri insert(Uri u, ContentValues v) { uri = u; values = v; return u; }

		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
