/*
 * Hosts a stack of ContentFragment screens in the R.id.fragment container and drives the action
 * bar for them. setContentView clears the back stack and installs a root screen with no back-stack
 * entry. switchContentView adds a screen on top, hides the previous one and records the step on
 * the back stack. Fragments are tagged FLAG plus their depth, which is how the top screen and the
 * one beneath it are found. The switchLock field lets only one switch run at a time.
 */
package com.selsara.boss.item.content;

import android.animation.Animator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.activity.SelsaraActivity;
import com.selsara.boss.activity.fragment.SelsaraFragment;

public abstract class ContentFragmentActivity extends SelsaraActivity implements FragmentManager.OnBackStackChangedListener{
    private FragmentManager mFragmentManager;
    private ActionBar mActionBar;
    // Fragment currently being switched in; blocks further switches until its animation ends
    private ContentFragment switchLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is called directly because this class's own setContentView overloads take fragment
        // classes.
        super.setContentView(R.layout.layout_frame);
        mFragmentManager = getFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);
        mActionBar = getSupportActionBar();
        assert mActionBar != null;
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActionBar.setSplitBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setContentView(Class<? extends ContentFragment> fragment) {
        setContentView(fragment, null);
    }

    public void setContentView(Class<? extends ContentFragment> fragment, SelsaraFragment.SelsaraFragmentAnimatorListener listener) {
        // While a switch is in progress this call does nothing; if newInstance throws, the lock
        // stays null and the call returns silently.
        if (switchLock == null) {
            try {
                switchLock = fragment.newInstance();
            } catch (Exception ignored) {
                return;
            }

            // Synchronously pops the back stack through entry id 0, so the count read for the tag
            // is normally 0 and the root is tagged FLAG0.
            mFragmentManager.popBackStackImmediate(0,FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // The lock is released only when the new fragment's animation ends; the listener
            // removes itself so it runs once.
            switchLock.addSelsaraFragmentAnimatorListener(new SelsaraFragment.SelsaraFragmentAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    switchLock.removeSelsaraFragmentAnimatorListener(this);
                    switchLock = null;
                }
            });
            switchLock.addSelsaraFragmentAnimatorListener(listener);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment, switchLock, "FLAG"+mFragmentManager.getBackStackEntryCount());
            transaction.commit();
            // replace without addToBackStack may fire no back-stack event, so the icon is reset by
            // hand.
            onBackStackChanged();
        }
    }

    protected void switchContentView(Class<? extends ContentFragment> fragment) {
        switchContentView(fragment, null, null);
    }

    protected void switchContentView(Class<? extends ContentFragment> fragment, Bundle bundle) {
        switchContentView(fragment, bundle, null);
    }

    protected void switchContentView(Class<? extends ContentFragment> fragment, Bundle bundle, SelsaraFragment.SelsaraFragmentAnimatorListener listener) {
        if (switchLock == null) {
            try {
                switchLock = fragment.newInstance();
            } catch (Exception ignored) {
                return;
            }

            switchLock.setArguments(bundle);
            switchLock.addSelsaraFragmentAnimatorListener(new SelsaraFragment.SelsaraFragmentAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    switchLock.removeSelsaraFragmentAnimatorListener(this);
                    switchLock = null;
                }
            });
            switchLock.addSelsaraFragmentAnimatorListener(listener);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit, R.animator.fragment_pop_enter,R.animator.fragment_pop_exit);
            // Tags follow depth: at count 0 the new fragment is FLAG1 and FLAG0 is hidden; at
            // count 1 the new one is FLAG2 and FLAG1 is hidden.
            transaction.add(R.id.fragment, switchLock, "FLAG"+(mFragmentManager.getBackStackEntryCount()+1));
            transaction.hide(mFragmentManager.findFragmentByTag("FLAG"+mFragmentManager.getBackStackEntryCount()));
            // Recording the transaction lets popBackStack undo the add and the hide together,
            // using the pop animators.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    protected void popContent() {
        mFragmentManager.popBackStack();
    }

    protected void popContent(int resultCode, Bundle data) {
        mFragmentManager.popBackStack();
        // popBackStack is asynchronous, so the count still includes the entry being popped: at
        // count 2 the top is FLAG2, and this finds FLAG1, the screen about to show again, which
        // then receives the result.
        ContentFragment fragment = (ContentFragment) mFragmentManager.findFragmentByTag("FLAG"+(mFragmentManager.getBackStackEntryCount()-1));
        if (fragment != null) {
            fragment.onResponse(resultCode, data);
        }
    }

    public void setIcon(@DrawableRes int icon) {
        mActionBar.setHomeAsUpIndicator(icon);
    }

    public void setTitle(String title) {
        TextView titleView = (TextView) mActionBar.getCustomView();
        if (titleView==null) {
            mActionBar.setCustomView(R.layout.layout_action_bar);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
            titleView = (TextView) mActionBar.getCustomView();
        }

        if (title == null) {
            if (titleView.getVisibility() != View.GONE) {
                titleView.setVisibility(View.GONE);
            }
        } else {
            if (titleView.getVisibility() != View.VISIBLE) {
                titleView.setVisibility(View.VISIBLE);
            }
            titleView.setText(title);
        }
    }

    public boolean isActionBarBackgroundShow() {
        return findViewById(R.id.head).getVisibility() == View.VISIBLE;
    }

    public void hideActionBarBackground() {
        View head = findViewById(R.id.head);
        if (head.getVisibility() != View.GONE) {
            head.setVisibility(View.GONE);
        }
    }

    public void showActionBarBackground() {
        View head = findViewById(R.id.head);
        if (head.getVisibility() != View.VISIBLE) {
            head.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home pops one screen when any are stacked; at the root it returns false, leaving
                // the event unhandled here.
                if (mFragmentManager.getBackStackEntryCount() != 0) {
                    popContent();
                    return true;
                } else {
                    return false;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackStackChanged() {
        // At depth 0 the home icon is the menu icon; at any deeper level it is the back icon.
        setIcon(mFragmentManager.getBackStackEntryCount() == 0 ? R.drawable.icon_menu : R.drawable.icon_back);
    }

    /**
     * These overloads only pass through to super; the Deprecated mark flags calls that would
     * replace the frame layout set in onCreate.
     */
    @Override
    @Deprecated
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    @Deprecated
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    @Deprecated
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }
}
