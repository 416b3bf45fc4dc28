package lanrolix.fakeyou.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Accelerometer listener that reports a shake: at least MIN_MOVEMENTS strong movements within
 * SHAKE_WINDOW_MS. A movement is strong when the acceleration magnitude differs from gravity by
 * more than SHAKE_THRESHOLD. After a shake is reported the count starts again.
 */
public class ShakeEventListener implements SensorEventListener {

	/** m/s² the magnitude must differ from SensorManager.GRAVITY_EARTH, so above about 21.8. */
	private static final float SHAKE_THRESHOLD = 12f;
	/** Strong movements needed for one shake. */
	private static final int MIN_MOVEMENTS = 3;
	/** All movements of one shake must fall within this many ms of the first. */
	private static final long SHAKE_WINDOW_MS = 1000;

	private OnShakeListener mShakeListener;
	private int mMovementCount;
	private long mFirstMovementTime;

	public interface OnShakeListener {
		void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double magnitude = Math.sqrt(x * x + y * y + z * z);
		if (Math.abs(magnitude - SensorManager.GRAVITY_EARTH) <= SHAKE_THRESHOLD) {
			return;
		}

		long now = SystemClock.elapsedRealtime();
		// A movement outside the window of the first one starts a new count.
		if (mMovementCount == 0 || now - mFirstMovementTime > SHAKE_WINDOW_MS) {
			mMovementCount = 0;
			mFirstMovementTime = now;
		}
		mMovementCount++;
		if (mMovementCount >= MIN_MOVEMENTS) {
			mMovementCount = 0;
			if (mShakeListener != null) {
				mShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
