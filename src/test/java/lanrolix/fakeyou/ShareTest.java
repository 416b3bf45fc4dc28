/*
 * Drives the share list reached from the home screen's more-settings entry, row by row, and checks
 * what each row leads to: toasts, dialogs, the saved Facebook token, and the intents reported by
 * started(main). share opens the list only while main is still null, so later calls in the same
 * test go straight to the wanted row. await polls a condition up to 100 times, idling and sleeping
 * 20 ms each round, so work done on background threads or posted to the main looper has about two
 * seconds to land.
 */
package lanrolix.fakeyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lanrolix.fakeyou.pro.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import lanrolix.facebook.Facebook;
import lanrolix.facebook.SessionStore;
import lanrolix.fakeyou.fragment.MainFragmentActivity;
import lanrolix.twitter.TwitterApp;

/** Share: Facebook, Twitter, Google+, SMS, e-mail, QR code, other apps, no connection. */
public class ShareTest extends AppTest {

	private String awesome() {
		return context.getString(R.string.awesome);
	}

	private void touch(int row) {
		ListView list = view(R.id.more_list);
		// The row number is also the id looked up in the list, and that view receives a lone
		// ACTION_UP at (5, 5).
		list.findViewById(row).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	private void share(int row) {
		if (main == null) {
			startMain();
			tap(R.id.home_layout_more_setting);
			touch(0);
			// Touching the first more-settings row should leave the tab host on tab 10, the tab
			// whose list these tests touch.
			assertEquals(10, tab());
		}
		touch(row);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		// The condition is checked once more after the loop, so a timeout fails the test instead
		// of passing silently.
		assertTrue(done.getAsBoolean());
	}

	private static void await(String text) throws InterruptedException {
		await(() -> ShadowToast.showedToast(text));
	}

	private static AlertDialog dialog() {
		// The cast throws if the latest dialog is not an AlertDialog.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void facebookSignsInPostsAndStartsMain() throws Exception {
		share(0);
		// With no saved token, row 0 is expected to sign in and then post; Facebook.authorize
		// answers through the main looper and AsyncFacebookRunner answers on its own thread, so
		// the toast is awaited.
		await("Posted to Facebook");
		assertTrue(signedIn());
		assertEquals(MainFragmentActivity.class.getName(), started(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	private boolean signedIn() {
		Facebook session = new Facebook("");
		// A fresh session takes whatever token SessionStore holds, and it counts as valid when
		// that token is non-null.
		SessionStore.restore(session, context);
		return session.isSessionValid();
	}

	@Test
	public void facebookSignedInAsksToContinueOrLogOut() throws Exception {
		Facebook session = new Facebook("");
		session.setAccessToken("old");
		// A saved token makes row 0 ask whether to log out before posting.
		SessionStore.save(session, context);
		share(0);
		assertEquals("Logout from your Facebook Account?", shadowOf(dialog()).getMessage());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await("Posted to Facebook");
		// Clearing the toasts stops the next await from matching the first "Posted to Facebook".
		ShadowToast.reset();
		share(0);
		// The positive button logs out; the flow then signs in again and posts, so both toasts are
		// awaited and a new token ends up saved.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("Logout from Facebook");
		await("Posted to Facebook");
		assertTrue(signedIn());
	}

	@Test
	public void facebookWithoutConnectionToasts() {
		// With no active network, row 0 should only show the noInternet toast.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		share(0);
		assertEquals(context.getString(R.string.noInternet), toast());
	}

	@Test
	public void twitterAsksToSignInPostsAndGoesHome() throws Exception {
		share(1);
		// The plzlogin toast is already shown before any looper work has run, so it is checked
		// directly.
		assertTrue(ShadowToast.showedToast(context.getString(R.string.plzlogin)));
		await("Posted to Twitter");
		assertFalse(new TwitterApp(context, "", "").hasAccessToken());
		assertEquals(0, tab());
	}

	@Test
	public void googlePlusNeedsItsApp() {
		share(2);
		assertTrue(dialog().isShowing());
		PackageInfo plus = new PackageInfo();
		plus.packageName = "com.google.android.apps.plus";
		// The installed package name matches GooglePlusUtil.PACKAGE, so the second tap gets
		// SUCCESS and starts an ACTION_SEND for that package instead of showing the dialog.
		shadowOf(context.getPackageManager()).installPackage(plus);
		share(2);
		Intent i = started(main);
		assertEquals("com.google.android.apps.plus", i.getPackage());
		assertEquals(Intent.ACTION_SEND, i.getAction());
	}

	@Test
	public void smsEmailQrCodeAndOtherApps() {
		share(3);
		Intent i = started(main);
		assertEquals("vnd.android-dir/mms-sms", i.getType());
		assertTrue(i.getStringExtra("sms_body").startsWith(awesome()));
		share(4);
		i = started(main);
		assertEquals("message/rfc822", i.getType());
		assertEquals(context.getString(R.string.app_name), i.getStringExtra(Intent.EXTRA_SUBJECT));
		share(5);
		assertEquals(context.getString(R.string.app_name), shadowOf(dialog()).getTitle());
		assertTrue(dialog().isShowing());
		share(6);
		i = started(main);
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		// The chooser wraps the text/plain send intent in EXTRA_INTENT.
		assertEquals("text/plain", ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}
}
