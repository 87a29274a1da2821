package com.selsara.boss.widget.animator;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

/**
 * Each getter lazily builds one shared animator. Every caller gets the same instance, so changing
 * its durations affects every list that uses it.
 */
public class ItemAnimatorUtil {

    private static RecyclerView.ItemAnimator mThemeItemAnimator;
    private static RecyclerView.ItemAnimator mDefaultItemAnimator;

    public static RecyclerView.ItemAnimator getThemeItemAnimator() {
        if (mThemeItemAnimator == null) {
            mThemeItemAnimator = new SlideInDownAnimator();
            // Add and move run at 240 ms. Remove and change take twice as long, at 480 ms.
            mThemeItemAnimator.setAddDuration(240);
            mThemeItemAnimator.setMoveDuration(240);
            mThemeItemAnimator.setRemoveDuration(480);
            mThemeItemAnimator.setChangeDuration(480);
        }
        return mThemeItemAnimator;
    }

    public static RecyclerView.ItemAnimator getDefaultItemAnimator() {
        if (mDefaultItemAnimator == null) {
            mDefaultItemAnimator = new DefaultItemAnimator();
        }
        return mDefaultItemAnimator;
    }
}
