// Stand-in in stubs/ for the Facebook SDK's AsyncFacebookRunner, which no package registry
// serves. No server: each post is kept in a static list; holds only what FragmentShare uses.
package lanrolix.facebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import android.os.Bundle;

/** Runs graph requests on a background thread. */
public class AsyncFacebookRunner {

	/** Every post sent while signed in, as "METHOD path: message", oldest first. */
	private static final List<String> sPosts = Collections.synchronizedList(new ArrayList<String>());
	private static final AtomicLong sNextId = new AtomicLong(1);

	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	/** A copy of the posts sent so far. */
	public static List<String> getPosts() {
		synchronized (sPosts) {
			return new ArrayList<String>(sPosts);
		}
	}

	public static void clearPosts() {
		sPosts.clear();
	}

	/**
	 * Keeps the post and answers {"id":"N"} when the session is valid; otherwise reports a
	 * FacebookError. The listener is called on the background thread.
	 */
	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				if (!mFacebook.isSessionValid()) {
					listener.onFacebookError(new FacebookError("No valid session: sign in first"));
					return;
				}
				String message = params == null ? null : params.getString("message");
				sPosts.add(httpMethod + " " + graphPath + ": " + message);
				listener.onComplete("{\"id\":\"" + sNextId.getAndIncrement() + "\"}");
			}
		}.start();
	}

	/** Answers to a request. */
	public static interface RequestListener {
		void onComplete(String response);

		void onFacebookError(FacebookError e);
	}
}
