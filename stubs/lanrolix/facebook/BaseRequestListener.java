// Stand-in in stubs/ for the Facebook SDK sample's BaseRequestListener, which no package
// registry serves. Holds only what FragmentShare uses.
package lanrolix.facebook;

import android.util.Log;

/** Leaves onComplete to subclasses and logs errors. */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	public void onFacebookError(FacebookError e) {
		Log.e("Facebook", e.getMessage(), e);
	}
}
