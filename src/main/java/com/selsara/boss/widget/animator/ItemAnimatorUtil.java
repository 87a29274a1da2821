package com.selsara.boss.widget.animator;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

/**
 * Each getter builds a new animator: a RecyclerView sets its own listener on the animator it is
 * given, so two lists can't share one.
 */
public class ItemAnimatorUtil {

    public static RecyclerView.ItemAnimator getThemeItemAnimator() {
        RecyclerView.ItemAnimator themeItemAnimator = new SlideInDownAnimator();
        // Add and move run at 240 ms. Remove and change take twice as long, at 480 ms.
        themeItemAnimator.setAddDuration(240);
        themeItemAnimator.setMoveDuration(240);
        themeItemAnimator.setRemoveDuration(480);
        themeItemAnimator.setChangeDuration(480);
        return themeItemAnimator;
    }

    public static RecyclerView.ItemAnimator getDefaultItemAnimator() {
        return new DefaultItemAnimator();
    }
}
