/*
 * Slides an activity's page aside to reveal a menu by animating a bitmap snapshot of the page, not
 * the live page views. Construction through injection first records the window width, then adds
 * the inflated menu and an ImageView overlay to the page's container. open takes the snapshot and
 * slides the overlay to the open position, and close or a tap on the overlay slides it back and
 * hides both views. From the open state, openToAll pushes the overlay to the right window edge,
 * and closeFromAll returns it to zero. mOptionState gates every transition, so each public call
 * acts only from its one expected state.
 */
package com.selsara.boss.widget.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsara.boss.R;

public class ResideMenu {

    private static final String TAG = "ResideMenu";

    private int mWindowWidth;
    /**
     * Fraction of the window width the overlay travels on open; scrollContent also makes it the
     * overlay's scale at that point.
     */
    private float mScale = 0.7f;
    private View mMenuView;
    private View mContentView;
    private ImageView mContentCacheView;
    /**
     * Last offset applied, so animator frames repeating the same value do no work.
     */
    private float mLastPosition;
    private long mDuration = 500;

    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;
    public static final int STATE_OPEN_ALL = 2;
    /**
     * Set for the whole of each animation; since every transition needs a settled state, calls
     * made mid-animation are ignored.
     */
    public static final int STATE_BUSY = 5;
    private int mOptionState;

    public static ResideMenu injection(Activity activity, @LayoutRes int menu) {
        return new ResideMenu(activity, menu);
    }

    private ResideMenu(Activity activity, int menu) {
        measure(activity);
        layout(activity, menu);
    }

    private void measure(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        mWindowWidth = point.x;
    }

    private void layout(Activity activity, int menu) {
        // Finds the container through fixed child indexes of the decor view (child 0, then its
        // child 1) and treats the container's first child as the page.
        ViewGroup containerView = (ViewGroup) ((ViewGroup) ((ViewGroup) (activity.getWindow().getDecorView())).getChildAt(0)).getChildAt(1);
        mContentView = containerView.getChildAt(0);
        // Enabled here so showCache and updateCache can read a bitmap of the page.
        mContentView.setDrawingCacheEnabled(true);
        mMenuView = activity.getLayoutInflater().inflate(menu, null);
        mMenuView.setVisibility(View.INVISIBLE);
        containerView.addView(mMenuView);

        mContentCacheView = new ImageView(activity);
        mContentCacheView.setVisibility(View.INVISIBLE);
        mContentCacheView.setBackgroundColor(activity.getResources().getColor(R.color.background));
        // Added after the menu, so the overlay draws on top of it and covers it until moved.
        containerView.addView(mContentCacheView);
        mContentCacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void scrollContent(float value) {
        // Keeps offsets within 0 to window width and skips unchanged values.
        if (value == mLastPosition || value < 0 || value > mWindowWidth) {
            return;
        }

        mLastPosition = value;
        // Shrinks linearly with offset: with width 1080 and mScale 0.7, offset 756 gives 1 + 0.7 ×
        // (1 − 1/0.7) = 0.7, and offset 1080 gives about 0.571.
        float scale = 1 + value / mWindowWidth * (1 - 1 / mScale);

        mContentCacheView.setScaleX(scale);
        mContentCacheView.setScaleY(scale);
        // Scaling pivots on the view centre, so the visible left edge sits at x + width × (1 −
        // scale) / 2; subtracting that margin puts the edge at value (756 − 162 = 594 in the
        // example above).
        mContentCacheView.setX(value - mWindowWidth * (1 - scale) / 2f);
    }

    private void scrollContent(float begin, float end, long duration, Animator.AnimatorListener animatorListener) {
        // Marked busy before the animator starts; only the listener's onAnimationEnd sets the
        // settled state.
        mOptionState = STATE_BUSY;
        Log.d(TAG, String.format("ScrollContent: %f -> %f", begin, end));

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(begin, end);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollContent((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(animatorListener);
        valueAnimator.start();
    }

    public void open() {
        if (mOptionState == STATE_CLOSE) {
            // Snapshot and overlay must be in place before the first frame moves them.
            showCache();
            scrollContent(0, mWindowWidth * mScale, mDuration, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mOptionState = STATE_OPEN;
                }
            });
        }
    }

    public boolean isOpen() {
        return mOptionState == STATE_OPEN;
    }

    public void close() {
        if (mOptionState == STATE_OPEN) {
            scrollContent(mWindowWidth * mScale, 0, mDuration, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    closeCache();
                    mOptionState = STATE_CLOSE;
                }
            });
        }
    }

    public boolean isClose() {
        return mOptionState == STATE_CLOSE;
    }

    public void openToAll(final Runnable runnable) {
        if (mOptionState == STATE_OPEN) {
            // Runs at half duration from the open position to the full width, and sets the state
            // before running the callback.
            scrollContent(mWindowWidth * mScale, mWindowWidth, mDuration / 2, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mOptionState = STATE_OPEN_ALL;
                    if (runnable != null) runnable.run();
                }
            });
        }
    }

    public void closeFromAll() {
        if (mOptionState == STATE_OPEN_ALL) {
            // Rebuilds the snapshot so the overlay slides back showing the page as it is now, not
            // as it was on open.
            updateCache();
            scrollContent(mWindowWidth, 0, mDuration / 2, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    closeCache();
                    mOptionState = STATE_CLOSE;
                }
            });
        }
    }

    private void showCache() {
        Log.d(TAG, "ShowCache");
        if (mContentCacheView.getVisibility() == View.INVISIBLE) {
            // Resets the position so the first frame starts from the left edge.
            mContentCacheView.setX(0);
            mContentCacheView.setImageBitmap(mContentView.getDrawingCache());
            mContentCacheView.setVisibility(View.VISIBLE);
            mMenuView.setVisibility(View.VISIBLE);
        }
    }

    private void closeCache() {
        Log.d(TAG, "CloseCache");
        if (mContentCacheView.getVisibility() == View.VISIBLE) {
            mMenuView.setVisibility(View.INVISIBLE);
            mContentCacheView.setVisibility(View.INVISIBLE);
            mContentCacheView.setImageBitmap(null);
            // Dropping the cache makes the next open capture a fresh bitmap.
            mContentView.destroyDrawingCache();
        }
    }

    private void updateCache() {
        Log.d(TAG, "UpdateCache");
        if (mContentCacheView.getVisibility() == View.VISIBLE) {
            mContentView.destroyDrawingCache();
            mContentCacheView.setImageBitmap(mContentView.getDrawingCache());
        }
    }
}
