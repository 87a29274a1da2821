/*
 * Shows a static screen titled 订单详情 by inflating fragment_order_details, with no data binding or
 * event handling.
 */
package com.selsara.boss.item.content.orderlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsara.boss.R;
import com.selsara.boss.item.content.ContentFragment;

public class OrderDetailsFragment extends ContentFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle("订单详情");
		return setContentView(inflater, container, R.layout.fragment_order_details);
	}

}
