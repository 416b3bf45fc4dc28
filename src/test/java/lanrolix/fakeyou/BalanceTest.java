/*
 * Drives the balance panel of the main screen and reads back what it stored in MyPrefs, then
 * checks the outgoing-call side, where an enabled, saved balance number is swallowed and answered
 * with the balance screen. The settings tests go through open(), and saved() joins the flag,
 * number and message as "flag|number|message". The interception tests write MyPrefs directly
 * through save() and dial through call().
 */
package lanrolix.fakeyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.*;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.*;
import android.widget.*;

import com.lanrolix.fakeyou.pro.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import lanrolix.fakeyou.activities.Screen_Balance;
import lanrolix.fakeyou.util.MyPrefs;

/** Balance message setup, and the balance check intercepted. */
public class BalanceTest extends AppTest {

	/**
	 * Native graphics mode makes the wheel draw real pixels, which the middle-row check below
	 * reads.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void defaultTextFollowsWheelAndAmountAndIsSavedWithPickedNumber() {
		// The fake provider answers the contact lookup with "*1 41#"; the expected saved "*141#"
		// shows the space is dropped.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new MessageTest.Fake(Phone.NUMBER, "*1 41#"));
		open();
		check(R.id.tbBalance_enable);
		tap(R.id.llBalanceContact);
		MessageTest.result(main, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
		check(R.id.rbBalance_default);
		type(R.id.etBalance_entered, "12.5");
		View w = view(R.id.wheelBalance);
		// An 80-pixel upward drag, with all three events stamped at time t, turns the wheel, so
		// after idle the message carries both the amount and the pound sign.
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 20, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 20, 0));
		idle();
		assertEquals("Your account balance is £ 12.5.", ((TextView) view(R.id.tvBalance_message_default)).getText().toString());
		// The wheel shows the chosen symbol: its white text crosses the middle row.
		Bitmap b = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
		// On a black background only the white wheel text passes the red threshold of 150 on the
		// middle row.
		b.eraseColor(Color.BLACK);
		w.draw(new Canvas(b));
		int light = 0;
		for (int x = 0; x < b.getWidth(); x++)
			if (Color.red(b.getPixel(x, b.getHeight() / 2)) > 150) light++;
		assertTrue(light > 0);
		tap(R.id.rbBalance_set);
		assertEquals("true|*141#|Your account balance is £ 12.5.", saved());
		assertEquals(context.getString(R.string.balance_sets), toast());
		assertEquals(0, tab());
	}

	/**
	 * Disabled, a bare number saves with an empty message. Enabled, an empty number and then an
	 * empty custom text each shake their field and save nothing. The number loses its spaces ("1
	 * 2" becomes "12") and the message is trimmed.
	 */
	@Test
	public void enabledNeedsNumberAndTextWhileDisabledSavesAsIs() {
		open();
		type(R.id.etBalance_number, "9");
		tap(R.id.rbBalance_set);
		assertEquals("false|9|", saved());
		open();
		check(R.id.tbBalance_enable);
		// This click is not followed by idle, so the shake animation is still attached when it is
		// read.
		view(R.id.rbBalance_set).performClick();
		assertNotNull(view(R.id.etBalance_number).getAnimation());
		type(R.id.etBalance_number, "1 2");
		view(R.id.rbBalance_set).performClick();
		assertNotNull(view(R.id.etBalance_message_custom).getAnimation());
		assertEquals("false|9|", saved());
		type(R.id.etBalance_message_custom, " Balance: 5 ");
		tap(R.id.rbBalance_set);
		assertEquals("true|12|Balance: 5", saved());
		open();
		tap(R.id.rbBalance_set);
		assertEquals("true|12|Balance: 5", saved());
	}

	/**
	 * The matching number leaves null result data, so the call is cancelled. No dialog shows at
	 * once; it appears within 800 ms, and OK finishes the screen.
	 */
	@Test
	public void savedNumberIsCancelledAndBalanceShown() {
		save(true);
		assertNull(call("*141#"));
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Screen_Balance.class.getName(), shown.getComponent().getClassName());
		Screen_Balance screen = Robolectric.buildActivity(Screen_Balance.class, shown).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your balance is $ 5.", ((TextView) d.findViewById(R.id.textViewBalanceMessage)).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Another number, or a disabled setting, keeps the number as result data and starts no screen.
	 */
	@Test
	public void otherNumberOrDisabledGoesThrough() {
		save(true);
		assertEquals("555", call("555"));
		save(false);
		assertEquals("*141#", call("*141#"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Main starts only once per test, so later calls in the same test reuse one screen.
	 */
	private void open() {
		if (main == null) startMain();
		tap(R.id.home_layout_balance_setting);
	}


	private String saved() {
		MyPrefs p = new MyPrefs(context);
		return p.isBalanceEnable() + "|" + p.getBalanceNum() + "|" + p.getBalanceMessage();
	}

	private void save(boolean on) {
		MyPrefs p = new MyPrefs(context);
		p.setBalanceEnable(on);
		p.setBalanceNum("*141#");
		p.setBalanceMessage("Your balance is $ 5.");
	}

	/**
	 * The number is the initial result data. The final receiver reads what is left after the app's
	 * receivers have run, and "not delivered" stays only if it never ran.
	 */
	private String call(String number) {
		String[] out = { "not delivered" };
		context.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				out[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		idle();
		return out[0];
	}
}
