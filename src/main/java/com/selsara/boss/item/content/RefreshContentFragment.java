/*
 * Adds pull-to-refresh to a content screen. Once the entering animation ends, the
 * FractionRefreshLayout with id refresh gets this fragment as its PtrHandler, and an automatic
 * refresh starts. Subclasses supply the handler callbacks and call accomplish when loading is
 * done.
 */
package com.selsara.boss.item.content;

import android.animation.Animator;
import android.os.Bundle;

import com.selsara.boss.R;
import com.selsara.boss.widget.FractionRefreshLayout;

import in.srain.cube.views.ptr.PtrHandler;

public abstract class RefreshContentFragment extends ContentFragment implements PtrHandler {
    private FractionRefreshLayout mRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnimatorListener();
    }

    private void setAnimatorListener() {
        addSelsaraFragmentAnimatorListener(new SelsaraFragmentAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener removes itself, so later animations, such as returning from a
                // pushed screen, do not start another refresh.
                getRefreshLayout().setPtrHandler(RefreshContentFragment.this);
                removeSelsaraFragmentAnimatorListener(this);
                refresh();
            }
        });
    }

    /**
     * The layout is looked up once and cached.
     */
    private FractionRefreshLayout getRefreshLayout() {
        if (mRefreshLayout == null) {
            mRefreshLayout = findViewById(R.id.refresh);
        }
        return mRefreshLayout;
    }

    public void refresh() {
        getRefreshLayout().autoRefresh();
    }

    public void accomplish() {
        getRefreshLayout().refreshComplete();
    }

}
