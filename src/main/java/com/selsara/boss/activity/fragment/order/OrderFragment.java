package com.selsara.boss.activity.fragment.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsara.boss.R;
import com.selsara.boss.item.content.RefreshContentFragment;
import com.selsara.boss.widget.util.DiversifyAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class OrderFragment extends RefreshContentFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle("跟团订单");
		return setContentView(inflater, container, R.layout.order);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
		mRecyclerView.setItemAnimator(new SlideInUpAnimator());
		mRecyclerView.getItemAnimator().setAddDuration(300);
		mRecyclerView.getItemAnimator().setRemoveDuration(300);
		mRecyclerView.setAdapter(mRecyclerAdapter = new DiversifyAdapter<>(this, mRecyclerView));
		mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(getActivity()));
	}

	/**
	 * Pull-to-refresh may start only when the list is empty or its first attached child is not
	 * scrolled above the top edge.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return 0 == mRecyclerView.getChildCount() || mRecyclerView.getChildAt(0).getTop() >= 0;
	}

	@Override
	public void onRefreshBegin(final PtrFrameLayout frame) {
		// Items are swapped in after a 1000 ms delay; the ten fixed strings replace whatever the
		// list held, each sliding in over 300 ms as set in onViewCreated.
		frame.postDelayed(new Runnable() {
			@Override
			public void run() {
				accomplish();
				mRecyclerAdapter.removeAllItems();
				mRecyclerAdapter.addItems(OrderItem.class, Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));
			}
		}, 1000);
	}

	private LinearLayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;
	private DiversifyAdapter mRecyclerAdapter;

	private class OrderItem extends DiversifyAdapter.DiversifyHolder<String> {

		protected OrderItem(RecyclerView recyclerView) {
			super(recyclerView, R.layout.order_item);
		}

		@Override
		protected void bindData(int position, String data) {
			// The head view is gone only on the first row (position 0) and visible on every row
			// after it.
			mHead.setVisibility(0 == position ? View.GONE : View.VISIBLE);
		}

		@ID(R.id.v_head)
		private View mHead;

	}

}
