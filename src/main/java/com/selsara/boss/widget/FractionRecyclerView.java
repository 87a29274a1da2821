/*
 * RecyclerView that can be moved by fractions of its own size. onSizeChanged passes the new size
 * to RecyclerView and also keeps it here; the getters divide position by that size, and the
 * setters multiply by it.
 */
package com.selsara.boss.widget;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FractionRecyclerView extends RecyclerView implements FractionLayout {

	private int width;
	private int height;

	public FractionRecyclerView(Context context) {
		super(context);
	}

	public FractionRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FractionRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// RecyclerView gets the size change as well, and the fractions then use the stored width
		// and height.
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	@Override
	public float getFractionX() {
		// Returns 0 until a size has been recorded, which avoids dividing by zero.
		return width > 0 ? getX() / width : 0;
	}

	@Override
	public void setFractionX(@FloatRange(from = -1.0, to = 1.0) float fraction) {
		float x = width > 0 ? width * fraction : 0;
		setX(x);
		// At exactly -1 or 1 the list is a full size off its origin and is made INVISIBLE; values
		// in between make it VISIBLE again.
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
