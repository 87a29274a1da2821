/*
 * A two-page popup that collects seat counts and contract details for one team on one route, then
 * submits them as a seat order. The constructor keeps the route, team and cycle data.
 * onViewCreated builds both pages and hands them to PageManager, which slides between them. The
 * shared next button moves forward until the last page, where it calls ok instead, and page two's
 * own button goes back. ok reads counts from page one and chosen list positions from page two, and
 * only a successful request closes the popup.
 */
package com.selsara.boss.activity.fragment.route;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.api.API;
import com.selsara.boss.api.APICallBack;
import com.selsara.boss.api.Cycle;
import com.selsara.boss.api.Order;
import com.selsara.boss.api.Route;
import com.selsara.boss.util.DebugUtil;
import com.selsara.boss.widget.NumberEditor;
import com.selsara.boss.widget.popup.SelectorPopupWindow;
import com.selsara.boss.widget.popup.ShadePopupWindow;
import com.selsara.boss.widget.util.AnimationListenerAdapter;
import com.selsara.boss.widget.util.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 创建占位弹框.
 */
public class CreateSeatPopupWindow extends ShadePopupWindow implements View.OnClickListener {

	private PageOne mPageOne;
	private PageTwo mPageTwo;
	private PageManager pageManager;

	private Route.RouteResponse.Data.RouteData mRouteData;
	private Route.TeamResponse.Data mTeamData;
	private Cycle.RouteTeamDate.Data mRouteTeamData;

	public CreateSeatPopupWindow(ViewGroup parent, Route.RouteResponse.Data.RouteData routeData, Route.TeamResponse.Data teamData, Cycle.RouteTeamDate.Data routeTeamData) {
		super(parent, R.layout.route_seat);
		mRouteData = routeData;
		mTeamData = teamData;
		mRouteTeamData = routeTeamData;
	}

