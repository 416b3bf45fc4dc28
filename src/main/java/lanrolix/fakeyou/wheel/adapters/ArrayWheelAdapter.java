package lanrolix.fakeyou.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array; each item shows its element's toString().
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends TextWheelAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
