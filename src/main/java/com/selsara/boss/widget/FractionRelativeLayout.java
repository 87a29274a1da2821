package com.selsara.boss.widget;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FractionRelativeLayout extends RelativeLayout implements FractionLayout {

	private int width;
	private int height;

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
		width = w;
		height = h;
	}

	@Override
	public float getFractionX() {
		return width > 0 ? getX() / width : 0;
	}

	@Override
	public void setFractionX(@FloatRange(from = -1.0, to = 1.0) float fraction) {
		// Position is 0 for any fraction until a size is known. For example, width 800 and
		// fraction 0.75 gives x 600.
		float x = width > 0 ? width * fraction : 0;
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
