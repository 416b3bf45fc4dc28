/*
 * Shows the stored balance message in a dialog that cannot be cancelled, over the process layout,
 * and closes the activity when OK is pressed. The text comes from MyPrefs.getBalanceMessage(). The
 * dialog appears 800 ms after onCreate, through a Handler on the main thread.
 */
package lanrolix.fakeyou.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.util.MyPrefs;

public class Screen_Balance extends Activity {

	private AlertDialog.Builder alart;
	private MyPrefs prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.process);

		try {
			prefs = new MyPrefs(this);

			alart = new AlertDialog.Builder(this);

			View view = LayoutInflater.from(this).inflate(
					R.layout.screen_balance, null);

			TextView textBalance = (TextView) view
					.findViewById(R.id.textViewBalanceMessage);
			textBalance.setText(prefs.getBalanceMessage());

			alart.setView(view);
			alart.setCancelable(false);
			alart.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			
			// For those 800 ms only the process layout is on screen; the builder is shown only
			// when the Runnable runs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					alart.show();
				}
			}, 800);
			

		} catch (Exception e) {

		}
	}

	/**
	 * Back does nothing, so together with setCancelable(false) the OK button is the only way to
	 * close this screen.
	 */
	@Override
	public void onBackPressed() {

	}
}
