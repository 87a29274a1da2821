/*
 * Shows the group-tour route list: a pull-to-refresh calls updateRoute, which fetches the route
 * list and fills a DiversifyAdapter with a header row for each destination followed by that
 * destination's route rows. Tapping a route row inserts an option row directly beneath it.
 * mOpenPosition, shared by the refresh callback and the row holders, tracks that open row so only
 * one is kept open at a time. The option row opens either a browser page or the date screen for
 * its route. onViewCreated sets up the RecyclerView, layout manager and adapter, and they must
 * exist before a refresh or a tap runs.
 */
package com.selsara.boss.activity.fragment.route;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.activity.fragment.browser.BrowserFragment;
import com.selsara.boss.api.API;
import com.selsara.boss.api.APICallBack;
import com.selsara.boss.api.Route;
import com.selsara.boss.item.content.RefreshContentFragment;
import com.selsara.boss.widget.animator.ItemAnimatorUtil;
import com.selsara.boss.widget.common.RecyclerEmptyHolder;
import com.selsara.boss.widget.util.DiversifyAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 路线模块
 */

public class RouteFragment extends RefreshContentFragment {

    private LinearLayoutManager linearLayoutManager;

    private RecyclerView mRecyclerView;
    private DiversifyAdapter mDiversifyAdapter;
    /**
     * Adapter position of the inserted option row, which is always one past the route row that
     * opened it, or -1 when none is open; for example, tapping the route at position 3 sets it to
     * 4.
     */
    private int mOpenPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("跟团线路");
        return setContentView(inflater,R.layout.layout_fraction_refresh_recycler);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = findViewById(R.id.recycler);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(ItemAnimatorUtil.getThemeItemAnimator());
        mDiversifyAdapter = new DiversifyAdapter(this, mRecyclerView);
        mRecyclerView.setAdapter(mDiversifyAdapter);
    }

    private void updateRoute() {
        API.ask(Route.class).routeList().enqueue(new APICallBack<Route.RouteResponse>() {
            @Override
            public void onSuccess(Route.RouteResponse response) {
                // Restores the theme animator, because tapping a route row swaps in the default
                // one for inserting and removing option rows.
                mRecyclerView.setItemAnimator(ItemAnimatorUtil.getThemeItemAnimator());
                mDiversifyAdapter.removeAllItems();
                // 列表已清空，展开的选项行也随之消失
                mOpenPosition = -1;
                // Each destination adds its name as a header row and then all its routes, so a
                // header and its routes stay together; a null data list shows the empty-state row,
                // while an empty list leaves the adapter with no rows.
                if (response.data != null) {
                    for (Route.RouteResponse.Data dest : response.data) {
                        mDiversifyAdapter.addItem(RouteGroupViewHolder.class, dest.dest);
                        mDiversifyAdapter.addItems(RouteItemViewHolder.class, dest.route);
                    }
                } else {
                    mDiversifyAdapter.addItem(RecyclerEmptyHolder.class, "暂时还没有内容哦");
                }

            }

            @Override
            public void accomplish(boolean success) {
                // Reports completion to RefreshContentFragment whatever the success flag, so a
                // failed request still ends the refresh cycle the same way.
                RouteFragment.this.accomplish();
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh may start only when the list is empty or its first row is laid out and
        // not scrolled above the top edge.
        return mRecyclerView.getChildCount() == 0 || (mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)) == 0 && mRecyclerView.getChildAt(0).getTop() >= 0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Each pull refetches and rebuilds the whole list rather than appending to it.
        updateRoute();
    }

    /**
     * Route row; tapping it opens or closes the option row beneath it.
     */
    public class RouteItemViewHolder extends DiversifyAdapter.DiversifyHolder<Route.RouteResponse.Data.RouteData> implements View.OnClickListener {
        @DiversifyAdapter.DiversifyHolder.ID(R.id.tv_city)
        private TextView mCity;

        @DiversifyAdapter.DiversifyHolder.ID(R.id.tv_img)
        private TextView mImg;

        @DiversifyAdapter.DiversifyHolder.ID(R.id.tv_time)
        private TextView mTime;

        @DiversifyAdapter.DiversifyHolder.ID(R.id.tv_title)
        private TextView mTitle;

        // Picasso holds a Target only weakly, so the row keeps its own until the picture comes.
        private Target mPicture;

        protected RouteItemViewHolder(RecyclerView recyclerView) {
            super(recyclerView, R.layout.route_item);
            itemView.setOnClickListener(this);
        }

        @Override
        protected void bindData(int position, Route.RouteResponse.Data.RouteData route) {
            mTitle.setText(route.name);
            mCity.setText("出发城市：" + route.destName);
            // A recycled row drops the load it started for the route it showed before.
            if (mPicture != null) {
                Picasso.with(RouteFragment.this.getActivity()).cancelRequest(mPicture);
            }
            // The new Target is stored in mPicture before Picasso gets it, so the next bind can
            // cancel it; a failed load falls back to the bundled image drawable, and either result
            // is shown as the top compound drawable of mImg.
            Picasso.with(RouteFragment.this.getActivity()).load(route.picUrl).into(mPicture = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Drawable image = new BitmapDrawable(mImg.getResources(), bitmap);
                    mImg.setCompoundDrawablesWithIntrinsicBounds(null,image,null,null);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Drawable image = mImg.getResources().getDrawable(R.drawable.image);
                    mImg.setCompoundDrawablesWithIntrinsicBounds(null,image,null,null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });

        }

        @Override
        public void onClick(View v) {
            // Option rows are inserted and removed with the animator from getDefaultItemAnimator;
            // the class check avoids replacing it again on later taps.
            if (mRecyclerView.getItemAnimator().getClass() != DefaultItemAnimator.class) {
                mRecyclerView.setItemAnimator(ItemAnimatorUtil.getDefaultItemAnimator());
            }
            // Tapping the row whose option row is open closes it; otherwise any other open option
            // row is removed first, and getAdapterPosition is read again after that removal to
            // place the new one.
            if (mOpenPosition != getAdapterPosition() + 1) {
                if (mOpenPosition != -1) {
                    mDiversifyAdapter.removeItem(mOpenPosition);
                }
                mOpenPosition = getAdapterPosition() + 1;
                mDiversifyAdapter.addItem(mOpenPosition, RouteOptionViewHolder.class, getHolderData());
                // If the new option row lands at or past the last visible position, for instance
                // at 9 when 9 is the last visible, the list scrolls to bring it into view.
                if (linearLayoutManager.findLastVisibleItemPosition() <= mOpenPosition) {
                    linearLayoutManager.scrollToPosition(mOpenPosition);
                }
            } else {
                mDiversifyAdapter.removeItem(mOpenPosition);
                mOpenPosition = -1;
            }
        }
    }

    public class RouteGroupViewHolder extends DiversifyAdapter.DiversifyHolder<String> {

        @DiversifyAdapter.DiversifyHolder.ID(R.id.tag_divide)
        private View mDivide;

        @DiversifyAdapter.DiversifyHolder.ID(R.id.tv_title)
        private TextView mTitle;

        protected RouteGroupViewHolder(RecyclerView recyclerView) {
            super(recyclerView, R.layout.route_group);
        }

        @Override
        protected void bindData(int position, String title) {
            // The divider is hidden only on the very first row, so every later header gets a
            // separator from the content above it.
            mDivide.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            mTitle.setText(title);
        }
    }

    /**
     * Action row for one route; it shows fixed content, so bindData does nothing and the click
     * handler reads the route through getHolderData.
     */
    public class RouteOptionViewHolder extends DiversifyAdapter.DiversifyHolder<Route.RouteResponse.Data.RouteData> implements View.OnClickListener {
        protected RouteOptionViewHolder(RecyclerView recyclerView) {
            super(recyclerView, R.layout.route_option);
            findViewById(R.id.tv_details).setOnClickListener(this);
            findViewById(R.id.tv_date).setOnClickListener(this);
        }

        @Override
        protected void bindData(int position, Route.RouteResponse.Data.RouteData route) {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_details:
                    RouteFragment.this.newContent(BrowserFragment.class, BrowserFragment.getNetBundle("admin.example"));
                    break;

                case R.id.tv_date:
                    // The date action passes this row's route data to RouteDateFragment.
                    RouteFragment.this.newContent(RouteDateFragment.class, RouteDateFragment.getRouteDateBundle(getHolderData()));
                    break;
            }
        }
    }
}
