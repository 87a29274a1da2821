/*
 * Refresh layout that creates its own RecyclerView as its content when constructed, so the layout
 * needs no child declared.
 */
package com.selsara.boss.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.selsara.boss.R;

public class FractionRefreshRecyclerView extends FractionRefreshLayout {

	public FractionRefreshRecyclerView(Context context) {
		super(context);

		addRecyclerView();
	}

	public FractionRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		addRecyclerView();
	}

	public FractionRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		addRecyclerView();
	}

	private void addRecyclerView() {
		RecyclerView recyclerView = new RecyclerView(getContext());
		// The fixed id lets screens find the list with findViewById.
		recyclerView.setId(R.id.recycler);
		// Added after the superclass constructor has set up the header, so the list becomes the
		// layout's content child.
		addView(recyclerView);
	}

}
