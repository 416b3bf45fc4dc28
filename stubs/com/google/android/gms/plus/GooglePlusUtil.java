// Stand-in in stubs/ for Google Play services' GooglePlusUtil, which no package registry serves
// as a jar. Checks for the Google+ app on the device; holds only what FragmentShare uses.
package com.google.android.gms.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

/** Tells whether the Google+ app can take a share. */
public final class GooglePlusUtil {

	public static final int SUCCESS = 0;
	public static final int APP_MISSING = 1;

	/** The Google+ app's package. */
	public static final String PACKAGE = "com.google.android.apps.plus";

	private GooglePlusUtil() {
	}

	/** SUCCESS when the Google+ app is installed, else APP_MISSING. */
	public static int checkGooglePlusApp(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return APP_MISSING;
		}
	}

	/**
	 * A dialog explaining the code, with an OK button that closes it. The request code would
	 * start an install flow in the real library; here nothing is started.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		String message = errorCode == APP_MISSING
				? "The Google+ app is not installed. Install it to share on Google+."
				: "Google+ is not available (error " + errorCode + ").";
		return new AlertDialog.Builder(activity)
				.setTitle("Google+")
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
