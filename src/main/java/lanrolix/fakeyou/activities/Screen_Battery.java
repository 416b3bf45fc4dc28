/*
 * Shows a battery warning dialog built from the next battery entry in the database, then removes
 * that event and schedules the following one. onCreate must open DataBaseAdapter before
 * setBatteryDetail, which reads from it. If setBatteryDetail throws, for example when no entry is
 * returned, Splash_Activity is started instead. On either path onCreate then sends the
 * fakeyou.pro.receiver broadcast. OK or cancel finishes the activity, and the Battery button opens
 * the system power usage screen when one resolves.
 */
package lanrolix.fakeyou.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.adapter.DataBaseAdapter;
import lanrolix.fakeyou.model.BatteryBean;
import lanrolix.fakeyou.receiver.FakeYou_Broadcast;
import lanrolix.fakeyou.service.Shake_detector;
import lanrolix.fakeyou.util.Act;
import lanrolix.fakeyou.util.Utility;

public class Screen_Battery extends Activity {

	private AlertDialog.Builder alart;
	private BatteryBean myBatteryData;
	private View view;
	private TextView tvMsg;
	private DataBaseAdapter myDB;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			myDB = new DataBaseAdapter(this);
			myDB.open();
			
			try {
				setBatteryDetail();
			} catch (Exception e) {
				e.printStackTrace();
				Utility.startAct(this, Splash_Activity.class,
						Act.LEFT_TO_RIGHT);
			}
			
			Intent pwdIntent = new Intent("fakeyou.pro.receiver");
			sendBroadcast(pwdIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setBatteryDetail() {
		// A null result makes getTitle throw, and onCreate catches that and starts
		// Splash_Activity.
		myBatteryData = myDB.getNextBatteryId();

		alart = new AlertDialog.Builder(this);
		alart.setIcon(android.R.drawable.ic_dialog_alert);
		alart.setTitle(myBatteryData.getTitle());
		
		view = LayoutInflater.from(this).inflate(
				R.layout.screen_battery, null);
		
		tvMsg = (TextView) view.findViewById(R.id.textViewBatteryMessage);
		tvMsg.setText(myBatteryData.getMessage());

		alart.setView(view);
		alart.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		alart.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		
		alart.setNegativeButton("Battery",
				new DialogInterface.OnClickListener() {

					
					public void onClick(DialogInterface dialog, int which) {
						// The intent is started only when the package manager resolves an activity
						// for it. Where nothing resolves, the button just closes the screen.
						Intent powerUsageIntent = new Intent(
								Intent.ACTION_POWER_USAGE_SUMMARY);
						ResolveInfo resolveInfo = getPackageManager()
								.resolveActivity(powerUsageIntent, 0);
						if (resolveInfo != null) {
							startActivity(powerUsageIntent);
						}
						finish();
					}
				});

		alart.show();

		
		{
			// These flags go on the activity window so the screen turns on, stays on and shows
			// above the keyguard while the dialog is up.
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
		
		
		// myBatteryData is read again after the delete, and from here on it refers to the entry
		// used for scheduling, not the one on screen.
		myDB.deleteLastEvent("Battery");
		myBatteryData = myDB.getNextBatteryId();
		// A time of -1 starts Shake_detector with EVENT set to BATTERY. Any other time goes to
		// FakeYou_Broadcast.setBattery. With no entry left, nothing is scheduled.
		if (myBatteryData != null) {
			if (myBatteryData.getTime() == -1) {
				Shake_detector.EVENT = Shake_detector.BATTERY;
				startService(new Intent(this, Shake_detector.class));
			} else {
				FakeYou_Broadcast.setBattery(this, myBatteryData.getTime());
			}
		}
	}
}
