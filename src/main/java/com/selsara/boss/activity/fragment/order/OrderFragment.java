/*
 * Shows seat orders in a pull-to-refresh list. onViewCreated sets up the RecyclerView with a
 * slide-in animator, a linear layout and a DiversifyAdapter. Each refresh requests seatList
 * through API and rebuilds the adapter's items as OrderItem rows. onViewCreated must run before
 * any pull check or refresh, since both read the view and adapter fields it sets.
 */
package com.selsara.boss.activity.fragment.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.api.API;
import com.selsara.boss.api.APICallBack;
import com.selsara.boss.api.Order;
import com.selsara.boss.item.content.RefreshContentFragment;
import com.selsara.boss.widget.util.DiversifyAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class OrderFragment extends RefreshContentFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle("跟团订单");
		return setContentView(inflater, container, R.layout.order);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mRecyclerView = findViewById(R.id.recycler);
		mRecyclerView.setItemAnimator(new SlideInUpAnimator());
		mRecyclerView.getItemAnimator().setAddDuration(300);
		mRecyclerView.getItemAnimator().setRemoveDuration(300);
		// The adapter is kept in mRecyclerAdapter because onRefreshBegin's callback refills it on
		// every refresh.
		mRecyclerView.setAdapter(mRecyclerAdapter = new DiversifyAdapter<>(this, mRecyclerView));
		mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(getActivity()));
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// A pull may start when the list has no attached rows, or when the first attached row's
		// top is at or below the list's top edge. A row scrolled partly out of view has a negative
		// top and blocks the pull.
		return 0 == mRecyclerView.getChildCount() || mRecyclerView.getChildAt(0).getTop() >= 0;
	}

	@Override
	public void onRefreshBegin(final PtrFrameLayout frame) {
		// The caller's orders replace whatever the list held, each sliding in over 300 ms as set in
		// onViewCreated; the header closes whether the call succeeds or fails.
		API.ask(Order.class).seatList().enqueue(new APICallBack<Order.SeatList>() {
			@Override
			public void onSuccess(Order.SeatList response) {
				mRecyclerAdapter.removeAllItems();
				mRecyclerAdapter.addItems(OrderItem.class, response.data);
			}

			@Override
			public void accomplish(boolean success) {
				// The success flag is not checked, so the fragment's accomplish runs on both
				// outcomes.
				OrderFragment.this.accomplish();
			}
		});
	}

	private LinearLayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;
	private DiversifyAdapter mRecyclerAdapter;

	private class OrderItem extends DiversifyAdapter.DiversifyHolder<Order.SeatList.Data> {

		protected OrderItem(RecyclerView recyclerView) {
			super(recyclerView, R.layout.order_item);
		}

		@Override
		protected void bindData(int position, Order.SeatList.Data data) {
			// The divider head is hidden on the row at position 0 only, so dividers sit between
			// rows and never above the first.
			mHead.setVisibility(0 == position ? View.GONE : View.VISIBLE);
			mNumber.setText(data.number);
			mLine.setText(data.lineName);
		}

		@ID(R.id.v_head)
		private View mHead;
		@ID(R.id.tv_number)
		private TextView mNumber;
		@ID(R.id.tv_line)
		private TextView mLine;

	}

}
