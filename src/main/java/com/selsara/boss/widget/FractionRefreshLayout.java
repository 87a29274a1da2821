/*
 * Pull-to-refresh container that also supports fractional positioning. Its header stacks an
 * animated logo header above a status line. The status line's text comes from a small state
 * machine: dragging moves it between the drop-down and release states, a refresh begins only after
 * a release or while loading off-touch, and completion follows an active refresh. The fractional
 * methods convert between position and fractions of the size last reported to onSizeChanged.
 */
package com.selsara.boss.widget;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsara.boss.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class FractionRefreshLayout extends PtrFrameLayout implements PtrUIHandler, FractionLayout {

	/**
	 * Status line states; only a change of state rewrites the text.
	 */
	private static final int STATUS_RESET = 0;
	private static final int STATUS_DROP_DOWN = 1;
	private static final int STATUS_RELEASE = 2;
	private static final int STATUS_REFRESH = 3;
	private static final int STATUS_COMPLETE = 4;
	private int mRefreshStatus = STATUS_RESET;
	/**
	 * Status line in the header whose text follows the refresh state.
	 */
	private TextView show;
	private int width;
	private int height;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Stores the size for the fraction methods; the layout's own size handling is not invoked
		// here.
		width = w;
		height = h;
	}

	@Override
	public float getFractionX() {
		return width > 0 ? getX() / width : 0;
	}

	@Override
	public void setFractionX(@FloatRange(from = -1.0, to = 1.0) float fraction) {
		// For example, width 500 and fraction 0.2 give x 100; without a recorded width the view
		// moves to 0.
		float x = width > 0 ? width * fraction : 0;
		setX(x);
		if (fraction == 1 || fraction == -1) {
			setVisibility(INVISIBLE);
		} else {
			if (getVisibility() == INVISIBLE) {
				setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public float getFractionY() {
		return height > 0 ? getY() / height : 0;
	}

	@Override
	public void setFractionY(@FloatRange(from = -1.0, to = 1.0) float fraction) {
		float y = height > 0 ? height * fraction : 0;
		setY(y);
		if (fraction == 1 || fraction == -1) {
			setVisibility(INVISIBLE);
		} else {
			if (getVisibility() == INVISIBLE) {
				setVisibility(VISIBLE);
			}
		}
	}

	public FractionRefreshLayout(Context context) {
		super(context);

		initView();
	}

	public FractionRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	public FractionRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	private void initView() {
		// In the layout editor the header is skipped, and no id is set.
		if (isInEditMode()) {
			return;
		}
		// Gives the layout a fixed id from resources, whatever id the layout XML set.
		setId(R.id.refresh);
		addPtrUIHandler();
	}

	private void addPtrUIHandler() {
		LinearLayout header = new LinearLayout(getContext());
		header.setOrientation(LinearLayout.VERTICAL);

		StoreHouseHeader shh = new StoreHouseHeader(getContext());
		shh.setTextColor(getContext().getResources().getColor(R.color.theme));
		shh.initWithString("Selsara");

		show = new TextView(getContext());
		show.setGravity(Gravity.CENTER_HORIZONTAL);

		// The empty TextViews at the top and bottom act as spacers around the logo and the status
		// line.
		header.addView(new TextView(getContext()));
		header.addView(shh);
		header.addView(show, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.addView(new TextView(getContext()));

		setHeaderView(header);

		// Both the logo header and this class receive the pull events: the logo animates, and this
		// class updates the status text.
		addPtrUIHandler(shh);
		addPtrUIHandler(this);
	}

	/**
	 * A repeat of the current state changes nothing; STATUS_RESET keeps the last text on screen.
	 */
	private synchronized void setRefreshStatus(int refreshStatus) {
		if (mRefreshStatus != refreshStatus) {
			mRefreshStatus = refreshStatus;
			switch (refreshStatus) {
			case STATUS_RESET:
				break;
			case STATUS_DROP_DOWN:
				show.setText("下拉刷新");
				break;
			case STATUS_RELEASE:
				show.setText("释放刷新");
				break;
			case STATUS_REFRESH:
				show.setText("正在刷新");
				break;
			case STATUS_COMPLETE:
				show.setText("刷新完成");
				break;
			}
		}
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		setRefreshStatus(STATUS_RESET);
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {

	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		// A refresh started from any state other than RELEASE leaves the text unchanged here;
		// onUIPositionChange covers the loading case.
		if (mRefreshStatus == STATUS_RELEASE) {
			setRefreshStatus(STATUS_REFRESH);
		}
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// Only an active refresh moves to complete, so a completion event that arrives in another
		// state is ignored.
		if (mRefreshStatus == STATUS_REFRESH) {
			setRefreshStatus(STATUS_COMPLETE);
		}
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
		// While the user drags, the state flips between RELEASE and DROP_DOWN depending on whether
		// the pull is past the refresh offset. For example, with an offset of 120 a position of
		// 150 shows the release text, and pulling back to 100 shows the drop-down text again.
		// REFRESH and COMPLETE are not changed by dragging.
		if (isUnderTouch) {
			// 下拉刷新
			if (mRefreshStatus == STATUS_RESET || mRefreshStatus == STATUS_DROP_DOWN || mRefreshStatus == STATUS_RELEASE) {
				if (indicator.getCurrentPosY() > indicator.getOffsetToRefresh()) {
					setRefreshStatus(STATUS_RELEASE);
				} else {
					setRefreshStatus(STATUS_DROP_DOWN);
				}
			}
		} else if (status == PTR_STATUS_LOADING) {
			// Without touch, the loading status switches straight to REFRESH from any state.
			setRefreshStatus(STATUS_REFRESH);
		}
	}
}
