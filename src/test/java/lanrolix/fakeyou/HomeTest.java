/*
 * Robolectric tests for the home screen. They cover the schedule badge counting rows inserted
 * through DataBaseAdapter before the activity starts, the toasts shown when the schedule is empty
 * or an entry is unsupported, and the tab index each home entry opens.
 */
package lanrolix.fakeyou;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.adapter.DataBaseAdapter;
import lanrolix.fakeyou.fragment.MainFragmentActivity;
import lanrolix.fakeyou.model.BatteryBean;
import lanrolix.fakeyou.model.MessageBean;

/** Home: schedule badge, entries, toasts. */
public class HomeTest extends AppTest {


	/**
	 * One battery row and one message row, each 10 minutes ahead, are inserted before startMain so
	 * the badge reads 2 on first display. With items present, the schedule entry opens tab 6.
	 */
	@Test
	public void badgeCountsScheduledItemsAndScheduleOpens() {
		DataBaseAdapter db = db();
		BatteryBean battery = new BatteryBean();
		battery.setTime(System.currentTimeMillis() + 600000);
		battery.setTitle("Low");
		battery.setMessage("5%");
		db.insert(battery);
		MessageBean message = new MessageBean();
		message.setTime(System.currentTimeMillis() + 600000);
		message.setNumber("555");
		message.setBody("Hi");
		message.setType("receive");
		message.setTune("");
		db.insert(message);
		startMain();
		TextView badge = view(R.id.tvHome_schedule);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		tap(R.id.home_layout_schedule_setting);
		assertEquals(6, tab());
	}

	/**
	 * With nothing stored, the badge is gone, the schedule entry only toasts schedule_empty, the
	 * message entry toasts unsupport, and the tab stays at 0.
	 */
	@Test
	public void emptyScheduleHidesBadgeAndScheduleAndMessageToast() {
		startMain();
		assertEquals(View.GONE, view(R.id.tvHome_schedule).getVisibility());
		tap(R.id.home_layout_schedule_setting);
		assertEquals(context.getString(R.string.schedule_empty), toast());
		tap(R.id.home_layout_message_setting);
		assertEquals(context.getString(R.string.unsupport), toast());
		assertEquals(0, tab());
	}

	@Test
	public void eachEntryOpensItsTab() {
		// Pairs of home view id and the tab index that tapping it must select.
		int[][] entries = { { R.id.home_layout_call_setting, 1 }, { R.id.home_layout_balance_setting, 4 },
				{ R.id.home_layout_battery_setting, 5 }, { R.id.home_layout_more_setting, 7 },
				{ R.id.tvHomeHelp, 8 }, { R.id.tvHomeInfo, 9 } };
		startMain();
		for (int[] e : entries) {
			tap(e[0]);
			assertEquals(e[1], tab());
			// Each tap starts from home, since the tab host is reset to 0 and idled before the
			// next entry.
			MainFragmentActivity.getTabHost().setCurrentTab(0);
			idle();
		}
	}
}
