/*
 * Abstract base fragment that keeps one content view, set through any setContentView overload and
 * searched by findViewById, plus inflate shortcuts that use the host activity's layout inflater.
 * It also keeps a lazily created list of animator listeners. When the framework asks for a
 * transition animator, each listener is attached to it and told whether the fragment is entering.
 * Permission requests are passed to the host activity, which must be a SelsaraActivity, and show
 * and log pass straight to DebugUtil. findViewById only works after a content view has been set.
 */
package com.selsara.boss.activity.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsara.boss.activity.SelsaraActivity;
import com.selsara.boss.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class SelsaraFragment extends Fragment {

    /**
     * Root view for every findViewById lookup; it stays null until a setContentView overload runs.
     */
    private View mContentView;
    /**
     * Null while no listener is registered: it is created on the first add and set back to null
     * when the last one is removed, and onCreateAnimator checks that null to skip building an
     * animator.
     */
    private List<SelsaraFragmentAnimatorListener> mSelsaraFragmentAnimatorListeners;

    public View getContentView() {
        return mContentView;
    }

    public View setContentView(View view) {
        return mContentView = view;
    }

    public View setContentView(LayoutInflater from, @LayoutRes int resViewId) {
        return mContentView = from.inflate(resViewId, null);
    }

    /**
     * The parent supplies only layout params; attachToRoot is false, so the caller returns the
     * view to the fragment manager, which attaches it.
     */
    public View setContentView(LayoutInflater from, ViewGroup parent, @LayoutRes int resViewId) {
        return mContentView = from.inflate(resViewId, parent, false);
    }

    /**
     * The clazz argument only fixes T at the call site; the lookup is the same as the one-argument
     * overload.
     */
    public <T extends View> T findViewById(@IdRes int id, Class<T> clazz) {
        return findViewById(id);
    }

    /**
     * Unchecked cast: if T is wrong, the ClassCastException surfaces where the caller assigns the
     * result, not inside this method.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return (T) mContentView.findViewById(id);
    }

    /**
     * All three inflate overloads need the fragment to be attached, because they go through
     * getActivity().
     */
    public View inflate(@LayoutRes int res) {
        return getActivity().getLayoutInflater().inflate(res,null);
    }

    public View inflate(@LayoutRes int res,ViewGroup viewGroup) {
        return getActivity().getLayoutInflater().inflate(res,viewGroup,false);
    }

    public View inflate(@LayoutRes int res,ViewGroup viewGroup,boolean attachToRoot) {
        return getActivity().getLayoutInflater().inflate(res,viewGroup,attachToRoot);
    }


    /**
     * Null is ignored, but adding the same listener twice registers it twice, so it gets every
     * callback twice.
     */
    public void addSelsaraFragmentAnimatorListener(SelsaraFragmentAnimatorListener selsaraFragmentAnimatorListener) {
        if (selsaraFragmentAnimatorListener != null) {
            if (mSelsaraFragmentAnimatorListeners == null) {
                mSelsaraFragmentAnimatorListeners = new ArrayList<>();
            }
            mSelsaraFragmentAnimatorListeners.add(selsaraFragmentAnimatorListener);
        }
    }

    /**
     * Removes one occurrence; when the list empties it is dropped so that onCreateAnimator again
     * returns null.
     */
    public void removeSelsaraFragmentAnimatorListener(SelsaraFragmentAnimatorListener selsaraFragmentAnimatorListener) {
        if(mSelsaraFragmentAnimatorListeners!=null){
            mSelsaraFragmentAnimatorListeners.remove(selsaraFragmentAnimatorListener);
            if(mSelsaraFragmentAnimatorListeners.size()==0){
                mSelsaraFragmentAnimatorListeners=null;
            }
        }
    }

    /**
     * Returns null when no listener is registered, which leaves the default behaviour to the
     * framework. Otherwise it loads the nextAnim resource, or uses a single-value ValueAnimator
     * when there is none, and attaches every listener. It is final, so subclasses cannot skip this
     * notification.
     */
    @Override
    public final Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator = null;
        if (mSelsaraFragmentAnimatorListeners != null) {
            // A nextAnim of 0 means the transition names no animator resource, and loading it
            // would fail.
            if (nextAnim != 0) {
                animator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
            }else{
                // placeholder animator so listeners still get notified
                animator=ValueAnimator.ofFloat(0f);
            }
            for (SelsaraFragmentAnimatorListener selsaraFragmentAnimatorListener : mSelsaraFragmentAnimatorListeners) {
                // The shared enter flag is overwritten on each call, so a listener reports the
                // direction of the latest transition that built an animator.
                selsaraFragmentAnimatorListener.enter=enter;
                animator.addListener(selsaraFragmentAnimatorListener);
            }
        }

        return animator;
    }

    /**
     * Throws ClassCastException if the host activity is not a SelsaraActivity.
     */
    private SelsaraActivity getSelsaraActivity(){
        return (SelsaraActivity) getActivity();
    }

    public void requestPermissions(SelsaraActivity.RequestPermissionsListener requestPermissionsListener, String... permissions) {
        getSelsaraActivity().requestPermissions(requestPermissionsListener, permissions);
    }

    public void requestPermissions(SelsaraActivity.RequestPermissionsListener requestPermissionsListener, int mode, String... permissions) {
        getSelsaraActivity().requestPermissions(requestPermissionsListener, mode, permissions);
    }

    public void show(String msg) {
        DebugUtil.show(getActivity(), msg);
    }

    /**
     * Arguments go unchanged to DebugUtil.log, with template as its varargs.
     */
    public void log(Object msg, Object... template) {
        DebugUtil.log(msg, template);
    }

    /**
     * A listener whose enter field is set by onCreateAnimator before the animator runs, so
     * callbacks can call isEnter to tell an enter transition from an exit one.
     */
    public static class SelsaraFragmentAnimatorListener extends AnimatorListenerAdapter {
        public boolean enter;
        public  boolean isEnter(){
            return enter;
        }
    }


}
