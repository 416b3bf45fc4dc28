/*
 * An EditText with white text, white hints at about half opacity (alpha 0x80), and the font chosen
 * in preferences.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import lanrolix.fakeyou.util.MyPrefs;

public class Editview extends EditText {

	private MyPrefs prefs;

	public Editview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, defStyle);
	}

	public Editview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 0);
	}

	public Editview(Context context) {
		super(context);
		init(context, 0);
	}

	/**
	 * Colors are set even in the layout editor. Only the font lookup, which indexes
	 * FontFamily.font with the stored value 0 through 5, is skipped there.
	 */
	private void init(Context context, int defStyle) {
		super.setTextColor(Color.WHITE);
		super.setHintTextColor(Color.parseColor("#80ffffff"));
		if (!isInEditMode()) {
			prefs = new MyPrefs(context);
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					FontFamily.font[prefs.getFont()]));
		}
	}

}
