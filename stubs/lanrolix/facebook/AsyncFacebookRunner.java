// Stand-in in stubs/ for the Facebook SDK's AsyncFacebookRunner, which no package registry
// serves. No server: each post is answered on the device with a new id; holds only what
// FragmentShare uses.
package lanrolix.facebook;

import java.util.concurrent.atomic.AtomicLong;

import android.os.Bundle;

/** Runs graph requests on a background thread. */
public class AsyncFacebookRunner {

	private static final AtomicLong sNextId = new AtomicLong(1);

	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	/**
	 * Answers {"id":"N"} with a new N when the session is valid; otherwise reports a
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
