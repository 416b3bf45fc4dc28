/*
 * Shows a fake incoming call built from the next call entry in the database, with ringtone,
 * vibration and, on one layout, an animated circle. onCreate picks a layout by the entry's screen
 * index, starts the ringtone, wires the views and starts a 20 second MyCounter. Accepting runs
 * startCall, which stops the ringing and starts the chronometer. Rejecting, the end button or the
 * timeout run endCall, which logs the call through FakeYou_Broadcast, posts a notification for
 * type missed and finishes.
 */
package lanrolix.fakeyou.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.adapter.DataBaseAdapter;
import lanrolix.fakeyou.model.CallBean;
import lanrolix.fakeyou.receiver.FakeYou_Broadcast;
import lanrolix.fakeyou.util.Act;
import lanrolix.fakeyou.util.Utility;

@SuppressLint("NewApi")
public class Screen_Call_Incoming extends Activity {

	private MediaPlayer ringtonePlay;
	private Uri ringToneURI;
	private CallBean myCallData;
	private DataBaseAdapter myDB;
	private TextView tvName, tvNumber, tvIncoming;
	private Button btnEndCall;
	private Chronometer chro;
	private ImageView callImage;
	private ImageView imgCallCircleAnim;
	private ImageView imgAccept, imgReject;
	private Vibrator phoneVibrate;
	private MyCounter Timer;
	private LinearLayout callLayout;

