/*
 * A Button that draws white text in the font chosen in preferences and turns its text black while
 * pressed.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import lanrolix.fakeyou.util.MyPrefs;

public class Buttonview extends Button {

	private MyPrefs prefs;

	public Buttonview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, defStyle);
	}

	public Buttonview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 0);
	}

	public Buttonview(Context context) {
		super(context);
		init(context, 0);
	}

	/**
	 * The stored font index picks an asset name from FontFamily.font, so an index outside 0
	 * through 5 throws. Layout editor previews skip this and keep the default font.
	 */
	private void init(Context context, int defStyle) {
		super.setTextColor(Color.WHITE);
		if (!isInEditMode()) {
			prefs = new MyPrefs(context);
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					FontFamily.font[prefs.getFont()]));
		}
	}

	/**
	 * Runs on every change of press state, so the text is black while held and white again once
	 * released.
	 */
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		super.setTextColor(pressed ? Color.BLACK : Color.WHITE);
	}

}
