package com.selsara.boss.widget;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FractionScrollViewLayout extends ScrollView implements FractionLayout {

	private int width;
	private int height;

	public FractionScrollViewLayout(Context context) {
		super(context);
	}

	public FractionScrollViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FractionScrollViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * This view's own size, the base for every fraction.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	@Override
	public float getFractionX() {
		return width > 0 ? getX() / width : 0;
	}

	@Override
	public void setFractionX(@FloatRange(from = -1.0, to = 1.0) float fraction) {
		// Without a size, any fraction maps to 0. For example, width 400 and fraction
		// -1 gives x -400 and hides the view.
		float x = width > 0 ? width * fraction : 0;
		setX(x);
		// Exactly ±1 hides it. Other values restore visibility only when it was INVISIBLE, so GONE
		// persists.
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
