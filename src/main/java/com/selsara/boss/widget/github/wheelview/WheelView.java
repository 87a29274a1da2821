package com.selsara.boss.widget.github.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Vertical wheel of strings. It holds a NumberPicker whose values are the indexes of the strings,
 * so getSelected() is the index of the string showing.
 */
public class WheelView extends FrameLayout {

	private NumberPicker mPicker;
	private OnSelectListener mOnSelectListener;

	public WheelView(Context context) {
		super(context);

		initView();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	private void initView() {
		mPicker = new NumberPicker(getContext());
		// The strings are only turned, never typed.
		mPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mOnSelectListener != null) {
					mOnSelectListener.onSelect(newVal);
				}
			}
		});
		addView(mPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setData(List<String> data) {
		// The old strings go first, so the range never outgrows the strings shown.
		mPicker.setDisplayedValues(null);
		mPicker.setMinValue(0);
		mPicker.setMaxValue(data.size() - 1);
		mPicker.setDisplayedValues(data.toArray(new String[data.size()]));
	}

	public void setDefault(int index) {
		mPicker.setValue(index);
	}

	public int getSelected() {
		return mPicker.getValue();
	}

	/**
	 * Called when the user turns the wheel, not for setDefault.
	 */
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void onSelect(int selected);
	}
}