	@Override
	public void onViewCreated() {
		// The argument order sets the page order. PageOne is index 0 and is the only page left
		// visible at the start.
		pageManager = new PageManager(mPageOne = new PageOne(), mPageTwo = new PageTwo());
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				dismiss();
				break;
			case R.id.btn_next:
				// With two pages, index 1 is the last. Next on page 1 submits, and next on page 0
				// slides to page 1.
				if (pageManager.getCurrentPage() == pageManager.getPageNum() - 1) {
					ok();
				} else {
					pageManager.next();
				}
				break;
		}
	}

	// 提交占位订单
	public void ok() {
		// Empty or non-digit text in mOther or mDiscount keeps the popup open with a toast.
		// mArchId and mStartingId are list positions, not fields of the chosen entries.
		int other, discount;
		// Integer.parseInt rejects empty text, spaces, decimals and values beyond int range. Each
		// of these lands in the catch below, and no request is sent.
		try {
			other = Integer.parseInt(mPageOne.mOther.getText().toString());
			discount = Integer.parseInt(mPageOne.mDiscount.getText().toString());
		} catch (NumberFormatException e) {
			DebugUtil.show(getContentView().getContext(), "请输入正整数哦");
			return;
		}
		// Arguments are matched by position, so their order must follow createSeatOrder's
		// parameters. The team and route ids come from the constructor's data, and the contract
		// fields and remark go as raw text, which may be empty.
		API.ask(Order.class).createSeatOrder(
				mTeamData.id,                       // 团队ID
				mRouteData.id,                      // 线路ID
				mPageTwo.mArchId,                   // 第二页选中的客户
				mPageTwo.mStartingId,               // 第二页选中的出发地
				mPageOne.mAdultN.getValue(),        // 成人
				mPageOne.mChildWithBedN.getValue(), // 占床儿童
				mPageOne.mChildWithoutBedN.getValue(), // 不占床儿童
				mPageOne.mBabyN.getValue(),            // 婴儿
				other,                              // 其它
				discount,                           // 折扣
				0,
				mPageOne.mFNum.getValue(),
				mPageOne.mCNum.getValue(),
				mPageOne.mYNum.getValue(),
				mPageTwo.mContractNO.getText().toString(),     // 第二页输入的合同编号
				mPageTwo.mContractSource.getText().toString(), // 第二页的 合同来源
				mPageOne.mRemark.getText().toString()          // 备注
		).enqueue(new APICallBack<Order.SeatList>() {
			@Override
			public void onSuccess(Order.SeatList response) {
				// Only success closes the popup. On failure the server message is shown and every
				// entry stays in place for another try.
				dismiss();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				DebugUtil.show(getContentView().getContext(), errorMsg);
			}
		});
	}

	/**
	 * 页码管理类.
	 */
	private class PageManager {

		/**
		 * A fixed-size list backed by the varargs array, indexed by page number.
		 */
		private List<ViewHolder> pages;
		/**
		 * Index of the page now in front. It starts at 0 and changes only when a slide-in
		 * animation ends.
		 */
		private int currentPage;

		public PageManager(ViewHolder... page) {
			pages = Arrays.asList(page);
			// 除第一页外全部隐藏
			for (int i = 1; i < page.length; i++) {
				page[i].root.setVisibility(View.INVISIBLE);
				page[i].root.setEnabled(false);
			}
		}

		public int getPageNum() {
			return pages.size();
		}

		public int getCurrentPage() {
			return currentPage;
		}

		public ViewHolder get(int index) {
			return pages.get(index);
		}

		/**
		 * Runs two animations at once. The current page is disabled as it starts sliding out left
		 * and hidden when that ends. The next page is made visible as its slide-in starts and
		 * enabled when it ends. currentPage is incremented only in that last callback, so the
		 * listeners read the old index until then. On the last page the call does nothing.
		 */
		public void next() {
			if (currentPage != pages.size() - 1) {
				// 当前页滑出
				Animation out = AnimationUtils.loadAnimation(getContentView().getContext(), R.anim.slide_out_left);
				out.setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationStart(Animation animation) {
						pages.get(currentPage).root.setEnabled(false);
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						pages.get(currentPage).root.setVisibility(View.INVISIBLE);
					}
				});
				// 下一页滑入
				Animation in = AnimationUtils.loadAnimation(getContentView().getContext(), R.anim.slide_in_right);
				in.setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationStart(Animation animation) {
						pages.get(currentPage + 1).root.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						pages.get(currentPage + 1).root.setEnabled(true);
						currentPage ++;
					}
				});
				pages.get(currentPage).root.startAnimation(out);
				pages.get(currentPage + 1).root.startAnimation(in);
			}
		}

		/**
		 * The mirror of next. The current page leaves to the right, the page before it enters from
		 * the left, and currentPage drops by one only when that entry ends. On page 0 nothing
		 * happens.
		 */
		public void previous() {
			if (currentPage != 0) {
				// 当前页滑出
				Animation out = AnimationUtils.loadAnimation(getContentView().getContext(), R.anim.slide_out_right);
				out.setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationStart(Animation animation) {
						pages.get(currentPage).root.setEnabled(false);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						pages.get(currentPage).root.setVisibility(View.INVISIBLE);
					}
				});
				// 上一页滑入
				Animation in = AnimationUtils.loadAnimation(getContentView().getContext(), R.anim.slide_in_left);
				in.setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationStart(Animation animation) {
						pages.get(currentPage - 1).root.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						pages.get(currentPage - 1).root.setEnabled(true);
						currentPage --;
					}
				});
				pages.get(currentPage).root.startAnimation(out);
				pages.get(currentPage - 1).root.startAnimation(in);
			}
		}

	}

	/**
	 * 第一页.
	 */
	private class PageOne extends ViewHolder {

		/**
		 * Bound to this popup's page1 view. ok reads the NumberEditor fields through getValue and
		 * reads the EditText fields as text, parsing mOther and mDiscount.
		 */
		PageOne() {
			super(CreateSeatPopupWindow.this.findViewById(R.id.page1));
		}

		// 成人
		@ID(R.id.edt_adult_n)
		private NumberEditor mAdultN;
		// 占床儿童
		@ID(R.id.edt_child_with_bed_n)
		private NumberEditor mChildWithBedN;
		// 不占床儿童
		@ID(R.id.edt_child_without_bed_n)
		private NumberEditor mChildWithoutBedN;
		// 婴儿
		@ID(R.id.edt_baby_n)
		private NumberEditor mBabyN;
		// 其它
		@ID(R.id.edt_other)
		private EditText mOther;
		// 折扣
		@ID(R.id.edt_discount)
		private EditText mDiscount;
		/**
		 * ok sends these three counts right after its literal 0, in the order mFNum, mCNum, mYNum.
		 */
		@ID(R.id.edt_f_num)
		private NumberEditor mFNum;
		@ID(R.id.edt_c_num)
		private NumberEditor mCNum;
		@ID(R.id.edt_y_num)
		private NumberEditor mYNum;
		// 备注信息
		@ID(R.id.edt_remark)
		private EditText mRemark;

	}

	/**
	 * 第二页.
	 */
	private class PageTwo extends ViewHolder implements View.OnClickListener {

		/**
		 * Both start at 0, so if no choice is made, ok sends position 0 for the customer and for
		 * the departure city.
		 */
		private int mArchId;
		private int mStartingId;

		/**
		 * One listener serves the back button and both selector buttons, told apart by view id in
		 * onClick.
		 */
		PageTwo() {
			super(CreateSeatPopupWindow.this.findViewById(R.id.page2));
			mPre.setOnClickListener(this);
			mArch.setOnClickListener(this);
			mStarting.setOnClickListener(this);
		}

		// 上一页按钮
		@ID(R.id.btn_pre)
		private TextView mPre;
		// 合同编号
		@ID(R.id.edt_contract_NO)
		private EditText mContractNO;
		// 合同来源
		@ID(R.id.edt_contract_source)
		private EditText mContractSource;
		// 选择客户按钮
		@ID(R.id.edt_arch)
		private Button mArch;
		// 选择出发地按钮
		@ID(R.id.edt_starting)
		private Button mStarting;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.edt_arch:
					// 客户名称
					ArrayList<String> archNames = new ArrayList<>();
					// Names are listed in the same order as mRouteTeamData.arch, so the index the
					// selector returns points back at the same entry.
					for (Cycle.RouteTeamDate.Data.Arch arch : mRouteTeamData.arch) {
						archNames.add(arch.name);
					}
					SelectorPopupWindow archSelector = new SelectorPopupWindow((ViewGroup) CreateSeatPopupWindow.this.getParent(),
							"请选择客户", archNames
					);
					archSelector.setOnChoseListener(new SelectorPopupWindow.OnChoseListener() {
						@Override
						public void onChose(int index) {
							mArchId = index;
							mArch.setText(mRouteTeamData.arch.get(index).name);
						}
					});
					archSelector.show();
					break;
				case R.id.edt_starting:
					// 出发地
					ArrayList<String> cityNames = new ArrayList<>();
					// Same pattern as the customer selector, over mRouteTeamData.city. The chosen
					// index is stored in mStartingId.
					for (Cycle.RouteTeamDate.Data.City city : mRouteTeamData.city) {
						cityNames.add(city.name);
					}
					SelectorPopupWindow citySelector = new SelectorPopupWindow((ViewGroup) CreateSeatPopupWindow.this.getParent(),
							"选择出发地", cityNames
					);
					citySelector.setOnChoseListener(new SelectorPopupWindow.OnChoseListener() {
						@Override
						public void onChose(int index) {
							mStartingId = index;
							mStarting.setText(mRouteTeamData.city.get(index).name);
						}
					});
					citySelector.show();
					break;
				case R.id.btn_pre:
					// Back goes through the shared PageManager, because the popup's next button
					// only moves forward.
					pageManager.previous();
					break;
			}
		}
	}

}
