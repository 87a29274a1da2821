/*
 * Wheel picker of evenly spaced integers. setData builds the values array and the two-digit labels
 * shown on the wheel, and it must run before setValue or getValue, which map between a value and
 * the wheel's position through that array.
 */
package com.selsara.boss.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.selsara.boss.widget.github.wheelview.WheelView;

import java.util.ArrayList;

public class NumberWheelView extends WheelView {

	private int[] values;

	public NumberWheelView(Context context) {
		super(context);
	}

	public NumberWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setData(int min, int max, int step) {
		// Rounds up so the last step is counted. For example, min 1, max 10, step 3 gives ceil(10
		// / 3) = 4 values: 1, 4, 7, 10.
		values = new int[(int) Math.ceil((double) (max - min + 1) / step)];
		ArrayList<String> data = new ArrayList<String>(values.length);
		for (int i = min; i <= max; i += step) {
			values[data.size()] = i;
			// Pads single digits with a leading zero, so 5 is labelled 05.
			data.add(String.format("%02d", i));
		}
		setData(data);
	}
	
	/**
	 * A value that is not in the array selects the first entry.
	 */
	public void setValue(int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				setDefault(i);
				return;
			}
		}
		setDefault(0);
	}
	
	public int getValue() {
		// Uses the wheel's selected position as the index into values.
		return values[getSelected()];
	}

}
