/*
 * Follows the low-battery alert from setting to showing. The panel stores a BatteryBean row and
 * either arms an alarm for Screen_Battery or starts Shake_detector with the BATTERY event.
 * Screen_Battery shows the earliest row, removes it and arms the next. shake() drives
 * Shake_detector with accelerometer readings, and the boot test checks that one alarm is re-armed
 * for each of a message, a call and a battery row. store() inserts rows directly, using the title
 * plus "!" as the message.
 */
package lanrolix.fakeyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.hardware.*;
import android.widget.*;

import com.lanrolix.fakeyou.pro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import lanrolix.fakeyou.activities.*;
import lanrolix.fakeyou.model.*;
import lanrolix.fakeyou.receiver.FakeYou_Broadcast;
import lanrolix.fakeyou.service.*;

/** Scheduling a low-battery alert, the alert showing, re-arming after reboot, shakes for message and battery. */
public class BatteryTest extends AppTest {

	@Test
	public void setStoresRowAndArmsScreenBattery() {
		open();
		((CompoundButton) view(R.id.rbBatteryTime2)).setChecked(true);
		// The expected 15 shows that rbBatteryTime2 lies 15 seconds ahead; integer division of the
		// milliseconds absorbs the time spent saving.
		long t0 = System.currentTimeMillis();
		tap(R.id.rbBattery_set);
		BatteryBean b = db().getNextBatteryId();
		assertEquals("Low|5% left", b.getTitle() + "|" + b.getMessage());
		assertEquals(15, (b.getTime() - t0) / 1000);
		assertEquals(b.getTime(), alarm().triggerAtTime);
		assertEquals(Screen_Battery.class.getName(), alarmTarget());
		assertEquals(context.getString(R.string.battery_sets), toast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void onShakeStoresRowAndStartsShakeDetector() {
		// EVENT is static and outlives each test, so it is cleared to prove that this save sets
		// it.
		Shake_detector.EVENT = null;
		open();
		((CompoundButton) view(R.id.cbBattery_shake)).setChecked(true);
		tap(R.id.rbBattery_set);
		// A shake-triggered row is stored with time -1 and arms no alarm.
		assertEquals(-1, db().getNextBatteryId().getTime());
		assertEquals(Shake_detector.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(Shake_detector.BATTERY, Shake_detector.EVENT);
		assertNull(alarm());
	}

	@Test
	public void emptyTitleShakesAndStoresNothing() {
		open();
		// A title of a single space counts as empty: the field shakes and no row is stored.
		type(R.id.etBattery_title, " ");
		view(R.id.rbBattery_set).performClick();
		assertNotNull(view(R.id.etBattery_title).getAnimation());
		assertNull(db().getNextBatteryId());
	}

	@Test
	public void alertShowsTitleAndMessageThenRemovesRowAndArmsNext() {
		// The two rows are 50 s apart. The screen shows the earlier one, removes it and arms the
		// alarm at the later row's time.
		long next = System.currentTimeMillis() + 60000;
		store(next - 50000, "Low");
		store(next, "Lower");
		Screen_Battery s = Robolectric.buildActivity(Screen_Battery.class).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Low", shadowOf(d).getTitle().toString());
		assertEquals("Low!", ((TextView) d.findViewById(R.id.textViewBatteryMessage)).getText().toString());
		assertEquals("OK|Battery", d.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "|" + d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals("Lower", db().getNextBatteryId().getTitle());
		assertEquals(next, alarm().triggerAtTime);
		assertEquals(Screen_Battery.class.getName(), alarmTarget());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(s.isFinishing());
	}

	@Test
	public void nextAlertOnShakeStartsShakeDetector() {
		Shake_detector.EVENT = null;
		// Both rows have time -1. After A is shown, B is left, and the detector is started again
		// for it.
		store(-1, "A");
		store(-1, "B");
		Screen_Battery s = Robolectric.buildActivity(Screen_Battery.class).setup().get();
		assertNotNull(db().getNextBatteryId());
		assertEquals(Shake_detector.class.getName(), shadowOf(s).getNextStartedService().getComponent().getClassName());
		assertEquals(Shake_detector.BATTERY, Shake_detector.EVENT);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(s.isFinishing());
	}

	@Test
	public void oneShakeStartsSmsServiceOrScreenBattery() {
		// Each event needs only one shake: MESSAGE starts Sms_Service, and BATTERY opens
		// Screen_Battery.
		assertEquals(Sms_Service.class.getName(), shake(Shake_detector.MESSAGE).getNextStartedService().getComponent().getClassName());
		assertEquals(Screen_Battery.class.getName(), shake(Shake_detector.BATTERY).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bootRearmsNextMessageCallAndBattery() {
		// The rows are one millisecond apart, so each alarm's offset from t (0, 1 or 2) tells
		// which row armed it. The call row needs option "true" and type "incoming" to target
		// Screen_Call_Incoming.
		long t = System.currentTimeMillis() + 60000;
		MessageBean m = new MessageBean();
		m.setTime(t);
		db().insert(m);
		CallBean c = new CallBean();
		c.setTime(t + 1);
		c.setOption("true");
		c.setType("incoming");
		db().insert(c);
		store(t + 2, "Low");
		new FakeYou_Broadcast().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		StringBuilder armed = new StringBuilder();
		for (ScheduledAlarm a : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			armed.append(a.triggerAtTime - t).append(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()).append(' ');
		assertEquals("0" + Sms_Service.class.getName() + " 1" + Screen_Call_Incoming.class.getName() + " 2" + Screen_Battery.class.getName() + " ", armed.toString());
	}

	private void open() {
		startMain();
		tap(R.id.home_layout_battery_setting);
		type(R.id.etBattery_title, "Low");
		type(R.id.etBattery_message, "5% left");
	}

	/**
	 * The accelerometer is added before the service is built so its listener can attach, and EVENT
	 * is set before create. Three readings of 30 on x make one shake. The service must then stop
	 * itself, and its shadow shows what it started.
	 */
	private ShadowService shake(String event) {
		ShadowSensorManager sm = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sm.addSensor(acc);
		Shake_detector.EVENT = event;
		var c = Robolectric.buildService(Shake_detector.class).create();
		for (int i = 0; i < 3; i++) sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 30, 0, 0 }).build());
		ShadowService s = shadowOf(c.destroy().get());
		assertTrue(s.isStoppedBySelf());
		return s;
	}

	private void store(long time, String title) {
		BatteryBean b = new BatteryBean();
		b.setTime(time);
		b.setTitle(title);
		b.setMessage(title + "!");
		db().insert(b);
	}
}
