package lanrolix.fakeyou.wheel.adapters;

import android.content.Context;

import java.util.Locale;

/**
 * Wheel adapter for the whole numbers from min to max, each written with a String.format
 * pattern such as "%02d".
 */
public class NumericWheelAdapter extends TextWheelAdapter {

	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		super(context);
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	CharSequence getItemText(int index) {
		// Locale.US keeps the digits Latin whatever the phone's language is.
		return String.format(Locale.US, format, min + index);
	}
}
