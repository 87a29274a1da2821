/*
 * Shows one store's details followed by its visit history in a single RecyclerView driven by
 * DiversifyAdapter. The first row is built from the serialized Poi in the arguments. askVisitInfo
 * then replaces the rows from position 1 onward with either an empty placeholder or one row per
 * visit. Tapping a visit row inserts a detail row directly below it, tracked by mOpenPosition, and
 * any earlier detail row is removed first, so at most one is open at a time. The menu's visit
 * action opens AgencyVisitFragment, and that fragment's success code makes this one reload the
 * visit list.
 */
package com.selsara.boss.activity.fragment.map;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.api.API;
import com.selsara.boss.api.APICallBack;
import com.selsara.boss.api.Map;
import com.selsara.boss.item.content.ContentFragment;
import com.selsara.boss.widget.FractionRecyclerView;
import com.selsara.boss.widget.common.RecyclerEmptyHolder;
import com.selsara.boss.widget.util.DiversifyAdapter;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

public class AgencyInfoFragment extends ContentFragment {
    private DiversifyAdapter mDiversifyAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Holds -1 when no detail row is open; otherwise it is the adapter position of the detail row,
     * one past the visit row that opened it.
     */
    private int mOpenPosition = -1;
    private Map.Near.Data.Poi mInfo;
    /**
     * Kept so that onClick can check the last visible position and scroll a newly inserted detail
     * row into view.
     */
    private LinearLayoutManager linearLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("门店信息");
        setHasOptionsMenu(true);
        return setContentView(new FractionRecyclerView(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) getContentView();
        mRecyclerView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getActivity()));
        // Slide-in with 300 ms add and remove durations is used for the first loads; the first tap
        // on a visit row swaps in DefaultItemAnimator.
        mRecyclerView.setItemAnimator(new SlideInDownAnimator());
        mRecyclerView.getItemAnimator().setAddDuration(300);
        mRecyclerView.getItemAnimator().setRemoveDuration(300);
        mRecyclerView.setAdapter(mDiversifyAdapter = new DiversifyAdapter(this, mRecyclerView));
        // mInfo is read later by askVisitInfo and by the menu action, so it must be assigned
        // before askVisitInfo runs.
        mDiversifyAdapter.addItem(AgencyInfoViewHolder.class, mInfo = (Map.Near.Data.Poi) getArguments().getSerializable("info"));
        askVisitInfo();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 0 is the case matched in onOptionsItemSelected.
        menu.add(Menu.NONE, 0, 0, "拜访").setIcon(R.drawable.icon_visit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                newContent(AgencyVisitFragment.class, AgencyVisitFragment.getVisitBundle(mInfo.id));
                return true;
        }
        return false;
    }

    @Override
    public void onResponse(int request, Bundle bundle) {
        // AgencyVisitFragment passes this code to finish after a successful post, so the list
        // reloads and includes the new visit.
        if (request == AgencyVisitFragment.RESPONSE_CODE_VISIT_SUCCESS)
            askVisitInfo();
    }

    public class AgencyInfoViewHolder extends DiversifyAdapter.DiversifyHolder<Map.Near.Data.Poi> {

        public AgencyInfoViewHolder(RecyclerView recyclerView) {
            super(recyclerView, R.layout.agency_info);
        }

        @Override
        public void bindData(int position, Map.Near.Data.Poi info) {
            // counts shown fields per group; a group with none is hidden
            int shown = 0;
            if (setTextViewTitleOrHide(R.id.home, info.name)) shown++;
            if (setTextViewTitleOrHide(R.id.street, info.address)) shown++;
            if (setTextViewTitleOrHide(R.id.tel, info.tel)) shown++;
            if (shown == 0)
                findViewById(R.id.ll1).setVisibility(View.GONE);
            shown = 0;
            if (setTextViewTitleOrHide(R.id.brand, info.agentName)) shown++;
            if (shown == 0)
                findViewById(R.id.ll2).setVisibility(View.GONE);
            shown = 0;
            if (setTextViewTitleOrHide(R.id.user, info.contacts)) shown++;
            if (setTextViewTitleOrHide(R.id.phone, info.phone)) shown++;
            if (shown == 0)
                findViewById(R.id.ll3).setVisibility(View.GONE);
        }

        /**
         * Returns whether the field was shown; both null and "" hide the view, while a string of
         * spaces counts as shown.
         */
        private boolean setTextViewTitleOrHide(@IdRes int textView, String name) {
            if (name == null || name.equals("")) {
                findViewById(textView).setVisibility(View.GONE);
                return false;
            } else {
                findViewById(textView, TextView.class).setText(name);
                return true;
            }
        }
    }

    public class AgencyVisitViewHolder extends DiversifyAdapter.DiversifyHolder<Map.VisitList.Data> implements View.OnClickListener {

        Map.VisitList.Data mData;
        @ID(R.id.tv_time)
        private TextView mTvTime;
        @ID(R.id.tv_title)
        private TextView mTvTitle;
        private int mPosition;
        @ID(R.id.v_time_line)
        private View mVTimeLine;

        public AgencyVisitViewHolder(RecyclerView recyclerView) {
            super(recyclerView, R.layout.agency_visit_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(int position, Map.VisitList.Data data) {
            mData = data;
            mPosition = position;
            mTvTitle.setText(data.title);
            // The time arrives in seconds; casting to long before multiplying by 1000 keeps the
            // milliseconds from overflowing an int.
            mTvTime.setText(DateFormat.format("yyyy年MM月dd日", (long) data.time * 1000));
            // Hides the line when the row is the last one. With the info row and three visits and
            // no detail open, the row at position 3 gives 1 + 3 == 4 items, so its line is GONE.
            mVTimeLine.setVisibility(((mPosition == mOpenPosition ? 2 : 1) + position) == mDiversifyAdapter.getItemCount() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // The class check means the slide-in animator is replaced only once, rather than a new
            // animator being made on every tap.
            if (mRecyclerView.getItemAnimator().getClass() != DefaultItemAnimator.class)
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // If mOpenPosition already equals this row's position plus one, this row's own detail
            // is open, so the else branch closes it.
            if (mOpenPosition != getAdapterPosition() + 1) {
                // Example: a detail is open at 2 under the row at 1. Tapping the row at 3 removes
                // position 2, the tapped row becomes 2, and its detail is inserted at 3.
                if (mOpenPosition != -1)
                    mDiversifyAdapter.removeItem(mOpenPosition);
                // Read after the removal, which moves a visit row below the old detail up by one.
                mDiversifyAdapter.addItem(mOpenPosition = getAdapterPosition() + 1, AgencyVisitDetailViewHolder.class, mData);
                // Scrolls only when the new detail row is at or beyond the last visible row, so a
                // detail that is already on screen causes no jump.
                if(linearLayoutManager.findLastVisibleItemPosition()<=mOpenPosition)
                    linearLayoutManager.scrollToPosition(mOpenPosition);
            } else {
                mDiversifyAdapter.removeItem(mOpenPosition);
                mOpenPosition = -1;
            }
        }
    }

    public class AgencyVisitDetailViewHolder extends DiversifyAdapter.DiversifyHolder<Map.VisitList.Data> {
        @ID(R.id.tv_content)
        private TextView mContent;
        @ID(R.id.v_time_line)
        private View mTimeLine;
        @ID(R.id.tv_user)
        private TextView mUser;

        public AgencyVisitDetailViewHolder(RecyclerView recyclerView) {
            super(recyclerView, R.layout.agency_visit_item_detail);
        }

        @Override
        public void bindData(int position, Map.VisitList.Data data) {
            // "hh" is the 12-hour clock. An isMe of 1 shows a fixed label for the current user
            // instead of userName, and the 1000L literal keeps the multiplication in long.
            mUser.setText(new StringBuilder().append(DateFormat.format("时间：hh:mm", data.time * 1000L)).append("      ").append("记录人：").append(data.isMe == 1 ? "我" : data.userName).toString());
            // Uses INVISIBLE rather than GONE, so the last detail row keeps the line's space but
            // draws nothing.
            mTimeLine.setVisibility((position + 1) == mDiversifyAdapter.getItemCount() ? View.INVISIBLE : View.VISIBLE);
            mContent.setText(data.msg);
        }
    }

    private void askVisitInfo() {
        API.ask(Map.class).visitList(mInfo.id).enqueue(new APICallBack<Map.VisitList>() {
            @Override
            public void onSuccess(Map.VisitList response) {
                // Everything after the info row is cleared. mOpenPosition is reset next because
                // any open detail row was among the removed rows.
                mDiversifyAdapter.removeItems(1, mDiversifyAdapter.getItemCount() - 1);
                mOpenPosition = -1;
                // A null or empty list gives one placeholder row instead of visit rows.
                if (response.data == null || response.data.size() == 0) {
                    mDiversifyAdapter.addItem(RecyclerEmptyHolder.class, "还没有拜访记录");
                } else {
                    mDiversifyAdapter.addItems(AgencyVisitViewHolder.class, response.data);
                }
            }
        });
    }

    /**
     * AgencyInfoFragment reads the Poi back under the same "info" key, so the Poi must be
     * Serializable.
     */
    public static Bundle getAgencyInfoBundle(Map.Near.Data.Poi info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        return bundle;
    }
}
