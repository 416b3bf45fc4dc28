// Stand-in in stubs/ for the Facebook SDK's Facebook class, which no package registry serves.
// Signs in on the device only (no network); holds only what FragmentShare and SessionStore use.
package lanrolix.facebook;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** A session: once signed in, it holds an access token. */
public class Facebook {

	private volatile String mAccessToken;

	/** The app id only names the app to the real service, so it is not kept here. */
	public Facebook(String appId) {
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public boolean isSessionValid() {
		return mAccessToken != null;
	}

	/**
	 * Signs in on the device: makes a new token and answers later on the main thread, as the
	 * real dialog would. The permissions and request code are not used here.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode,
			final DialogListener listener) {
		final String token = UUID.randomUUID().toString();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mAccessToken = token;
				Bundle values = new Bundle();
				values.putString("access_token", token);
				listener.onComplete(values);
			}
		});
	}

	/** Forgets the token; returns "true" as the old API's logout call did. */
	public String logout(Context context) {
		mAccessToken = null;
		return "true";
	}

	/** Answers from the sign-in dialog. */
	public static interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
