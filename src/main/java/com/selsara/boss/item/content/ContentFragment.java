/*
 * Base for screens hosted by ContentFragmentActivity; each navigation and action-bar call is
 * forwarded to the activity cast from getActivity, so it only works while attached to one. The
 * fragment keeps its own title so it can restore it when it becomes visible again.
 */
package com.selsara.boss.item.content;

import android.os.Bundle;
import android.support.annotation.DrawableRes;

import com.selsara.boss.activity.fragment.SelsaraFragment;

public abstract class ContentFragment extends SelsaraFragment {
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    /**
     * The title is stored before it is pushed to the action bar so that onHiddenChanged can
     * restore it; a null title hides the title view.
     */
    public void setTitle(String title) {
        ContentFragmentActivity activity = getContentFragmentActivity();
        mTitle = title;
        activity.setTitle(mTitle);
    }

    /**
     * Empty hook, called on the revealed fragment when the one above it calls finish(resultCode,
     * data).
     */
    public void onResponse(int resultCode, Bundle data){}

    private ContentFragmentActivity getContentFragmentActivity() {
        return (ContentFragmentActivity) getActivity();
    }

    public void setIcon(@DrawableRes int icon) {
        getContentFragmentActivity().setIcon(icon);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the screen above is popped, this fragment is unhidden and its own title replaces
        // the one the popped screen set.
        if (!hidden) {
            getContentFragmentActivity().setTitle(mTitle);
        }
    }

    public void finish() {
        getContentFragmentActivity().popContent();
    }

    public void finish(int resultCode, Bundle data) {
        getContentFragmentActivity().popContent(resultCode, data);
    }

    public void newContent(Class<? extends ContentFragment> fragment) {
        getContentFragmentActivity().switchContentView(fragment);
    }

    public void newContent(Class<? extends ContentFragment> fragment, Bundle bundle) {
        getContentFragmentActivity().switchContentView(fragment, bundle);
    }

    public void newContent(Class<? extends ContentFragment> fragment, Bundle bundle, SelsaraFragmentAnimatorListener listener) {
        getContentFragmentActivity().switchContentView(fragment, bundle, listener);
    }

    public boolean isActionBarBackgroundShow() {
        return getContentFragmentActivity().isActionBarBackgroundShow();
    }

    public void hideActionBarBackground() {
        getContentFragmentActivity().hideActionBarBackground();
    }

    public void showActionBarBackground() {
        getContentFragmentActivity().showActionBarBackground();
    }
}
