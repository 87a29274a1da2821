/*
 * Editor for a whole number of zero or more, with plus and minus buttons around a text field. The
 * value lives in mValue. The focus listener copies typed text into it, and it resets both the
 * field and the value to 0 with a toast when the text is not a number or is negative. Each button
 * first runs that same check, then steps the value by one through setValue, which clamps to zero.
 */
package com.selsara.boss.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.selsara.boss.R;

public class NumberEditor extends FrameLayout implements View.OnClickListener {

	private int mValue;
	private EditText mValueView;

	public NumberEditor(Context context) {
		super(context);

		bindViews();
	}

	public NumberEditor(Context context, AttributeSet attrs) {
		super(context, attrs);

		bindViews();
	}

	public NumberEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		bindViews();
	}

	private void bindViews() {
		addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_number_editor, this, false));

		findViewById(R.id.plus).setOnClickListener(this);
		findViewById(R.id.minus).setOnClickListener(this);
		mValueView = findViewById(R.id.value);
		// Runs on both gaining and losing focus, and also when onClick calls it directly.
		mValueView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					// Empty or non-numeric text, or a number outside the int range, throws and is
					// caught below.
					mValue = Integer.parseInt(mValueView.getText().toString());
					if (mValue >= 0) {
						return;
					}
				} catch (Exception e) {
				}
				// A value that fails to parse or is negative is replaced by 0, and the user is
				// shown a toast.
				setValue(0);
				Toast.makeText(getContext(), "请输入正整数哦", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public int getValue() {
		return mValue;
	}

	public void setValue(int value) {
		// Negative input is clamped to 0.
		if (value < 0) {
			value = 0;
		}
		mValue = value;
		mValueView.setText(String.valueOf(value));
	}

	@Override
	public void onClick(View v) {
		// Takes in text typed while the field still has focus, as leaving the field would.
		mValueView.getOnFocusChangeListener().onFocusChange(mValueView, false);
		switch (v.getId()) {
		case R.id.plus:
			setValue(mValue + 1);
			break;
		case R.id.minus:
			// Minus at 0 gives -1, which setValue clamps back to 0.
			setValue(mValue - 1);
			break;
		}
	}

}
