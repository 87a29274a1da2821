/*
 * Shows a static screen titled 待处理详情 by inflating fragment_order_confirm, with no data binding or
 * event handling.
 */
package com.selsara.boss.item.content.orderlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsara.boss.R;
import com.selsara.boss.item.content.ContentFragment;

public class OrderConfirmFragment extends ContentFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle("待处理详情");
		return setContentView(inflater, container, R.layout.fragment_order_confirm);
	}

}
