/*
 * Screen for one route: a swipeable month calendar, a list below it and a menu action that opens
 * the seat popup. onViewCreated reads the route from arguments built by getRouteDateBundle. It
 * then sets up the calendar, sets up the list with a prompt row and loads the route's teams in the
 * background. Tapping a day picks the team that departs that day and refills the list with fixed
 * sample rows. The seat action needs that team, fetches its cycle data and then shows
 * CreateSeatPopupWindow.
 */
package com.selsara.boss.activity.fragment.route;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.api.API;
import com.selsara.boss.api.APICallBack;
import com.selsara.boss.api.Cycle;
import com.selsara.boss.api.Route;
import com.selsara.boss.item.content.ContentFragment;
import com.selsara.boss.widget.CalendarView;
import com.selsara.boss.widget.animator.ItemAnimatorUtil;
import com.selsara.boss.widget.common.RecyclerEmptyHolder;
import com.selsara.boss.widget.util.DiversifyAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class RouteDateFragment extends ContentFragment implements CalendarView.OnItemClickListener {

	private ViewPager mCalendarPager;
	private RecyclerView mRecyclerView;
	private DiversifyAdapter mDiversifyAdapter;
	private Route.RouteResponse.Data.RouteData mRouteData;
	private List<Route.TeamResponse.Data> mTeams;
	/**
	 * The team departing on the tapped day, or null when no day is tapped or none departs then.
	 */
	private Route.TeamResponse.Data mTeam;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first title is the current month, which matches page 12, the page initCalendar
		// selects.
		setTitle(DateFormat.format("yyyy年MM月", System.currentTimeMillis()).toString());
		setHasOptionsMenu(true);
		return setContentView(inflater, container, R.layout.route_date);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item's id is Menu.NONE (0), which onOptionsItemSelected matches to open the seat
		// popup.
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "占位")
				.setIcon(R.drawable.seat)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initTeams reads mRouteData.id, so the route must be read first. A bundle without this
		// key gives null.
		mRouteData = (Route.RouteResponse.Data.RouteData) getArguments().getSerializable("ROUTE_DATA");
		initCalendar();
		initRouteInfo();
		initTeams();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res;
		switch (item.getItemId()) {
			case Menu.NONE:
				createSeat();
				res = true;
				break;
			default:
				res = super.onOptionsItemSelected(item);
				break;
		}
		return res;
	}

	/**
	 * 加载线路团次.
	 */
	private void initTeams() {
		API.ask(Route.class).teamList(mRouteData.id).enqueue(new APICallBack<Route.TeamResponse>() {
			@Override
			public void onSuccess(Route.TeamResponse response) {
				// Until this arrives, mTeams is null and a day tap selects no team. mTeams is set
				// only here.
				mTeams = response.data;
			}
		});
	}

	/**
	 * 占位: loads the selected team's cycle data, then opens the seat popup over this screen.
	 */
	private void createSeat() {
		if (mTeam == null) {
			show("请选择日期");
			return;
		}
		// A final local copy, so the callback uses the team chosen when the request began even if
		// another day is tapped meanwhile.
		final Route.TeamResponse.Data team = mTeam;
		API.ask(Cycle.class).teams(team.id).enqueue(new APICallBack<Cycle.RouteTeamDate>() {
			@Override
			public void onSuccess(Cycle.RouteTeamDate response) {
				// Not over a screen that was left while the data loaded.
				if (isAdded()) {
					// The popup gets this fragment's content view as its parent, plus the loaded
					// cycle data that feeds its customer and city selectors.
					new CreateSeatPopupWindow((ViewGroup) getContentView(), mRouteData, team, response.data).show();
				}
			}
		});
	}

	/**
	 * 初始化线路详细.
	 */
	private void initRouteInfo() {
		mRecyclerView = findViewById(R.id.recycler);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setItemAnimator(ItemAnimatorUtil.getThemeItemAnimator());
		mRecyclerView.setAdapter(mDiversifyAdapter = new DiversifyAdapter<>(this, mRecyclerView));
		// This single prompt row stays until the first day tap clears the list.
		mDiversifyAdapter.addItem(RecyclerEmptyHolder.class, "请选择日期");
	}

	/**
	 * 初始化日历.
	 */
	private void initCalendar() {
		mCalendarPager = findViewById(R.id.calendar);
		mCalendarPager.setAdapter(new CalendarPagerAdapter());
		mCalendarPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (ViewPager.SCROLL_STATE_IDLE == state) {
					Calendar calendar = Calendar.getInstance();
					// Page 12 is the current month, so page p is p − 12 months from now. Page 0 is
					// twelve months back and page 23 is eleven ahead. Calendar.add rolls the year
					// over, so in January page 11 gives December of the year before.
					calendar.add(Calendar.MONTH, mCalendarPager.getCurrentItem() - 12);
					setTitle(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
				}
			}
		});
		// Starts on the current month, with twelve pages behind it and eleven ahead.
		mCalendarPager.setCurrentItem(12);
	}

	/**
	 * 日期点击事件.
	 */
	@Override
	public void onClick(int year, int month, int day) {
		// month is zero-based, as Calendar gives it; a team's date is its departure in Unix seconds.
		mTeam = null;
		// Calendar.getInstance uses the device time zone, so a departure counts on its local day.
		// A later match overwrites an earlier one, so when two teams share a day the last one in
		// mTeams wins.
		if (mTeams != null) {
			Calendar date = Calendar.getInstance();
			for (Route.TeamResponse.Data team : mTeams) {
				// 1000L keeps the multiplication in long. For example, 1,500,000,000 seconds times
				// 1000 would overflow an int.
				date.setTimeInMillis(team.date * 1000L);
				if (date.get(Calendar.YEAR) == year && date.get(Calendar.MONTH) == month && date.get(Calendar.DAY_OF_MONTH) == day) {
					mTeam = team;
				}
			}
		}
		// The list is rebuilt on every tap as three blocks, each a head followed by three rows,
		// whatever team matched.
		mDiversifyAdapter.removeAllItems();
		for (int i = 0; i < 3; i++) {
			mDiversifyAdapter.addItem(RouteInfoHead.class, "占位信息");
			mDiversifyAdapter.addItems(RouteInfoItem.class, Arrays.asList("示例1", "示例2", "示例3"));
		}
	}

	/**
	 * 生成线路日期界面参数.
	 */
	public static Bundle getRouteDateBundle(Route.RouteResponse.Data.RouteData routeData) {
		// The key must match the one onViewCreated reads.
		Bundle bundle = new Bundle();
		bundle.putSerializable("ROUTE_DATA", routeData);
		return bundle;
	}

	/**
	 * 当前占位情况文字显示.
	 */
	public class RouteInfoItem extends DiversifyAdapter.DiversifyHolder<Object> {

		protected RouteInfoItem(RecyclerView recyclerView) {
			super(recyclerView, R.layout.route_date_info_item);
		}

		@Override
		protected void bindData(int position, Object data) {
			// All three columns show the same value.
			mLeft.setText(String.valueOf(data));
			mMiddle.setText(String.valueOf(data));
			mRight.setText(String.valueOf(data));
		}

		@ID(R.id.tv_left)
		private TextView mLeft;
		@ID(R.id.tv_middle)
		private TextView mMiddle;
		@ID(R.id.tv_right)
		private TextView mRight;

	}

	/**
	 * 占位线路基本信息.
	 */
	public class RouteInfoHead extends DiversifyAdapter.DiversifyHolder<Object> {

		protected RouteInfoHead(RecyclerView recyclerView) {
			super(recyclerView, R.layout.route_date_info_head);
		}

		@Override
		protected void bindData(int position, Object data) {
			// The divider head is hidden only at adapter position 0, so only the first block has
			// no separator above it.
			mHead.setVisibility(0 == position ? View.GONE : View.VISIBLE);
			mTitle.setText(String.valueOf(data));
		}

		@ID(R.id.v_head)
		private View mHead;
		@ID(R.id.tv_title)
		private TextView mTitle;

	}

	/**
	 * 日历填充.
	 */
	public class CalendarPagerAdapter extends PagerAdapter implements CalendarView.OnCalendarUpdate {

		private static final String TAG = "ABC";

		@Override
		public int getCount() {
			// 24 months: twelve before the current month, the current month at index 12, and
			// eleven after it.
			return 24;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			Log.d(TAG, "isViewFromObject: 3");
			// A page's key is the root view instantiateItem returned, and View keeps Object's
			// identity equals.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.d(TAG, "instantiateItem: 2");
			// attachToRoot is false here, so the addView below is the only place the page is
			// attached.
			View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_calendar, container, false);
			CalendarView calendar = root.findViewById(R.id.calendar);
			calendar.setOnCalendarUpdate(this);
			calendar.setOnItemClickListener(RouteDateFragment.this);
			Calendar c = Calendar.getInstance();
			// Same month offset as the title: position − 12 months from now.
			c.add(Calendar.MONTH, position - 12);
			calendar.setCalendar(c);
			container.addView(root);
			return root;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d(TAG, "destroyItem: 1");
			// Removing the view is all the cleanup. The page is inflated again when it comes back
			// into range.
			container.removeView((View) object);
		}

		@Override
		public void onUpdate(int year, int month, int day, TextView textView) {
			// Year on the first line, then month-day with the month counted from 1 (CalendarView
			// passes the zero-based Calendar month), with no zero padding.
			textView.setText(year + "\n" + (month + 1) + "-" + day);
		}

	}

}
