/*
 * Lays a list of HomeItemBean tiles out across ViewPager pages, each page a 3-row by 2-column grid
 * inflated from item_home. Every cell carries its index in the whole list as a tag. One shared
 * click listener forwards that index and the cell view to the OnItemClickListener set by the host.
 */
package com.selsara.boss.item.content.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsara.boss.R;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {
	
	private static final String TAG = "HomePagerAdapter";
	
	private int rowNum = 3;
	
	private int colNum = 2;
	
	private OnItemClickListener mOnItemClickListener;
	
	private List<HomeItemBean> mItemList;
	
	private LayoutInflater mLayoutInflater;
	
	public HomePagerAdapter(Context context, List<HomeItemBean> itemList) {
		mLayoutInflater = LayoutInflater.from(context);
		mItemList = itemList;
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(mOnItemClickListener != null){
				mOnItemClickListener.onItemClick((Integer)v.getTag(), v);
			}
		}
	};
	
	public HomeItemBean getItem(int position){
		return mItemList.get(position);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout root = (LinearLayout) mLayoutInflater.inflate(R.layout.item_home, container, false);
		for(int i = 0; i < rowNum * colNum; i ++){
			// Cell i sits in row i / colNum and column i % colNum: with 2 columns, i = 3 is row 1,
			// column 1. The layout needs at least rowNum rows of colNum children each.
			View parent = ((LinearLayout)root.getChildAt(i / colNum)).getChildAt(i % colNum);
			TextView title = parent.findViewById(R.id.tv_title);
			TextView msg = parent.findViewById(R.id.msg);
			// Index of the cell in the whole list: page 1, cell 2 gives 3 * 1 * 2 + 2 = 8.
			int index = rowNum * position * colNum + i;
			if(index < mItemList.size()){
				if(mItemList.get(index).getMsgNum() <= 0){
					msg.setVisibility(View.INVISIBLE);
				}else{
					msg.setVisibility(View.VISIBLE);
					// Counts above 9 show as three dots, so the badge never needs two digits.
					if(mItemList.get(index).getMsgNum() > 9){
						msg.setText("···");
					}else{
						msg.setText(mItemList.get(index).getMsgNum() + "");
					}
				}
				title.setCompoundDrawablesWithIntrinsicBounds(
					0, mItemList.get(index).getIcon(), 0, 0);
				title.setText(mItemList.get(index).getTitle());
				parent.setVisibility(View.VISIBLE);
			}else{
				// Cells past the end of the list stay in the layout but are invisible, keeping the
				// grid shape on a partly filled last page.
				parent.setVisibility(View.INVISIBLE);
			}
			parent.setTag(index);
			parent.setOnClickListener(mOnClickListener);
		}
		container.addView(root);
		return root;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d(TAG, String.format("destroyItem: [%d]%s", position, object.toString()));
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		// Pages = ceil(size / 6): 5 items give one page, 7 give two, and 0 give none.
		return (int) Math.ceil(1.0 * mItemList.size() / (rowNum * colNum));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.mOnItemClickListener = onItemClickListener;
	}
	
	public interface OnItemClickListener{
		void onItemClick(int position, View view);
	}
}
