package com.selsara.boss.widget;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FractionRelativeLayout extends RelativeLayout implements FractionLayout {

	private int parentWidth;
	private int parentHeight;

	public FractionRelativeLayout(Context context) {
		super(context);
	}

	public FractionRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FractionRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Stores this view's own size for the fraction setters to scale by.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		parentWidth = w;
		parentHeight = h;
	}

	@Override
	public float getFractionX() {
		return parentWidth > 0 ? getX() / parentWidth : 0;
	}

	@Override
	public void setFractionX(@FloatRange(from = -1.0, to = 1.0) float fraction) {
		// Position is 0 for any fraction until a size is known. For example, width 800 and
		// fraction 0.75 gives x 600.
		float x = parentWidth > 0 ? parentWidth * fraction : 0;
		setX(x);
		// The view is hidden at exactly ±1. Any other value shows it again only from INVISIBLE,
		// not from GONE.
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
