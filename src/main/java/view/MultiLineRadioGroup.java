package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose RadioButtons may sit in several nested rows. Checking one of them, by
 * touch or through onClick(RadioButton), unchecks all the others and is reported to the
 * OnMultiCheckedChangeListener. A button unchecked by code simply leaves none checked.
 */
public class MultiLineRadioGroup extends LinearLayout {

	public interface OnMultiCheckedChangeListener {
		void onMultiCheckedChanged(MultiLineRadioGroup group, int checkedId,
				RadioButton selectedButton);
	}

	private final List<RadioButton> buttons = new ArrayList<>();
	private OnMultiCheckedChangeListener listener;
	/**
	 * True while the group itself checks and unchecks buttons, so that its button listener
	 * leaves those changes alone.
	 */
	private boolean updating;
	private final CompoundButton.OnCheckedChangeListener buttonListener =
			new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (isChecked && !updating) {
						onClick((RadioButton) button);
					}
				}
			};

	public MultiLineRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MultiLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiLineRadioGroup(Context context) {
		super(context);
	}

	/**
	 * Sets the listener and at once reports the button that is already checked, if any, so the
	 * listener starts from what the group shows.
	 */
	public void setOnMultiCheckedChangeListener(OnMultiCheckedChangeListener l) {
		listener = l;
		RadioButton checked = checkedButton();
		if (listener != null && checked != null) {
			listener.onMultiCheckedChanged(this, checked.getId(), checked);
		}
	}

	/**
	 * @return the id of the checked RadioButton, or View.NO_ID when none is checked
	 */
	public int getCheckedRadioButtonId() {
		RadioButton checked = checkedButton();
		return checked == null ? View.NO_ID : checked.getId();
	}

	/**
	 * Checks the button, unchecks every other one and reports the choice, even when the button
	 * was checked already.
	 */
	public void onClick(RadioButton button) {
		updating = true;
		button.setChecked(true);
		uncheckAllBut(button);
		updating = false;
		if (listener != null) {
			listener.onMultiCheckedChanged(this, button.getId(), button);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		collectButtons(this);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		collectButtons(child);
	}

	private RadioButton checkedButton() {
		for (RadioButton button : buttons) {
			if (button.isChecked()) {
				return button;
			}
		}
		return null;
	}

	private void uncheckAllBut(RadioButton keep) {
		for (RadioButton button : buttons) {
			if (button != keep && button.isChecked()) {
				button.setChecked(false);
			}
		}
	}

	/**
	 * Takes in the RadioButtons found in view and below it. Of several buttons checked in a
	 * layout, the last one found stays checked.
	 */
	private void collectButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (!buttons.contains(button)) {
				buttons.add(button);
				button.setOnCheckedChangeListener(buttonListener);
				if (button.isChecked()) {
					updating = true;
					uncheckAllBut(button);
					updating = false;
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectButtons(group.getChildAt(i));
			}
		}
	}
}
