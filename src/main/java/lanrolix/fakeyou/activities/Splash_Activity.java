/*
 * Plays a looping frame animation for about 2.5 s, then opens MainFragmentActivity, asking first
 * for the password if one is saved. A background thread sleeps 50 ms per step and posts the step
 * count to a main-thread Handler, which cycles through eight frames; the shared isRun flag ends
 * that thread. The dialog compares the typed text with the stored password, ignoring case, and
 * finishes the activity if it is cancelled.
 */
package lanrolix.fakeyou.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.fragment.MainFragmentActivity;
import lanrolix.fakeyou.util.Act;
import lanrolix.fakeyou.util.MyPrefs;
import lanrolix.fakeyou.util.Utility;

public class Splash_Activity extends Activity {
	
	private ImageView imgCallCircleAnim;
	private Dialog myDialog;
	private EditText psw;
	private Animation shake;
	private MyPrefs prefs;
	/**
	 * Step counter written only by the worker thread and delivered to the Handler as the message's
	 * what value.
	 */
	private int progress=0;
	/**
	 * Loop flag for the worker thread; it is cleared by both tick-50 branches and by the back key.
	 */
	private boolean isRun=true;
	private int[] images={R.drawable.prg_1,R.drawable.prg_2,R.drawable.prg_3,R.drawable.prg_4,
			R.drawable.prg_5,R.drawable.prg_6,R.drawable.prg_7,R.drawable.prg_8};
	@SuppressLint("HandlerLeak")
	Handler splashHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			imgCallCircleAnim.setImageResource(0);
			// what % 8 cycles through the frames; tick 50, for example, shows images[2].
			imgCallCircleAnim.setImageResource(images[(msg.what)%8]);
			// Tick 50 arrives after about 50 × 50 ms = 2.5 s. Only that tick acts, and both
			// of its branches stop the ticker.
			if (msg.what==50) {
				if (prefs.getPassword().length()>0) {
					showPasswordDialog();
				}else {
					isRun=false;
					Utility.startAct(Splash_Activity.this, MainFragmentActivity.class, Act.LEFT_TO_RIGHT);
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs=new MyPrefs(this);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		try {
			setContentView(R.layout.splash_activity);
			imgCallCircleAnim = (ImageView) findViewById(R.id.splash_process);
			// Resets the static schedule list shared with ScheduleListAdapter.
			MainFragmentActivity.data=null;
			Thread mThread=new Thread(new SplashRunnable());
			mThread.start();
		} catch (Exception e) {}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		isRun=false;
	}
	
	class SplashRunnable implements Runnable{
		@Override
		public void run() {
			// Each pass sleeps and then adds one; an interrupt skips the increment but still posts
			// the current value.
			while (isRun) {
				try {
					Thread.sleep(50);
					progress++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				splashHandler.sendEmptyMessage(progress);
			}
		}
	}
	
	private void showPasswordDialog(){
		isRun=false;
		myDialog=new Dialog(Splash_Activity.this);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setTitle(getResources().getString(R.string.app_name));
		myDialog.setContentView(R.layout.pass_dialog);
		psw=(EditText)myDialog.findViewById(R.id.password_text);
			
		// Touches outside the dialog do not dismiss it, but the back key still cancels it, and the
		// cancel listener then finishes the splash.
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                Splash_Activity.this.finish();
            }
        });
		myDialog.show();
		
		Button btnok=(Button)myDialog.findViewById(R.id.btnok);
		btnok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The comparison ignores case, so a stored "Abc" accepts "aBC".
				if (psw.getText().toString().equalsIgnoreCase(prefs.getPassword())){
				Utility.makeToast(Splash_Activity.this, "Welcome back");
					myDialog.dismiss();
					// Opens the main screen 500 ms after the dialog is dismissed.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Utility.startAct(Splash_Activity.this, MainFragmentActivity.class, Act.LEFT_TO_RIGHT);
						}
					}, 500);
				}else{
					// A wrong entry clears the field and shakes it; the dialog stays open for
					// another try.
					psw.setText("");
					psw.startAnimation(shake);
				}
			}
		});
		
		Button btncancle=(Button)myDialog.findViewById(R.id.btnCancle);
		btncancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				// Cancel closes both the dialog and the splash screen.
				finish();
			}
		});
	}
}
