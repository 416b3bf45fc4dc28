/*
 * Robolectric tests for the more menu (tab 7), settings (11), background (12), font (13), help (8)
 * and about (9). Rows in these lists are Buttons whose view id is their position, and row()
 * presses one by sending only an ACTION_UP touch. Saved choices are read back through a new
 * MyPrefs, and tab() shows where each action leads.
 */
package lanrolix.fakeyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTypeface;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.adapter.BackgroundAdapter;
import lanrolix.fakeyou.fragment.MainFragmentActivity;
import lanrolix.fakeyou.util.MyPrefs;
import view.FontFamily;
import view.Textview;

/** More menu, settings, background, font, password, help and about. */
public class MenuTest extends AppTest {

	/**
	 * A new MyPrefs per call reads whatever the code under test saved.
	 */
	private MyPrefs prefs() {
		return new MyPrefs(context);
	}


	/**
	 * The button is found by an id equal to its list position, and a lone ACTION_UP at (1,1) is
	 * the event that triggers it.
	 */
	private Button row(int list, int position) {
		Button b = view(list).findViewById(position);
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		return b;
	}

	/**
	 * Reads the family name recorded by the shadow typeface, which is compared with
	 * FontFamily.font entries.
	 */
	private static String font(Typeface t) {
		return ((ShadowTypeface) Shadow.extract(t)).getFontDescription().getFamilyName();
	}

	/**
	 * Rows 1 to 4 each start an intent: two open app_link, one opens video_link and one sends mail
	 * to feedback_mail. Row 0 opens tab 10 and row 5 opens tab 11, with a return to tab 7 between
	 * them.
	 */
	@Test
	public void moreRowsOpenShareSettingsAndLinks() {
		startTab(7);
		String[][] links = { { Intent.ACTION_VIEW, context.getString(R.string.app_link) },
				{ Intent.ACTION_VIEW, context.getString(R.string.app_link) },
				{ Intent.ACTION_VIEW, context.getString(R.string.video_link) },
				{ Intent.ACTION_SENDTO, "mailto:" + context.getString(R.string.feedback_mail) } };
		for (int i = 0; i < links.length; i++) {
			row(R.id.more_list, i + 1);
			Intent intent = started(main);
			assertEquals(links[i][0], intent.getAction());
			assertEquals(Uri.parse(links[i][1]), intent.getData());
		}
		row(R.id.more_list, 0);
		assertEquals(10, tab());
		MainFragmentActivity.getTabHost().setCurrentTab(7);
		idle();
		row(R.id.more_list, 5);
		assertEquals(11, tab());
	}

	/**
	 * In settings, row 0 opens the background tab (12) and row 1 opens the font tab (13).
	 */
	@Test
	public void settingsRowsOpenBackgroundAndFont() {
		startTab(11);
		row(R.id.font_list, 0);
		assertEquals(12, tab());
		MainFragmentActivity.getTabHost().setCurrentTab(11);
		idle();
		row(R.id.font_list, 1);
		assertEquals(13, tab());
	}

	/**
	 * Settings row 2 opens the password dialog, which must be showing.
	 */
	private AlertDialog passwordDialog() {
		row(R.id.font_list, 2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		return d;
	}

	/**
	 * The dialog's custom view is the password EditText itself.
	 */
	private EditText field(AlertDialog d) {
		return (EditText) shadowOf(d).getView();
	}

	/**
	 * OK saves the typed password and closes the dialog. Reopening shows the saved value, and the
	 * neutral button clears it to "".
	 */
	@Test
	public void passwordOkSavesAndRemoveClears() {
		startTab(11);
		AlertDialog d = passwordDialog();
		field(d).setText("abc");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("abc", prefs().getPassword());
		assertFalse(d.isShowing());
		d = passwordDialog();
		assertEquals("abc", field(d).getText().toString());
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("", prefs().getPassword());
	}

	/**
	 * OK with an empty field shakes it, keeps the dialog open and saves nothing.
	 */
	@Test
	public void emptyPasswordShakesAndDialogStays() {
		startTab(11);
		AlertDialog d = passwordDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(field(d).getAnimation());
		assertTrue(d.isShowing());
		assertEquals("", prefs().getPassword());
	}

	/**
	 * The pager starts on page 3. Dragging right from x=50 to 300 moves to page 2, and the radio
	 * row follows. Set saves 2, returns to settings, and the tab host background is built from
	 * BACKGROUNDS[2].
	 */
	@Test
	public void backgroundSwipeMovesRadioAndSetShowsIt() {
		startTab(12);
		ViewPager pager = view(R.id.view_pager);
		RadioGroup radios = view(R.id.rgBackgroup);
		assertTrue(((RadioButton) radios.getChildAt(3)).isChecked());
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		for (int x = 100; x <= 300; x += 50) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, 300, 100, 0));
		idle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(((RadioButton) radios.getChildAt(2)).isChecked());
		view(R.id.rbBg_set).performClick();
		idle();
		assertEquals(2, prefs().getBG());
		assertEquals(11, tab());
		assertEquals(BackgroundAdapter.BACKGROUNDS[2],
				shadowOf(main.findViewById(android.R.id.tabhost).getBackground()).getCreatedFromResId());
	}

	/**
	 * Each font row shows its name from font_list in its own FontFamily face. Picking row 2 saves
	 * font 2, returns to settings and makes a new Textview use that face.
	 */
	@Test
	public void fontRowsShowTheirFontAndChoiceIsUsed() {
		startTab(13);
		String[] names = context.getResources().getStringArray(R.array.font_list);
		for (int i = 0; i < names.length; i++) {
			Button b = view(R.id.font_list).findViewById(i);
			assertEquals(names[i], b.getText().toString());
			assertEquals(FontFamily.font[i], font(b.getTypeface()));
		}
		row(R.id.font_list, 2);
		assertEquals(2, prefs().getFont());
		assertEquals(11, tab());
		assertEquals(FontFamily.font[2], font(new Textview(main).getTypeface()));
	}

	/**
	 * Depth-first search for a TextView with exactly this text. A match that is not shown returns
	 * false, so the search goes on through its siblings.
	 */
	private boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.isShown();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	/**
	 * The help tab must show help_text, and the about tab must show the version line and a link
	 * text starting with "Fake Calls Pro".
	 */
	@Test
	public void helpTextAndAboutVersion() {
		startTab(8);
		assertTrue(shows(main.getWindow().getDecorView(), context.getString(R.string.help_text)));
		MainFragmentActivity.getTabHost().setCurrentTab(9);
		idle();
		assertEquals("version : 1.0", this.<TextView>view(R.id.about_txt_publish).getText().toString());
		assertTrue(this.<TextView>view(R.id.about_txt_link).getText().toString().startsWith("Fake Calls Pro"));
	}
}
