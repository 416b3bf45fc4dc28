/*
 * A RadioButton with centered text, its check mark replaced by a transparent color, and the font
 * chosen in preferences. Its text color is left to the theme or layout.
 */
package view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import lanrolix.fakeyou.util.MyPrefs;

public class Radiobutton extends RadioButton {

	private MyPrefs prefs;

	public Radiobutton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, defStyle);
	}

	public Radiobutton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 0);
	}

	public Radiobutton(Context context) {
		super(context);
		init(context, 0);
	}

	/**
	 * With the button drawable transparent, only the text and background show the choice. The font
	 * index must be 0 through 5 to match FontFamily.font.
	 */
	private void init(Context context, int defStyle) {
		super.setGravity(Gravity.CENTER);
		super.setButtonDrawable(android.R.color.transparent);
		if (!isInEditMode()) {
			prefs = new MyPrefs(context);
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					FontFamily.font[prefs.getFont()]));
		}
	}

}
