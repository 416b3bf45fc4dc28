package lanrolix.fakeyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import lanrolix.fakeyou.adapter.DataBaseAdapter;
import lanrolix.fakeyou.fragment.MainFragmentActivity;

/**
 * Shared steps of the tests: Robolectric is the phone. AsyncTasks run inline so the schedule
 * counter is done when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Tabs.class)
public abstract class AppTest {

	/**
	 * Robolectric's TabHost reports a switch to the tab already shown, which the real one does not;
	 * MainFragmentActivity.onTabChanged would then call itself without end.
	 */
	@Implements(TabHost.class)
	public static class Tabs extends ShadowTabHost {
		@Implementation
		protected void setCurrentTab(int n) {
			if (n != getCurrentTab()) super.setCurrentTab(n);
		}

		@Implementation
		protected void setCurrentTabByTag(String tag) {
			if (!tag.equals(getCurrentTabTag())) super.setCurrentTabByTag(tag);
		}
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
		MainFragmentActivity.getCurrentTab().setCurrentTab(n);
		idle();
		return main;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) main.findViewById(id);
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

	/** The next alarm set, or null. */
	protected ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	/** The component the next alarm starts. */
	protected String alarmTarget() {
		return shadowOf(alarm().operation).getSavedIntent().getComponent().getClassName();
	}

	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
