package com.selsara.boss.item.content.home;

import android.support.annotation.DrawableRes;

import com.selsara.boss.item.content.ContentFragment;

/**
 * A home tile: icon, title, badge count and the content it opens (null for none).
 */
public class HomeItemBean {

	private int mIcon;
	private String mTitle;
	private int mMsgNum;
	private Class<? extends ContentFragment> mContentClass;

	public HomeItemBean(@DrawableRes int icon, String title, int msgNum, Class<? extends ContentFragment> contentClass) {
		mIcon = icon;
		mTitle = title;
		mMsgNum = msgNum;
		mContentClass = contentClass;
	}

	public int getIcon() {
		return mIcon;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getMsgNum() {
		return mMsgNum;
	}

	public Class<? extends ContentFragment> getContentClass() {
		return mContentClass;
	}
}
