// Stand-in in stubs/ for the Facebook SDK sample's SessionStore, which no package registry
// serves. Keeps the token in the "facebook-session" preferences file.
package lanrolix.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/** Saves and restores a Facebook session across launches. */
public class SessionStore {

	private static final String FILE = "facebook-session";
	private static final String TOKEN = "access_token";

	/** Stores the token; true when written. */
	public static boolean save(Facebook session, Context context) {
		return prefs(context).edit().putString(TOKEN, session.getAccessToken()).commit();
	}

	/** Loads a stored token into the session; true when the session is then valid. */
	public static boolean restore(Facebook session, Context context) {
		session.setAccessToken(prefs(context).getString(TOKEN, null));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}
}
