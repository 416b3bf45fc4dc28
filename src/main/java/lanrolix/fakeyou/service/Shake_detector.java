/*
 * Service that waits for a shake and then performs the action named by the static EVENT. In
 * onCreate it registers an accelerometer listener at UI rate. On the first shake it starts the
 * incoming, outgoing or battery screen, writes a call log entry, or starts Sms_Service. It then
 * stops itself, and onDestroy unregisters the listener, so one start handles one shake. EVENT must
 * be set before the service is started; if it is null or matches no constant, the shake only stops
 * the service.
 */
package lanrolix.fakeyou.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import lanrolix.fakeyou.activities.Screen_Battery;
import lanrolix.fakeyou.activities.Screen_Call_Incoming;
import lanrolix.fakeyou.activities.Screen_Call_Outgoing;
import lanrolix.fakeyou.receiver.FakeYou_Broadcast;

public class Shake_detector extends Service {
	private ShakeEventListener mSensorListener;
	private SensorManager mSensorManager;
	/**
	 * Static state shared with other classes, for example Sms_Service sets it to MESSAGE just
	 * before starting this service; matching below ignores case.
	 */
	public static String EVENT;

	public static String INCOMING = "call_incoming";
	public static String OUTGOING = "call_outgoing";
	public static String CALLLOG = "call_log";
	public static String BATTERY = "battery";
	public static String MESSAGE = "message";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensorListener = new ShakeEventListener();
		mSensorListener
				.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

					private Intent intent;

					public void onShake() {

						Log.d("tag", "shake event for " + EVENT);

						if (EVENT != null) {
							if (EVENT.equalsIgnoreCase(INCOMING)) {
								intent = new Intent(Shake_detector.this,
										Screen_Call_Incoming.class);
								// Starting an activity from a Service context requires
								// FLAG_ACTIVITY_NEW_TASK, because no existing activity task is
								// available to launch into.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} else if (EVENT.equalsIgnoreCase(OUTGOING)) {
								intent = new Intent(Shake_detector.this,
										Screen_Call_Outgoing.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} else if (EVENT.equalsIgnoreCase(CALLLOG)) {
								FakeYou_Broadcast.putCallLog(
										Shake_detector.this, 0);
							} else if (EVENT.equalsIgnoreCase(BATTERY)) {
								intent = new Intent(Shake_detector.this,
										Screen_Battery.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} else if (EVENT.equalsIgnoreCase(MESSAGE)) {
								startService(new Intent(Shake_detector.this,
										Sms_Service.class));
							}
						}
						// Runs after every shake, matched or not, so the service never acts on a
						// second shake.
						Shake_detector.this.stopSelf();
					}
				});

		mSensorManager.registerListener(mSensorListener, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this the listener would keep receiving accelerometer callbacks after the service
		// has been destroyed.
		mSensorManager.unregisterListener(mSensorListener);
	}
}