	/**
	 * Indexed by CallBean.getScreen(), so screen values must be 0 through 5. Index 4 has the
	 * animated circle and its own button handling.
	 */
	private int[] screen = { R.layout.screen_call_android1,
			R.layout.screen_call_android2, R.layout.screen_call_android3,
			R.layout.screen_call_android4, R.layout.screen_call_android5,
			R.layout.screen_call_android6 };
	private Anims anims;
	/**
	 * Anims cycles these 15 frames. pos counts ticks and pos % 15 picks the frame; for example,
	 * pos 17 shows callcircle3.
	 */
	private int[] rounds = {R.drawable.callcircle1,
	R.drawable.callcircle2,
	R.drawable.callcircle3,
	R.drawable.callcircle4,
	R.drawable.callcircle5,
	R.drawable.callcircle6,
	R.drawable.callcircle7,
	R.drawable.callcircle8,
	R.drawable.callcircle9,
	R.drawable.callcircle10,
	R.drawable.callcircle11,
	R.drawable.callcircle12,
	R.drawable.callcircle13,
	R.drawable.callcircle14,
	R.drawable.callcircle15 ,};
	private int pos=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		try {
			Utility.d("incoming call start.");
			myDB = new DataBaseAdapter(this);
				myDB.open();
				myCallData = myDB.getNextCallId();
			
				// Any failure here, including a null entry making getScreen throw, opens
				// Splash_Activity. The broadcast below is sent either way.
				try {
					setContentView(screen[myCallData.getScreen()]);

					callLayout = (LinearLayout) findViewById(R.id.callMainLayout);
					
					playRingtone();
					setFindViewById();
					// 20000 ms with 1000 ms ticks gives about 20 ticks, each vibrating for 400 ms,
					// before onFinish ends the call as unanswered.
					Timer = new MyCounter(
							20000, 1000);
					Timer.start();

					phoneVibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);

					
					{
						Window wind = getWindow();
						wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); // disable
																							// keygaurd
						wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // showwhenlocked
						wind.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // keep
																						// screen
																						// awake
						wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); // turn
																						// screen
																						// on
																						// when
																						// activity
																						// starts
					}
					
				}catch (Exception e) {e.printStackTrace();
					Utility.startAct(this, Splash_Activity.class,
							Act.NONE);
				}
				
				Intent pwdIntent = new Intent("fakeyou.pro.receiver");
				sendBroadcast(pwdIntent);
	} catch (Exception e) {
	}
	}

	/**
	 * Nothing plays when the entry has no tune. MediaPlayer.create returns null on failure, so a
	 * bad URI fails at start() and falls back to the system default ringtone. If that fails too,
	 * the call stays silent.
	 */
	private void playRingtone() {
		if (myCallData.getTune()!=null) {
			try {
				ringToneURI = Uri.parse(myCallData.getTune());
				ringtonePlay = MediaPlayer.create(this, ringToneURI);
				ringtonePlay.start();
			} catch (Exception e) {
				try {
					ringtonePlay = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
					ringtonePlay.start();
				} catch (Exception e1) {
				}
			}
		}
	}

	private void setFindViewById() {
		tvName = (TextView) findViewById(R.id.textCallerName);
		tvNumber = (TextView) findViewById(R.id.textCallerNumber);
		tvIncoming = (TextView) findViewById(R.id.textCallHeader);
		imgAccept = (ImageView) findViewById(R.id.btnReceiveCall);
		imgReject = (ImageView) findViewById(R.id.btnRejectCall);
		// Only screen 4 runs the circle animation. 45000 ms at 200 ms per tick is about 225
		// frames, or 15 passes over rounds.
		if (myCallData.getScreen()==4) {
			imgCallCircleAnim = (ImageView) findViewById(R.id.callCircleAnim);
			anims = new Anims(45000, 200);
			anims.start();
		}
		
		btnEndCall = (Button) findViewById(R.id.btnEndCall);
		callImage = (ImageView) findViewById(R.id.imageViewCallerPhoto);

		try {
			if (myCallData.getImage() != null) {
				System.gc();
				callImage.setImageBitmap(Utility.StringToBitMap(myCallData
						.getImage()));
				callImage.setAdjustViewBounds(true);
			} else {
				callImage.setImageResource(R.drawable.callerimage3);
			}
		} catch (Exception e) {
		}

		// With a name, both name and number are shown. With an empty name, the number goes into
		// the name field and the number field is left unset.
		if (myCallData.getName().length() > 0) {
			tvName.setText(myCallData.getName());
			tvNumber.setText(myCallData.getNumber());
		} else {
			tvName.setText(myCallData.getNumber());
		}
		
		// onTouch runs for every motion event of a touch, not only for a click, and returns false
		// so the view still handles it. Screens other than 4 also swap the header's side drawables
		// on accept.
		if (myCallData.getScreen()!=4) {
			imgAccept.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					tvIncoming.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hold,0, R.drawable.hold_p, 0);
					startCall();
					return false;
				}
			});
		}else {
			imgAccept.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					startCall();
					return false;
				}
			});
		}

		imgReject.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				callLayout.setBackgroundResource(R.drawable.call_gradient_red);
				endCall();
				return false;
			}
		});

		btnEndCall.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// chro is null until the call is accepted, so this button does nothing before
				// answering. Touches in the first 1000 ms after answering are ignored.
				if (chro != null
						&& (SystemClock.elapsedRealtime() - chro.getBase()) > 1000) {

					callLayout
							.setBackgroundResource(R.drawable.call_gradient_red);

					endCall();
				}
				return false;
			}
		});
	}

	/**
	 * Answering cancels the 20 second timeout and sets the chronometer base to now, which lets
	 * endCall measure talk time. Only screen 0 turns the background green.
	 */
	public void startCall() {
		if (ringtonePlay != null) {
			ringtonePlay.stop();
		}
		
		if (myCallData.getScreen()==0) {
			callLayout.setBackgroundResource(R.drawable.call_gradient_green);
		}

		chro = (Chronometer) findViewById(R.id.chronoCallTime);

		chro.setVisibility(1);

		chro.setBase(SystemClock.elapsedRealtime());

		chro.start();
		imgAccept.setVisibility(-1);
		Timer.cancel();

		((LinearLayout) findViewById(R.id.layoutIncoming))
				.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.layoutOutgoing))
				.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The duration comes from the entry unless it is below 1 and the call was answered; then it is
	 * measured, so 65000 ms since the chronometer base logs 65 seconds. An unanswered call always
	 * logs the stored duration.
	 */
	private void endCall() {
		if (myCallData.getScreen()==4) {
			btnEndCall.setBackgroundResource(R.drawable.endcall5_p);
		}
		
		long elapsedSeconds = myCallData.getDuration();
		if (ringtonePlay != null) {
			ringtonePlay.stop();
		}
		
		if (chro != null) {
			chro.setVisibility(-1);
			chro.stop();
			if (myCallData.getDuration()<1) {
				elapsedSeconds = (SystemClock.elapsedRealtime() - chro.getBase()) / 1000;
			}
			chro = null;
		}
		
		Timer.cancel();

		FakeYou_Broadcast.putCallLog(Screen_Call_Incoming.this, elapsedSeconds);
		

		if (myCallData.getType().equalsIgnoreCase("missed")) {
			missedCallNotification();
		}
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (anims!=null) {
			anims.cancel();
		}
		if (ringtonePlay != null) {
			ringtonePlay.release();
		}
	}
	
	/**
	 * Back is ignored, so the screen closes only through reject, the end button after answering,
	 * or the timeout.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * The text shows the name, or the number when the name is empty. Tapping the notification
	 * opens the call list through ACTION_VIEW with the calls directory type. Id 0 makes each new
	 * missed call replace the previous notification.
	 */
	private void missedCallNotification() {
		NotificationManager notifier = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		String missedCallName = "";
		if (myCallData.getName().length() > 0) {
			missedCallName = myCallData.getName();
		} else {
			missedCallName = myCallData.getNumber();
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("vnd.android.cursor.dir/calls");

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_notify_missed_call)
				.setTicker("missed call from " + missedCallName)
				.setWhen(System.currentTimeMillis())
				.setContentTitle("Missed call").setContentText(missedCallName)
				.setContentIntent(pendingIntent).setAutoCancel(true).build();

		notifier.notify(0, notification);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (Timer != null) {
			Timer.cancel();
		}

		if (ringtonePlay != null) {
			ringtonePlay.stop();
		}
	}

	/**
	 * Drives the ringing phase. Each tick vibrates for 400 ms and restarts the ringtone if it has
	 * stopped, and finishing treats the call as unanswered.
	 */
	public class MyCounter extends CountDownTimer {

		public MyCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			endCall();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			phoneVibrate.vibrate(400);

			if (ringtonePlay != null && !ringtonePlay.isPlaying()) {
				ringtonePlay.start();
			}
		}

	}
	/**
	 * Each tick shows the next circle frame and invalidates the incoming layout. onFinish does
	 * nothing, so the last frame stays after 45 seconds.
	 */
	private class Anims extends CountDownTimer{

		public Anims(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
	
		@Override
		public void onFinish() {	
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.d("tag","ontick "+pos%rounds.length);
			imgCallCircleAnim.setImageResource(rounds[pos++%rounds.length]);
			((LinearLayout) findViewById(R.id.layoutIncoming)).invalidate();
		}
		
	}
}
