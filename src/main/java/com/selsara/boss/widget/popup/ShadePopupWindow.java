/*
 * Full-screen popup that dims what lies behind it and pins an inflated content view to the bottom
 * of a transparent wrapper. show runs the onViewCreated hook once, then shows the window at the
 * bottom of the parent if it is not already showing. dismiss can also be triggered by touching the
 * dim area above the content. It plays an exit animation on the content and closes the window only
 * when that animation ends.
 */
package com.selsara.boss.widget.popup;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selsara.boss.R;
import com.selsara.boss.widget.util.AnimationListenerAdapter;

public class ShadePopupWindow extends PopupWindow implements View.OnTouchListener {

    private View mParent;
    private View mContent;
    private boolean isInitView = false;

    public ShadePopupWindow(ViewGroup parent, @LayoutRes int content) {
        mParent = parent;
        // Inflated against the parent for its layout params but not attached; it is placed in the
        // wrapper below.
        mContent = LayoutInflater.from(mParent.getContext()).inflate(content, parent, false);
        Animation animation = AnimationUtils.loadAnimation(mParent.getContext(), R.anim.popup_content_in);
        mContent.setAnimation(animation);

        RelativeLayout layout = new RelativeLayout(mParent.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(mContent, params);
        // The wrapper fills the window, so touches that the content does not consume reach
        // onTouch.
        layout.setOnTouchListener(this);

        setContentView(layout);

        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupBackgroundAnimation);
        // The translucent black background gives the dimmed shade.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
    }

    public View getParent() {
        return mParent;
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return getContentView().findViewById(id);
    }

    public <T extends View> T findViewById(@IdRes int id, Class<T> type) {
        return getContentView().findViewById(id);
    }

    /**
     * Hook for subclasses. The first show() calls it before the window appears.
     */
    public void onViewCreated() {}

    public void show() {
        if (!isInitView) {
            onViewCreated();
            isInitView = true;
        }
        if (!isShowing()) showAtLocation(mParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            Animation animation = AnimationUtils.loadAnimation(mParent.getContext(), R.anim.popup_content_out);
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Calls PopupWindow's dismiss directly, since this class's dismiss would only
                    // start another animation.
                    ShadePopupWindow.super.dismiss();
                }
            });
            mContent.startAnimation(animation);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both coordinates are relative to the wrapper. With the content top at 900, a press at y
        // 400 dismisses, while a press at 950 returns false and is not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < mContent.getTop()) {
            dismiss();
            return true;
        }
        return false;
    }
}
