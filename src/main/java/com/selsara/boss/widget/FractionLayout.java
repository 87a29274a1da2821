/*
 * Lets a view be placed by a fraction of its own width or height, from -1 to 1, instead of by
 * pixels.
 */
package com.selsara.boss.widget;

import android.support.annotation.FloatRange;

public interface FractionLayout {

	float getFractionX();

	void setFractionX(@FloatRange(from = -1.0, to = 1.0F) float fraction);

	float getFractionY();

	void setFractionY(@FloatRange(from = -1.0, to = 1.0F) float fraction);
}
