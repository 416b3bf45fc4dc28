/*
 * Checks launch and leaving: the splash handing over to MainFragmentActivity, the broadcast that
 * closes main, the password lock shown by the splash, and back navigation across the tabs. Each
 * splash wait polls up to 100 times, sleeping 50 ms and then idling the main looper. lockDialog
 * saves a password, clears earlier dialogs, and keeps the new activity in the splash field, which
 * the lock tests then assert on.
 */
package lanrolix.fakeyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.activities.Splash_Activity;
import lanrolix.fakeyou.fragment.MainFragmentActivity;
import lanrolix.fakeyou.util.MyPrefs;

/** Start, password lock, back and exit. */
public class StartTest extends AppTest {

	@Test
	public void splashOpensMainScreenOnHomeTab() throws Exception {
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			idle();
			next = started(splash);
		}
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// If the splash still posted work after finishing, the main looper would not be idle after
		// these waits.
		Thread.sleep(150);
		idle();
		Thread.sleep(150);
		assertTrue("the splash ticker stopped", shadowOf(Looper.getMainLooper()).isIdle());
		startMain();
		assertEquals(0, MainFragmentActivity.getTabHost().getCurrentTab());
	}

	@Test
	public void callScreenBroadcastClosesMainWhichKeepsOneReceiver() {
		ActivityController<MainFragmentActivity> c = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		// A pause and resume first means that a receiver registered again on resume must also be
		// gone after destroy.
		c.pause().resume();
		// This action string is the one the assert below looks for among the registered receivers;
		// sending it should finish main.
		context.sendBroadcast(new Intent("fakeyou.pro.receiver"));
		idle();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf((Application) context).getRegisteredReceivers())
			assertFalse(w.intentFilter.hasAction("fakeyou.pro.receiver"));
	}

	private Splash_Activity splash;

	private Dialog lockDialog() throws Exception {
		new MyPrefs(context).setPassword("Secret");
		// The reset drops dialogs from earlier steps, so the loop waits for this splash's own lock
		// dialog.
		ShadowDialog.reset();
		splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void lockTakesPasswordInAnyCase() throws Exception {
		Dialog d = lockDialog();
		EditText field = d.findViewById(R.id.password_text);
		field.setText("wrong");
		d.findViewById(R.id.btnok).performClick();
		assertEquals("", field.getText().toString());
		// A wrong password empties the field, sets an animation on it, and keeps the dialog open.
		assertNotNull(field.getAnimation());
		assertTrue(d.isShowing());
		// This differs from "Secret" only in letter case, and it is still accepted.
		field.setText("sECRET");
		d.findViewById(R.id.btnok).performClick();
		assertEquals("Welcome back", toast());
		assertFalse(d.isShowing());
		// Moving the looper clock 500 ms lets any delayed start of main run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(MainFragmentActivity.class.getName(), started(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void lockCancelOrBackClosesApp() throws Exception {
		lockDialog().findViewById(R.id.btnCancle).performClick();
		assertTrue(splash.isFinishing());
		// A second lockDialog builds a new splash, so the asserts below apply to the one that back
		// was pressed on.
		lockDialog().onBackPressed();
		idle();
		assertTrue(splash.isFinishing());
		assertNull(started(splash));
	}

	@Test
	public void backGoesToEachTabsParentAndHomeOffersExit() {
		// parent[tab] is the tab expected after pressing the button inside that tab. Index 0 is
		// skipped because the loop starts at 1; for example, tab 2 goes back to 1 and tab 12 to
		// 11.
		int[] parent = { 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 7, 7, 11, 11 };
		startMain();
		for (int tab = 1; tab < parent.length; tab++) {
			MainFragmentActivity.getTabHost().setCurrentTab(tab);
			idle();
			View v = main.findViewById(R.id.realtabcontent);
			// Follows first children down from the content container, and the first Button met is
			// clicked.
			while (!(v instanceof Button)) {
				v = ((ViewGroup) v).getChildAt(0);
			}
			v.performClick();
			idle();
			assertEquals("tab " + tab, parent[tab], MainFragmentActivity.getTabHost().getCurrentTab());
		}
		MainFragmentActivity.getTabHost().setCurrentTab(0);
		idle();
		main.onBackPressed();
		idle();
		// Back on the home tab brings up an exit dialog, and its positive button finishes main.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}
}
