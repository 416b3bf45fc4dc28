package lanrolix.fakeyou.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Wraps the app's shared preferences. Each setter commits synchronously before it returns.
 */
public class MyPrefs {
	SharedPreferences myPrefs;
	SharedPreferences.Editor prefEditor;
	Context context;

	/**
	 * Constructor for MyPref to initialize shared preference;
	 * 
	 * @param context
	 */

	public MyPrefs(Context context) {
		this.context = context;

		myPrefs = context.getSharedPreferences("FakeYouPro",
				Context.MODE_PRIVATE);
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// The file name carries the version code, e.g. "FakeYouPro12" for version 12, so a new
			// version starts with fresh settings. If the lookup fails, the plain "FakeYouPro" file
			// stays in use.
			myPrefs = context.getSharedPreferences("FakeYouPro"
					+ pInfo.versionCode, Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * To set Font number
	 * 
	 * @param value
	 */
	public void setFont(int value) {
		prefEditor = myPrefs.edit();
		prefEditor.putInt("font", value);
		prefEditor.commit();
	}

	/**
	 * To get Font number
	 */
	public int getFont() {
		// Returns 1 when never set.
		return myPrefs.getInt("font", 1);
	}

	/**
	 * To set password
	 * 
	 * @param text
	 */
	public void setPassword(String text) {
		prefEditor = myPrefs.edit();
		prefEditor.putString("psw", text);
		prefEditor.commit();
	}

	/**
	 * To get password text
	 */
	public String getPassword() {
		// Returns an empty string when no password was saved.
		return myPrefs.getString("psw", "");
	}

	/**
	 * To set background image id for prefer theme
	 * 
	 * @param index
	 */
	public void setBG(int index) {
		prefEditor = myPrefs.edit();
		prefEditor.putInt("bg", index);
		prefEditor.commit();
	}

	/**
	 * To get background image id for prefer theme
	 */
	public int getBG() {
		// Returns 3 when never set.
		return myPrefs.getInt("bg", 3);
	}

	/**
	 * To set Balance number
	 * 
	 * @param number
	 */
	public void setBalanceNum(String number) {
		prefEditor = myPrefs.edit();
		prefEditor.putString("balanceNum", number);
		prefEditor.commit();
	}

	/**
	 * To get Balance number
	 */
	public String getBalanceNum() {
		return myPrefs.getString("balanceNum", "");
	}

	/**
	 * To set balance message
	 * 
	 * @param message
	 */
	public void setBalanceMessage(String message) {
		prefEditor = myPrefs.edit();
		prefEditor.putString("balanceMsg", message);
		prefEditor.commit();
	}

	/**
	 * To get balance message
	 */
	public String getBalanceMessage() {
		return myPrefs.getString("balanceMsg", "");
	}

	/**
	 * To set balance message enabled
	 * 
	 * @param value
	 */
	public void setBalanceEnable(boolean value) {
		prefEditor = myPrefs.edit();
		prefEditor.putBoolean("balanceEnable", value);
		prefEditor.commit();
	}

	/**
	 * To get balance message enabled
	 */
	public boolean isBalanceEnable() {
		// Off until it is explicitly enabled.
		return myPrefs.getBoolean("balanceEnable", false);
	}

}
