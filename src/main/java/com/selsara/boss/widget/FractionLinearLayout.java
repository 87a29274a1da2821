/*
 * LinearLayout that can be moved by fractions of its own size. It keeps the size from its last
 * size change, converts between pixel position and fraction with it, and hides itself at exactly
 * plus or minus one full size.
 */
package com.selsara.boss.widget;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FractionLinearLayout extends LinearLayout implements FractionLayout {

	private int width;
	private int height;

	public FractionLinearLayout(Context context) {
		super(context);
	}

	public FractionLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FractionLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Saves the size that the fraction methods scale by; until the first size change both are
		// 0.
		width = w;
		height = h;
	}

	@Override
	public float getFractionX() {
		// For example, x 200 and width 400 give 0.5; with no size recorded yet the result is 0.
		return width > 0 ? getX() / width : 0;
	}

	@Override
	public void setFractionX(@FloatRange(from = -1.0, to = 1.0) float fraction) {
		float x = width > 0 ? width * fraction : 0;
		setX(x);
		// Only the exact end values hide the view; any other value makes an invisible view visible
		// again, and a GONE view stays GONE.
		if (fraction == 1 || fraction == -1) {
			setVisibility(INVISIBLE);
		} else {
			if (getVisibility() == INVISIBLE) {
				setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public float getFractionY() {
		return height > 0 ? getY() / height : 0;
	}

	@Override
	public void setFractionY(@FloatRange(from = -1.0, to = 1.0) float fraction) {
		float y = height > 0 ? height * fraction : 0;
		setY(y);
		if (fraction == 1 || fraction == -1) {
			setVisibility(INVISIBLE);
		} else {
			if (getVisibility() == INVISIBLE) {
				setVisibility(VISIBLE);
			}
		}
	}

}
