/*
 * Shows an order list with pull-to-refresh and two drop-down filters, one for order type and one
 * for status. Each filter list starts invisible and opens or closes with list and pointer
 * animations when its header button is tapped. Opening one filter closes the other. Choosing an
 * entry stores its position and copies its text into the header. Tapping an order opens
 * OrderDetailsFragment, and a refresh waits one second before loading five fixed rows.
 */
package com.selsara.boss.item.content.orderlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.item.content.RefreshContentFragment;
import com.selsara.boss.item.content.orderlist.adapter.FilterAdapter;
import com.selsara.boss.item.content.orderlist.adapter.OrderListAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;

public class OrderListFragment extends RefreshContentFragment {
	
	private ListView mTypesFilterList;
	private ListView mStatusFilterList;
	private ListView mOrderList;
	
	private TextView mTypesFilterTitle;
	private TextView mStatusFilterTitle;
	private View mTypesFilterPointer;
	private View mStatusFilterPointer;
	
	private FilterAdapter mTypesFilterAdapter;
	private FilterAdapter mStatusFilterAdapter;
	private OrderListAdapter mOrderAdapter;
	
	/**
	 * Selected positions in the type and status lists. Both start at 0, the first, all-inclusive
	 * entry.
	 */
	private int mTypesFilter;
	private int mStatusFilter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle("订单列表");
		return setContentView(inflater, container, R.layout.fragment_order_list);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		//初始化列表
		this.initOrderList();
		// Each selector's button handler reads the other selector's list and pointer, which are
		// set only once both init methods have run. Taps arrive only after onViewCreated returns.
		this.initTypesSelector();
		this.initStatusSelector();
	}
	
	private void initOrderList(){
		mOrderList = findViewById(R.id.list_order);
		mOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击（查看）订单详情
				Bundle data = new Bundle();
				data.putInt("id", 0);
				newContent(OrderDetailsFragment.class, data);
			}
		});
		// The adapter is kept in mOrderAdapter so updateOrderData can push new rows into it.
		mOrderList.setAdapter(mOrderAdapter = new OrderListAdapter(getActivity()));
	}
	
	private void updateOrderData(){
		//更新订单数据
		mOrderAdapter.update(Arrays.asList("1", "2", "3", "4", "5"));
	}
	
	private void initTypesSelector(){
		//初始化类型选择框
		mTypesFilterList = findViewById(R.id.list_all_types);
		// Starting invisible matters, because openFilter and closeFilter decide what to do from
		// the list's visibility.
		mTypesFilterList.setVisibility(View.INVISIBLE);
		mTypesFilterAdapter = new FilterAdapter(
			getActivity(), Arrays.asList(
				"全部类型","跟团游","自助游","主题游","签证","门票","酒店","机票"
			));
		mTypesFilterList.setAdapter(mTypesFilterAdapter);
		mTypesFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTypesFilter = position;
				closeFilter(mTypesFilterList, mTypesFilterPointer);
				// The header shows the chosen entry's text: position 1 puts 跟团游 in the type
				// header.
				mTypesFilterTitle.setText(mTypesFilterAdapter.getItem(position));
			}
		});
		mTypesFilterTitle = findViewById(R.id.tv_types);
		mTypesFilterPointer = findViewById(R.id.iv_pointer_types);
		// The pointer rests at 270 degrees. View animations only transform drawing, so this
		// rotation stays the base the open and close animations play against.
		mTypesFilterPointer.setRotation(270);
		findViewById(R.id.btn_all_types).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Closes the other filter first, so at most one drop-down is open, and then
				// toggles this one.
				if(mStatusFilterList.getVisibility() == View.VISIBLE){
					closeFilter(mStatusFilterList, mStatusFilterPointer);
				}
				if(mTypesFilterList.getVisibility() == View.VISIBLE){
					closeFilter(mTypesFilterList, mTypesFilterPointer);
				}else{
					openFilter(mTypesFilterList, mTypesFilterPointer);
				}
			}
		});
	}
	
	private void initStatusSelector(){
		//初始化状态选择框
		mStatusFilterList = findViewById(R.id.list_all_status);
		mStatusFilterList.setVisibility(View.INVISIBLE);
		mStatusFilterAdapter = new FilterAdapter(
			getActivity(), Arrays.asList(
				"全部状态", "待确认", "代付款", "已确认", "已完成", "已取消", "无效"
			));
		mStatusFilterList.setAdapter(mStatusFilterAdapter);
		mStatusFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mStatusFilter = position;
				closeFilter(mStatusFilterList, mStatusFilterPointer);
				mStatusFilterTitle.setText(mStatusFilterAdapter.getItem(position));
			}
		});
		mStatusFilterTitle = findViewById(R.id.tv_status);
		mStatusFilterPointer = findViewById(R.id.iv_pointer_status);
		mStatusFilterPointer.setRotation(270);
		findViewById(R.id.btn_all_status).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mTypesFilterList.getVisibility() == View.VISIBLE){
					closeFilter(mTypesFilterList, mTypesFilterPointer);
				}
				if(mStatusFilterList.getVisibility() == View.VISIBLE){
					closeFilter(mStatusFilterList, mStatusFilterPointer);
				}else{
					openFilter(mStatusFilterList, mStatusFilterPointer);
				}
			}
		});
	}
	
	private void openFilter(View list, View pointer){
		//打开过滤器
		if(list.getVisibility() != View.VISIBLE){
			list.setVisibility(View.VISIBLE);
			list.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.selection_list_in));
			pointer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.selection_list_pointer_in));
		}
	}
	
	private void closeFilter(final View list, View pointer){
		//关闭过滤器
		if(list.getVisibility() != View.INVISIBLE){
			Animation listAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.selection_list_out);
			Animation pointerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.selection_list_pointer_out);
			listAnimation.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {list.setVisibility(View.INVISIBLE);}
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
			list.startAnimation(listAnimation);
			pointer.startAnimation(pointerAnimation);
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Refresh is allowed only when the list is empty or the top of its first child sits at or
		// below the list's top edge.
		return mOrderList.getChildCount() == 0 || mOrderList.getChildAt(0).getTop() >= 0;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Simulates a load: after 1000 ms the posted Runnable fills the list with five fixed
		// strings, then calls accomplish.
		frame.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateOrderData();
				accomplish();
			}
		}, 1000);
	}
}
