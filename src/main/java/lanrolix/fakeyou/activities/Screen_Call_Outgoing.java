/*
 * Shows a simulated outgoing call for the earliest stored call row. onCreate loads that row
 * through DataBaseAdapter.getNextCallId, picks one of six layouts by its screen index, wires the
 * views, then fills in the photo and name and starts a running chronometer. Window flags let the
 * screen appear over the lock screen and keep it lit. If the row has a positive duration, a
 * CountDownTimer closes the screen after that many seconds; otherwise the end-call button closes
 * it. On the first onStop, endCall writes a call log entry with either the scheduled or the
 * measured duration, then clears myCallData so the entry is written once.
 */
package lanrolix.fakeyou.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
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

public class Screen_Call_Outgoing extends Activity implements View.OnClickListener {

	private TextView tvNumber, tvName,textHeader;
	private DataBaseAdapter myDB;
	private Button btnEndCall;
	private LinearLayout callLayout;
	private ImageView callImage;
	private CallBean myCallData;
	private MyCounter Timer;
	private Chronometer chro;
	/**
	 * Layouts indexed by the call row's screen value; a value outside 0..5 throws
	 * ArrayIndexOutOfBoundsException, which the inner catch turns into a jump to Splash_Activity.
	 */
	private int[] screen={R.layout.screen_call_android1,R.layout.screen_call_android2,R.layout.screen_call_android3,R.layout.screen_call_android4
			,R.layout.screen_call_android5,R.layout.screen_call_android6};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, so this runs before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			myDB = new DataBaseAdapter(Screen_Call_Outgoing.this);
			myDB.open();
			// Returns null when the Call table is empty; the next line then throws
			// NullPointerException inside the inner try, which sends the user to Splash_Activity.
			myCallData = myDB.getNextCallId();
			try {
				setContentView(screen[myCallData.getScreen()]);
				// Must run before setContactImage, because it assigns callImage, tvName, tvNumber
				// and callLayout, which setContactImage writes to.
				setFindViewById();
				setContactImage();
				Window wind = this.getWindow();
				wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				wind.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			}
			catch (Exception e) {
				e.printStackTrace();
				Utility.startAct(Screen_Call_Outgoing.this, Splash_Activity.class, Act.NONE);
			}
			// Broadcast with a custom action string, sent after the layout attempt whether it
			// succeeded or fell back to the splash screen.
			Intent pwdIntent = new Intent("fakeyou.pro.receiver");
			sendBroadcast(pwdIntent);
		} catch (Exception e) {}
	}
	
	@SuppressWarnings("deprecation")
	private void setContactImage() {
		try {
			// The photo column holds the image as a string that Utility.StringToBitMap turns into
			// a bitmap; with no stored photo a default drawable is shown.
			if (myCallData.getImage() != null) {
				System.gc();
				callImage.setImageBitmap(Utility.StringToBitMap(myCallData.getImage()));
				callImage.setAdjustViewBounds(true);
			} else {
				callImage.setImageResource(R.drawable.callerimage3);
			}
		} catch (Exception e) {}
		try {
			// An empty display name puts the number in the name field instead. Only the single
			// statement after else belongs to that branch, so the chronometer lines below run in
			// both cases. If getName returns null, the exception is swallowed and the chronometer,
			// background and header are left unset.
			if (myCallData.getName().length() > 0) {
				tvName.setText(myCallData.getName());
				tvNumber.setText(myCallData.getNumber());
			} else
				tvName.setText(myCallData.getNumber());
				chro=(Chronometer) findViewById(R.id.chronoCallTime);
				chro.setVisibility(1);
				// The base is the elapsed-realtime clock at this moment, which endCall later
				// subtracts to get the talk time.
				chro.setBase(SystemClock.elapsedRealtime());
				chro.start();
			
			// Replaces the "Dialing" header set in setFindViewById with an empty one and switches
			// to the green background.
			callLayout.setBackgroundResource(R.drawable.call_gradient_green);
			textHeader.setText("");
		} catch (Exception e) {}
	}

	@SuppressWarnings("deprecation")
	private void setFindViewById() {
		
		textHeader=(TextView)findViewById(R.id.textCallHeader);
		textHeader.setText("Dialing");
	
		// Duration is stored in seconds, so 30 becomes a 30000 ms countdown with 1000 ms ticks;
		// zero or a negative value starts no timer and leaves closing to the user.
		if (myCallData.getDuration() > 0) {
			Timer=new MyCounter(myCallData.getDuration()*1000,1000);
			Timer.start();
		}
		// The shared layouts hold both incoming and outgoing controls; only the outgoing set is
		// made visible.
		callLayout = (LinearLayout) findViewById(R.id.callMainLayout);
		((LinearLayout) findViewById(R.id.layoutIncoming)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.layoutOutgoing)).setVisibility(View.VISIBLE);
		tvName = (TextView) findViewById(R.id.textCallerName);
		tvNumber = (TextView) findViewById(R.id.textCallerNumber);
		textHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hold, 0, R.drawable.hold_p, 0);
		btnEndCall=(Button)findViewById(R.id.btnEndCall);
		// Any touch event on the button, including the first down event, sets the ended state and
		// finishes. Returning false leaves the event to the button's normal handling, so onClick
		// may also fire.
		btnEndCall.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				textHeader.setText("Call Ended");
				callLayout.setBackgroundResource(R.drawable.call_gradient_red);
				finish();
				return false;
			}
		});
		btnEndCall.setOnClickListener(this);
		callImage=(ImageView)findViewById(R.id.imageViewCallerPhoto);
	}
	
	@Override
    public void onClick(View v) {
    	// Same end-of-call steps as the touch listener above.
    	if(v == btnEndCall){
			textHeader.setText("Call Ended");
			callLayout.setBackgroundResource(R.drawable.call_gradient_red);
    		finish();
    	}
    }
	
	@Override
	protected void onStop() {
		// The first stop writes the call log entry, however the screen closes. endCall then drops
		// the call, so a later stop after the user comes back writes none.
		endCall();
		super.onStop();
	}
	
	private void endCall() {
		if (myCallData == null)
			return;
		// Scheduled duration in seconds.
		long elapsedSeconds=myCallData.getDuration();
		// Without a scheduled duration, log the time shown on the chronometer (in seconds)
		if (myCallData.getDuration() < 1 && chro != null)
			elapsedSeconds=(SystemClock.elapsedRealtime() - chro.getBase()) / 1000;
		// Example: with duration 0 and a chronometer started 75 s ago, (now − base) / 1000 gives
		// 75, and that is what gets logged.
		FakeYou_Broadcast.putCallLog(this, elapsedSeconds);
		myCallData = null;
	}
	
	/**
	 * Back is ignored; the end-call button or the timer closes the screen.
	 */
	@Override
	public void onBackPressed() {}

	// Ends the call once the scheduled duration has elapsed
	private class MyCounter extends CountDownTimer {
		public MyCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Finishing leads to onStop, where endCall logs the scheduled duration.
			Screen_Call_Outgoing.this.finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
