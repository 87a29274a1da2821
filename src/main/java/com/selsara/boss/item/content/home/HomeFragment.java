/*
 * Builds the home screen from three parts: a paged grid of five entry tiles, a randomly chosen
 * picture with title and text, and a scan button in the action bar. A tile tied to a fragment
 * class opens that screen through newContent. A tile with no class instead toggles its red-dot
 * badge, with a bounce-in or anticipate-out animation. The scan button posts a notification
 * through NotificationUtil.
 */
package com.selsara.boss.item.content.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.activity.fragment.map.MapFragment;
import com.selsara.boss.activity.fragment.order.OrderFragment;
import com.selsara.boss.activity.fragment.route.RouteFragment;
import com.selsara.boss.constant.Config;
import com.selsara.boss.item.content.ContentFragment;
import com.selsara.boss.util.NotificationUtil;

import java.util.Arrays;
import java.util.Random;

public class HomeFragment extends ContentFragment implements HomePagerAdapter.OnItemClickListener {

    private HomePagerAdapter mPagerAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle("首页");
		setHasOptionsMenu(true);
		setContentView(inflater, container, R.layout.fragment_home);
		// initViewPager and initShow both look views up with findViewById, so they must run after
		// setContentView has inflated the layout.
		this.initViewPager();
		this.initShow();
		return getContentView();
	}

	private void initViewPager(){
        // Only the third tile has a message count: 13 is above 9, so the pager shows its badge as
        // three dots. Tiles with a null class act as badge toggles when clicked.
        mPagerAdapter = new HomePagerAdapter(getActivity(), Arrays.asList(
				new HomeItemBean(R.drawable.home_order_team, "跟团订单", 0, OrderFragment.class),
				new HomeItemBean(R.drawable.home_trip_teams, "跟团产品", 0, RouteFragment.class),
				new HomeItemBean(R.drawable.home_seat, "占位管理", 13, null),
				new HomeItemBean(R.drawable.home_map, "门店资源地图", 0, MapFragment.class),
				new HomeItemBean(R.drawable.home_demo, "即将开放", 0, null)
		));
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(mPagerAdapter);
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPagerAdapter.setOnItemClickListener(this);
    }

	private void initShow(){
		// Each of the three picks draws its own index, so picture, title and text are chosen
		// independently. nextInt(length) keeps every index in range but throws if an array is
		// empty.
		Random random = new Random();
		findViewById(R.id.iv_img, ImageView.class)
				.setBackgroundResource(Config.Home.IMAGES[random.nextInt(Config.Home.IMAGES.length)]);
		findViewById(R.id.tv_title, TextView.class)
				.setText(Config.Home.WORD_TITLE[random.nextInt(Config.Home.WORD_TITLE.length)]);
		findViewById(R.id.tv_content, TextView.class)
				.setText(Config.Home.WORD_CONTENT[random.nextInt(Config.Home.WORD_CONTENT.length)]);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item id 0 is the value onOptionsItemSelected matches below.
		menu.add(0, 0, 0, "扫一扫").setIcon(R.drawable.icon_scan).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the scan item, so any other item is reported as unhandled.
		boolean result = false;
		switch (item.getItemId()) {
			case 0:
				NotificationUtil.send(getActivity(), "标题", "内容", null, 0);
				result = true;
				break;
		}
		return result;
	}

	@Override
	public void onItemClick(int position, View view) {
		if(mPagerAdapter.getItem(position).getContentClass() != null){
			this.newContent(mPagerAdapter.getItem(position).getContentClass());
		}else{
			// The badge state lives only in the view's visibility, not in the bean, so
			// instantiateItem resets it from getMsgNum whenever the pager recreates the page.
			View redot = view.findViewById(R.id.msg);
			if(redot.getVisibility() == View.INVISIBLE){
				//redot出现动画
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.redot_in);
				animation.setInterpolator(new BounceInterpolator());
				redot.startAnimation(animation);
				redot.setVisibility(View.VISIBLE);
			}else{
				//redot消失动画
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.redot_out);
				animation.setInterpolator(new AnticipateInterpolator(2.0F));
				redot.startAnimation(animation);
				redot.setVisibility(View.INVISIBLE);
			}
		}
	}
}
