/*
 * Binds each string into the tv_title view of an item_text row; the constructor passes no list to
 * UniversalAdapter, so the adapter holds no rows until data is handed to it later.
 */
package com.selsara.boss.item.content.orderlist.adapter;

import android.content.Context;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.widget.util.UniversalAdapter;

/**
 * Order rows; starts empty and is filled by update.
 */
public class OrderListAdapter extends UniversalAdapter<String> {

	public OrderListAdapter(Context context) {
		super(context, R.layout.item_text);
	}

	@Override
	protected void convert(int position, ViewHolder holder, String item) {
		holder.getView(R.id.tv_title, TextView.class).setText(item);
	}
}
