// Stand-in in stubs/ for the TwitterApp helper, whose sign-in and service no package registry
// serves. Signs in on the device only (no network); each status is kept in a static list.
// Holds only what FragmentShare uses.
package lanrolix.twitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/** A Twitter session whose token lives in the "twitter" preferences file. */
public class TwitterApp {

	/** Longest status accepted, in chars. */
	public static final int MAX_LENGTH = 280;

	private static final String TOKEN = "access_token";

	/** Every status accepted, oldest first. */
	private static final List<String> sStatuses = Collections.synchronizedList(new ArrayList<String>());

	private final SharedPreferences mPrefs;
	private TwDialogListener mListener;

	/** The consumer key and secret only name the app to the real service, so they are not kept. */
	public TwitterApp(Context context, String consumerKey, String secret) {
		mPrefs = context.getSharedPreferences("twitter", Context.MODE_PRIVATE);
	}

	/** A copy of the statuses accepted so far. */
	public static List<String> getStatuses() {
		synchronized (sStatuses) {
			return new ArrayList<String>(sStatuses);
		}
	}

	public static void clearStatuses() {
		sStatuses.clear();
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

	/** Keeps the status; throws when signed out, or the text is empty or over MAX_LENGTH. */
	public void updateStatus(String status) throws Exception {
		if (!hasAccessToken()) {
			throw new Exception("Not signed in to Twitter");
		}
		if (status == null || status.length() == 0 || status.length() > MAX_LENGTH) {
			throw new Exception("A status must have 1 to " + MAX_LENGTH + " chars");
		}
		sStatuses.add(status);
	}

	/** Answers from authorize(). */
	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}
}
