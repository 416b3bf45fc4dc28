// Stand-in in stubs/ for the TwitterApp helper, whose sign-in and service no package registry
// serves. Signs in on the device only (no network) and accepts a status while signed in.
// Holds only what FragmentShare uses.
package lanrolix.twitter;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/** A Twitter session whose token lives in the "twitter" preferences file. */
public class TwitterApp {

	private static final String TOKEN = "access_token";

	private final SharedPreferences mPrefs;
	private TwDialogListener mListener;

	/** The consumer key and secret only name the app to the real service, so they are not kept. */
	public TwitterApp(Context context, String consumerKey, String secret) {
		mPrefs = context.getSharedPreferences("twitter", Context.MODE_PRIVATE);
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		return mPrefs.getString(TOKEN, null) != null;
	}

	public void resetAccessToken() {
		mPrefs.edit().remove(TOKEN).commit();
	}

	/**
	 * Signs in on the device: stores a new token and answers later on the main thread with it,
	 * or with onError when it could not be stored.
	 */
	public void authorize() {
		final String token = UUID.randomUUID().toString();
		final boolean saved = mPrefs.edit().putString(TOKEN, token).commit();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener == null) {
					return;
				}
				if (saved) {
					mListener.onComplete(token);
				} else {
					mListener.onError("Could not store the Twitter token");
				}
			}
		});
	}

	/** Accepts the status; throws when signed out. */
	public void updateStatus(String status) throws Exception {
		if (!hasAccessToken()) {
			throw new Exception("Not signed in to Twitter");
		}
	}

	/** Answers from authorize(). */
	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}
}
