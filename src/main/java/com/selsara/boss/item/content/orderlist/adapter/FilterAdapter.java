/*
 * Adapter for a list of plain strings, each bound into the tv_title view of an item_text row; the
 * whole list is handed to UniversalAdapter when the adapter is built.
 */
package com.selsara.boss.item.content.orderlist.adapter;

import android.content.Context;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.widget.util.UniversalAdapter;

import java.util.List;

/**
 * Rows of a filter drop-down, one text each.
 */
public class FilterAdapter extends UniversalAdapter<String> {

	public FilterAdapter(Context context, List<String> data) {
		super(context, R.layout.item_text, data);
	}

	@Override
	protected void convert(int position, ViewHolder holder, String item) {
		holder.getView(R.id.tv_title, TextView.class).setText(item);
	}
}
