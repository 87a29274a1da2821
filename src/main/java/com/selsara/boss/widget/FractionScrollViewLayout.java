package com.selsara.boss.widget;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FractionScrollViewLayout extends ScrollView implements FractionLayout {

	private int parentWidth;
	private int parentHeight;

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
		parentWidth = w;
		parentHeight = h;
	}

	@Override
	public float getFractionX() {
		return parentWidth > 0 ? getX() / parentWidth : 0;
	}

	@Override
	public void setFractionX(@FloatRange(from = -1.0, to = 1.0) float fraction) {
		// Without a size, any fraction maps to 0. For example, height-free width 400 and fraction
		// -1 gives x -400 and hides the view.
		float x = parentWidth > 0 ? parentWidth * fraction : 0;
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
		return parentHeight > 0 ? getY() / parentHeight : 0;
	}

	@Override
	public void setFractionY(@FloatRange(from = -1.0, to = 1.0) float fraction) {
		float y = parentHeight > 0 ? parentHeight * fraction : 0;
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
