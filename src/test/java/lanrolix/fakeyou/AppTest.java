package lanrolix.fakeyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import lanrolix.fakeyou.adapter.DataBaseAdapter;
import lanrolix.fakeyou.fragment.MainFragmentActivity;

/**
 * Shared steps of the tests: Robolectric is the phone. AsyncTasks run inline so the schedule
 * counter is done when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTest.RealTabHost.class, AppTest.RealTabSpec.class })
public abstract class AppTest {

	/** Runs the real TabHost: Robolectric's ShadowTabHost calls onTabChanged again on every setCurrentTabByTag. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** Runs the real TabSpec, which the real TabHost needs. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	protected Context context;
	protected MainFragmentActivity main;

	@Before
	public void setUpPhone() {
		context = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main screen, started as the splash starts it, on the home tab. */
	protected MainFragmentActivity startMain() {
		main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		idle();
		return main;
	}

	/** Taps the view with this id on the main screen, then lets the screen settle. */
	protected void tap(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	/** The main screen on tab n, switched the way the app's own taps switch it. */
	protected MainFragmentActivity startTab(int n) {
		startMain();
		MainFragmentActivity.getTabHost().setCurrentTab(n);
		idle();
		return main;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) main.findViewById(id);
	}

	protected void check(int id) {
		((CompoundButton) main.findViewById(id)).setChecked(true);
		idle();
	}

	protected static int tab() {
		return MainFragmentActivity.getTabHost().getCurrentTab();
	}

	protected void type(int id, String text) {
		((TextView) main.findViewById(id)).setText(text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected DataBaseAdapter db() {
		return new DataBaseAdapter(context).open();
	}

	/** The next alarm set, or null; it stays set. */
	protected ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/** The component the next alarm starts. */
	protected String alarmTarget() {
		return shadowOf(alarm().operation).getSavedIntent().getComponent().getClassName();
	}

	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
