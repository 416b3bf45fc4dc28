package lanrolix.fakeyou.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shared base of the text wheel adapters: each item is a centred, white, one-line TextView
 * whose text comes from getItemText. A cached TextView is reused instead of making a new one.
 */
abstract class TextWheelAdapter implements WheelViewAdapter {

	private static final float TEXT_SIZE_SP = 20;

	private final Context context;
	private final DataSetObservable observers = new DataSetObservable();

	TextWheelAdapter(Context context) {
		this.context = context;
	}

	/**
	 * @return the text shown for the item at index, which lies within 0 and getItemsCount() - 1
	 */
	abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = textView(cachedView);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		view.setText("");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}

	private TextView textView(View cachedView) {
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		TextView view = new TextView(context);
		// Changing the text of a measured TextView reads its layout params, so it needs some
		// even though the wheel never adds it to a parent.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		view.setGravity(Gravity.CENTER);
		view.setMaxLines(1);
		return view;
	}
}
