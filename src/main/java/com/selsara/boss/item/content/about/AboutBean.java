package com.selsara.boss.item.content.about;

/**
 * An about row: its title and the fragment class it names.
 */
public class AboutBean {

	private String mTitle;
	private Class<?> mContentClass;

	public AboutBean(String title, Class<?> contentClass) {
		mTitle = title;
		mContentClass = contentClass;
	}

	public String getTitle() {
		return mTitle;
	}
}
