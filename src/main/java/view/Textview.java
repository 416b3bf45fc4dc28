/*
 * A TextView with white text and the typeface chosen in preferences.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import lanrolix.fakeyou.util.MyPrefs;

public class Textview extends TextView {

	private MyPrefs prefs;

	public Textview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, defStyle);
	}

	public Textview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 0);
	}

	public Textview(Context context) {
		super(context);
		init(context, 0);
	}

	/**
	 * Outside the layout editor, the stored font index picks an asset from FontFamily.font. An
	 * index outside 0 through 5 throws here.
	 */
	private void init(Context context, int defStyle) {
		super.setTextColor(Color.WHITE);
		if (!isInEditMode()) {
			prefs = new MyPrefs(context);
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					FontFamily.font[prefs.getFont()]));
		}
	}
}
