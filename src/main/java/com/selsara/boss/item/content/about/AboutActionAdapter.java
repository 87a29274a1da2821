/*
 * Binds each AboutBean to one row of the about_item layout through UniversalAdapter, showing only
 * its title in tv_title.
 */
package com.selsara.boss.item.content.about;

import android.content.Context;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.widget.util.UniversalAdapter;

import java.util.List;

public class AboutActionAdapter extends UniversalAdapter<AboutBean> {
	
	public AboutActionAdapter(Context context, List<AboutBean> data) {
		super(context, R.layout.about_item, data);
	}

	@Override
	protected void convert(int position, ViewHolder holder, AboutBean item) {
		holder.getView(R.id.tv_title, TextView.class).setText(item.getTitle());
	}
}
