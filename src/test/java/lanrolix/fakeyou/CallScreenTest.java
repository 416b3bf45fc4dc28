/*
 * Starts each call screen with the intent its alarm carries. armed() runs the boot broadcast so
 * the earliest CallBean row is armed, cancels that alarm and returns its intent, which open()
 * builds the screen with. row() stores a call to 555 due some milliseconds from now, and wait()
 * moves the main looper's clock so durations and timeouts run in virtual time. assertLog reads the
 * latest call-log insert. The shake tests feed accelerometer readings to Shake_detector through
 * send(), using the sensor registered before each test.
 */
package lanrolix.fakeyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.CallLog.Calls;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrolix.fakeyou.pro.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowSensor;

import lanrolix.fakeyou.activities.Screen_Call_Incoming;
import lanrolix.fakeyou.activities.Screen_Call_Outgoing;
import lanrolix.fakeyou.model.CallBean;
import lanrolix.fakeyou.receiver.FakeYou_Broadcast;
import lanrolix.fakeyou.service.Shake_detector;

/** Incoming, outgoing and call-log-only calls, the shake trigger for calls, chaining to the next call. */
public class CallScreenTest extends AppTest {

	private Sensor accel;

	@Before
	public void reset() {
		// EVENT is static, so each test starts with none.
		Shake_detector.EVENT = null;
		accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accel);
	}

	@Test
	public void incomingShowsChosenScreenAnswerStartsTimerEndLogsAndArmsNext() {
		// With screen 4 the layout holds callCircleAnim, as the first assertion checks.
		row("Bob", "Incoming", 5000, "true", 0, 4);
		long next = row("Cy", "Outgoing", 60000, "true", 0, 0);
		ActivityController<Screen_Call_Incoming> c = open(Screen_Call_Incoming.class);
		Activity a = c.get();
		assertNotNull(a.findViewById(R.id.callCircleAnim));
		assertEquals("Bob 555", text(a, R.id.textCallerName) + " " + text(a, R.id.textCallerNumber));
		// A single ACTION_DOWN answers the call; the timer and the in-call layout then show.
		touch(a, R.id.btnReceiveCall);
		assertEquals(View.VISIBLE, a.findViewById(R.id.chronoCallTime).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutOutgoing).getVisibility());
		// 65 s on the virtual clock becomes the logged duration of 65, and ending the call arms
		// the next row, Cy.
		wait(65000);
		touch(a, R.id.btnEndCall);
		assertLog(Calls.INCOMING_TYPE, "Bob", 65);
		assertTrue(a.isFinishing());
		assertEquals(next, alarm().triggerAtTime);
	}

	@Test
	public void missedCallRingsTwentySecondsThenNotifiesAndRejectLogsNext() {
		// A Missed row rings for 20 s. At 19 s the vibrator has a 400 ms pattern and nothing is
		// logged; at 20 s a missed-call log and a notification follow.
		row("Dan", "Missed", 5000, "true", 0, 2);
		row("Eve", "Incoming", 9000, "true", 30, 0);
		Activity a = open(Screen_Call_Incoming.class).get();
		wait(19000);
		assertEquals(400, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
		assertTrue(inserts().isEmpty());
		wait(1000);
		assertLog(Calls.MISSED_TYPE, "Dan", 0);
		List<Notification> n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals("Missed call Dan", n.get(0).extras.getString(Notification.EXTRA_TITLE) + " "
				+ n.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
		assertTrue(a.isFinishing());
		// The next armed row is now Eve's, and rejecting logs her stored 30 s duration.
		Activity b = open(Screen_Call_Incoming.class).get();
		touch(b, R.id.btnRejectCall);
		assertLog(Calls.INCOMING_TYPE, "Eve", 30);
		assertTrue(b.isFinishing());
	}

	@Test
	public void outgoingDialsAndEndsAfterDurationOrByButtonWritingTheLog() {
		// Fay, with duration 10, ends on her own between 9 s and 10 s. Gus, with duration 0, runs
		// until stopped and logs the 3 s that passed. Each log is read after pause().stop().
		row("Fay", "Outgoing", 5000, "true", 10, 0);
		row("Gus", "Outgoing", 9000, "true", 0, 5);
		row("Ann", "Outgoing", 60000, "true", 0, 0);
		ActivityController<Screen_Call_Outgoing> c = open(Screen_Call_Outgoing.class);
		assertEquals("Fay 555", text(c.get(), R.id.textCallerName) + " " + text(c.get(), R.id.textCallerNumber));
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.chronoCallTime).getVisibility());
		wait(9000);
		assertFalse(c.get().isFinishing());
		wait(1000);
		assertTrue(c.get().isFinishing());
		c.pause().stop();
		assertLog(Calls.OUTGOING_TYPE, "Fay", 10);
		c = open(Screen_Call_Outgoing.class);
		wait(3000);
		c.pause().stop();
		assertLog(Calls.OUTGOING_TYPE, "Gus", 3);
		// Ending Gus again after a restart adds no log, so each call is logged once.
		int logged = inserts().size();
		c.restart().resume();
		c.get().findViewById(R.id.btnEndCall).performClick();
		assertTrue(c.get().isFinishing());
		c.pause().stop();
		assertEquals(logged, inserts().size());
	}

	@Test
	public void screenOffAlarmWritesCallLogOnlyAndArmsNext() {
		// Option "false" targets FakeYou_Broadcast, which logs the stored 42 s without a screen
		// and arms Ida.
		row("Hal", "Incoming", 5000, "false", 42, 0);
		long next = row("Ida", "Missed", 9000, "false", 0, 0);
		Intent fired = armed(FakeYou_Broadcast.class);
		new FakeYou_Broadcast().onReceive(context, fired);
		assertLog(Calls.INCOMING_TYPE, "Hal", 42);
		assertEquals(next, alarm().triggerAtTime);
	}

	@Test
	public void oneShakeFiresThePendingCallOnceAndStillnessNothing() {
		String[] events = { Shake_detector.INCOMING, Shake_detector.OUTGOING };
		Class<?>[] screens = { Screen_Call_Incoming.class, Screen_Call_Outgoing.class };
		for (int i = 0; i < 2; i++) {
			Shake_detector.EVENT = events[i];
			ServiceController<Shake_detector> s = Robolectric.buildService(Shake_detector.class).create();
			// Gravity alone (9.81 on z) never counts as a shake. After destroy the listener is
			// gone, so a shake starts nothing.
			for (int k = 0; k < 5; k++)
				send(0, 0, 9.81f);
			assertNull(started());
			shake();
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
			assertTrue(shadowOf(s.get()).isStoppedBySelf());
			s.destroy();
			shake();
			assertNull(started());
		}
	}

	@Test
	public void shakeWritesCallLogAndArmsNextShakeCall() {
		// The CALLLOG event writes Jo's log, then switches EVENT to OUTGOING for Kim's shake row
		// and starts the detector again.
		row("Jo", "Outgoing", -1, "false", 7, 0);
		row("Kim", "Outgoing", -1, "true", 0, 0);
		Shake_detector.EVENT = Shake_detector.CALLLOG;
		Robolectric.buildService(Shake_detector.class).create();
		shake();
		assertLog(Calls.OUTGOING_TYPE, "Jo", 7);
		assertEquals(Shake_detector.OUTGOING, Shake_detector.EVENT);
		assertEquals(Shake_detector.class.getName(),
				shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void shakeNeedsThreeStrongMovesWithinOneSecond() {
		Shake_detector.EVENT = Shake_detector.INCOMING;
		Robolectric.buildService(Shake_detector.class).create();
		// Readings of 21.7 never count. After the 1001 ms gap the earlier moves no longer help, so
		// the +z and -z readings alone start nothing. The last +x reading, the third strong one
		// within a second, starts the screen, whatever the sign or axis.
		for (int k = 0; k < 3; k++)
			send(21.7f, 0, 0);
		send(22, 0, 0);
		send(0, -22, 0);
		wait(1001);
		send(0, 0, 22);
		assertNull(started());
		send(0, 0, -22);
		assertNull(started());
		send(22, 0, 0);
		assertNotNull(started());
	}

	/**
	 * A negative in (-1 for shake rows) is stored as is; any other value is added to now. The
	 * stored time is returned for alarm comparisons.
	 */
	private long row(String name, String type, long in, String option, long duration, int screen) {
		CallBean b = new CallBean();
		b.setName(name);
		b.setNumber("555");
		b.setType(type);
		b.setOption(option);
		b.setDuration(duration);
		b.setScreen(screen);
		b.setTime(in < 0 ? in : System.currentTimeMillis() + in);
		db().insert(b);
		return b.getTime();
	}

	private Intent armed(Class<?> target) {
		// Cancelling the fired alarm keeps it from masking the one the screen arms next, which
		// alarm() then peeks.
		new FakeYou_Broadcast().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		PendingIntent fired = alarm().operation;
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(fired);
		Intent i = shadowOf(fired).getSavedIntent();
		assertEquals(target.getName(), i.getComponent().getClassName());
		return i;
	}

	private <T extends Activity> ActivityController<T> open(Class<T> screen) {
		return Robolectric.buildActivity(screen, armed(screen)).setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void touch(Activity a, int id) {
		long t = SystemClock.uptimeMillis();
		// The buttons must react to ACTION_DOWN alone; no ACTION_UP follows.
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
	}

	private static void wait(int ms) {
		// Advances the main looper's clock by ms and runs every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private Intent started() {
		return shadowOf((Application) context).getNextStartedActivity();
	}

	private void send(float x, float y, float z) {
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { x, y, z }).build());
	}

	private void shake() {
		// Three readings of 30 on y make one shake.
		for (int k = 0; k < 3; k++)
			send(0, 30, 0);
		idle();
	}

	private List<InsertStatement> inserts() {
		return shadowOf(context.getContentResolver()).getInsertStatements();
	}

	private void assertLog(int type, String name, long duration) {
		List<InsertStatement> all = inserts();
		// Only the latest insert is checked; earlier logs in the test stay unread.
		InsertStatement s = all.get(all.size() - 1);
		assertEquals(Calls.CONTENT_URI, s.getUri());
		ContentValues v = s.getContentValues();
		assertEquals(type + " 555 " + name + " " + duration, v.getAsInteger(Calls.TYPE) + " "
				+ v.getAsString(Calls.NUMBER) + " " + v.getAsString(Calls.CACHED_NAME) + " " + v.getAsLong(Calls.DURATION));
	}
}
