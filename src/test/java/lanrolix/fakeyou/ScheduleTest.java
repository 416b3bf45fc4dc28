/*
 * Robolectric tests for the schedule list (tab 6). Calls, messages and battery rows are inserted
 * through db(), a balance row is enabled through MyPrefs, and each row's detail text is then read.
 * The tests also remove rows with the close icon (child id 0) or the long-press Delete menu; when
 * the list empties, the user goes home. The tall-screen qualifier lets getChildAt reach every row
 * of the list.
 */
package lanrolix.fakeyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.fakeyou.pro.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import lanrolix.fakeyou.model.*;
import lanrolix.fakeyou.util.MyPrefs;
import lanrolix.fakeyou.util.Utility;

/** Schedule list: rows shown, close icon and long-press Delete, empty list goes home; list text rules. */
@Config(qualifiers = "h2000dp")
public class ScheduleTest extends AppTest {

	/**
	 * Fixed time for dated rows, so the expected "Time :" text can be built from the same value
	 * with Utility.date.
	 */
	private static final long T = 4102444800000L;

	private void call(String name, long time, long duration) {
		CallBean c = new CallBean();
		c.setName(name); c.setNumber("555"); c.setTime(time); c.setType("incoming");
		c.setOption("true"); c.setDuration(duration);
		db().insert(c);
	}

	private void message(long time, String body) {
		MessageBean m = new MessageBean();
		m.setNumber("777"); m.setBody(body); m.setTime(time); m.setType("receive");
		db().insert(m);
	}

	private ListView open() {
		startMain();
		tap(R.id.home_layout_schedule_setting);
		assertEquals(6, tab());
		return view(R.id.schedule_list);
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Row count of a table; the cursor is closed after counting.
	 */
	private int count(String table) {
		Cursor c = db().fetchAllData(table);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Four rows in order: call, message, battery, then balance from the preferences. A duration of
	 * 150 s shows as "2 Minutes." (150/60 = 2). The message body is cut to its first 20
	 * characters, "Hello there my frien", plus "...".
	 */
	@Test
	public void listShowsCallsMessagesBatteryAndBalance() {
		call("Bob", T, 150);
		message(T, "Hello there my friend, how are you\nBye");
		BatteryBean b = new BatteryBean();
		b.setTime(T); b.setTitle("Low"); b.setMessage("Plug in");
		db().insert(b);
		MyPrefs p = new MyPrefs(context);
		p.setBalanceEnable(true); p.setBalanceNum("*111#"); p.setBalanceMessage("10 USD");
		ListView list = open();
		String t = "Time : " + Utility.date("" + T);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Call", text(list, 0, R.id.tvSchedule_header));
		assertEquals(t + "\nName : Bob\nNumber : 555\nType : incoming\nScreen Option : true\nCall Duration : 2 Minutes.",
				text(list, 0, R.id.tvSchedule_detail));
		assertEquals(t + "\nType : receive\nRecipient : 777\nMessage : Hello there my frien...", text(list, 1, R.id.tvSchedule_detail));
		assertEquals("Battery", text(list, 2, R.id.tvSchedule_header));
		assertEquals(t + "\nTitle : Low\nMessage : Plug in", text(list, 2, R.id.tvSchedule_detail));
		assertEquals("Balance", text(list, 3, R.id.tvSchedule_header));
		assertEquals("Status : Enable\nNumber : *111#\nMessage : 10 USD", text(list, 3, R.id.tvSchedule_detail));
	}

	/**
	 * Time -1 shows "on phone shake". An empty name drops the Name line, 59 s shows no duration
	 * line while 60 s shows "1 Minutes.", and the message body is cut at its first newline.
	 */
	@Test
	public void listTextRules() {
		call("", -1, 59);
		call("Ann", T, 60);
		message(-1, "Hi\nthere");
		ListView list = open();
		assertEquals("Time : on phone shake\nNumber : 555\nType : incoming\nScreen Option : true", text(list, 0, R.id.tvSchedule_detail));
		assertTrue(text(list, 1, R.id.tvSchedule_detail).endsWith("\nName : Ann\nNumber : 555\nType : incoming\nScreen Option : true\nCall Duration : 1 Minutes."));
		assertEquals("Time : on phone shake\nType : receive\nRecipient : 777\nMessage : Hi...", text(list, 2, R.id.tvSchedule_detail));
	}

	/**
	 * Closing the call deletes its row and leaves the Balance row. Closing that disables balance
	 * in the preferences, and the empty list returns to tab 0.
	 */
	@Test
	public void closeIconRemovesOneAndEmptyListGoesHome() {
		call("Bob", T, 0);
		new MyPrefs(context).setBalanceEnable(true);
		ListView list = open();
		list.getChildAt(0).findViewById(0).performClick();
		idle();
		assertEquals(0, count("Call"));
		assertEquals("Balance", text(list, 0, R.id.tvSchedule_header));
		assertEquals(1, list.getChildCount());
		list.getChildAt(0).findViewById(0).performClick();
		idle();
		assertFalse(new MyPrefs(context).isBalanceEnable());
		assertEquals(0, tab());
	}

	/**
	 * Long-pressing the message row offers Delete, which removes only that message and leaves the
	 * call as the single row.
	 */
	@Test
	public void longPressDeleteRemovesOne() {
		call("Bob", T, 0);
		message(T, "Hi");
		ListView list = open();
		assertTrue(list.getChildAt(1).performLongClick());
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu.getListView()).performItemClick(0);
		idle();
		assertEquals(1, count("Call"));
		assertEquals(0, count("Message"));
		assertEquals(1, list.getChildCount());
		assertEquals("Call", text(list, 0, R.id.tvSchedule_header));
	}
}
