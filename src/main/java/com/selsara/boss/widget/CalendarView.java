/*
 * Draws a month as a fixed grid under an inflated header, lets the user select one day, and
 * reports that date to a listener. setCalendar fills 42 reusable day cells for the month of the
 * given Calendar, hides cells outside it, and gives the update callback each visible cell's date
 * and content view to decorate. Each cell carries its grid index as a tag, so onClick can look up
 * the date that the last setCalendar stored in that cell's holder. The selection is tracked only
 * by grid index.
 */
package com.selsara.boss.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsara.boss.R;

import java.util.Calendar;

public class CalendarView extends LinearLayout implements View.OnClickListener {

	private DayViewHolder[] mDays;
	/**
	 * Captured when the view is created; setCalendar compares against this date to mark today, and
	 * nothing here reassigns it.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private int colorTheme = Color.RED;
	private int colorNormal = Color.BLACK;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Six rows of seven columns, which is enough for any month layout, including a 31-day
		// month that starts in the last column.
		mDays = new DayViewHolder[42];

		initView(context);
	}

	private void initView(Context context) {
		colorTheme = getResources().getColor(R.color.theme);
		colorNormal = getResources().getColor(R.color.text_dark);

		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 in a shared params object splits height evenly among the header and rows, and
		// width evenly among the day cells in each row.
		params.weight = 1;

		View header = inflater.inflate(R.layout.layout_calendar_hear, this, false);
		addView(header, params);

		for (int i = 0; i < 6; i++) {
			LinearLayout ll = new LinearLayout(getContext());
			ll.setOrientation(HORIZONTAL);
			for (int j = 0; j < 7; j++) {
				int index = i * 7 + j;
				mDays[index] = new DayViewHolder(inflater.inflate(R.layout.layout_calendar_day, null));
				mDays[index].getLayout().setOnClickListener(this);
				// The tag is the cell's position in mDays, which is read back in onClick.
				mDays[index].getLayout().setTag(index);
				ll.addView(mDays[index].getLayout(), params);
			}
			addView(ll, params);
		}

		// Runs before any listener can be set, so this first fill never reaches OnCalendarUpdate.
		setCalendar(Calendar.getInstance());
	}

	public void setCalendar(Calendar calendar) {
		int cDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		int cMonth = mCalendar.get(Calendar.MONTH);
		int cYear = mCalendar.get(Calendar.YEAR);

		// Changes the caller's Calendar to day 1 of its month so DAY_OF_WEEK gives the weekday on
		// which the month begins.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);

		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Sunday is 1 in Calendar, so start is the zero-based column of day 1 with Sunday first.
		// For a 30-day month starting on Wednesday, start is 3, cell 3 shows 1, cell 32 shows 30,
		// and cells 0 to 2 and 33 to 41 are hidden.
		int start = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				int v = i * 7 + j;
				int day = v - start + 1;
				if (day >= 1 && day <= days) {
					mDays[v].getLayout().setVisibility(View.VISIBLE);
					// Today's cell shows the single character in the theme color instead of its
					// number.
					if (day == cDay && month == cMonth && year == cYear) {
						mDays[v].getTitle().setText("今");
						mDays[v].getTitle().setTextColor(colorTheme);
					} else {
						mDays[v].getTitle().setText(String.valueOf(day));
						// Columns 0 and 6 are Sunday and Saturday, which are drawn in the theme
						// color.
						if (j == 0 || j == 6) {
							mDays[v].getTitle().setTextColor(colorTheme);
						} else {
							mDays[v].getTitle().setTextColor(colorNormal);
						}
					}
					mDays[v].setYear(year);
					mDays[v].setMonth(month);
					mDays[v].setDay(day);
					// Called once for each visible cell on every refill, so the listener can write
					// into the cell's content view.
					if (mOnCalendarUpdate != null) {
						mOnCalendarUpdate.onUpdate(year, month, day, mDays[v].getContent());
					}
				} else {
					// INVISIBLE, not GONE, so empty cells still take space and the grid keeps its
					// shape.
					mDays[v].getLayout().setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public OnCalendarUpdate mOnCalendarUpdate;

	public void setOnCalendarUpdate(OnCalendarUpdate onCalendarUpdate) {
		mOnCalendarUpdate = onCalendarUpdate;
	}

	/**
	 * Holds the grid index, not a date, so the highlight stays on the same cell position after
	 * setCalendar shows another month.
	 */
	private int selectedIndex = -1;

	@Override
	public void onClick(View v) {
		int index = (int) v.getTag();
		// Tapping the selected cell fires no callback. selectedIndex starts at -1, no cell.
		if (index != selectedIndex) {
			if (selectedIndex != -1) {
				// Resource id 0 clears the background of the previously highlighted cell.
				mDays[selectedIndex].getLayout().setBackgroundResource(0);
			}
			selectedIndex = index;
			mDays[selectedIndex].getLayout().setBackgroundResource(R.drawable.calendar_selected);
			if (mOnItemClickListener != null) {
				// The month is the zero-based Calendar.MONTH value stored by setCalendar.
				mOnItemClickListener.onClick(mDays[index].year, mDays[index].month, mDays[index].day);
			}
		}
	}

	/**
	 * Holds one day cell's view and the date last assigned to it; the title and content views are
	 * looked up on first use and then cached.
	 */
	private class DayViewHolder {
		private View layout;
		private TextView title;
		private TextView content;
		private int year;
		private int month;
		private int day;

		public DayViewHolder(View view) {
			layout = view;
		}

		public View getLayout() {
			return layout;
		}

		public TextView getTitle() {
			if (title == null) {
				title = layout.findViewById(R.id.title);
			}
			return title;
		}

		public TextView getContent() {
			if (content == null) {
				content = layout.findViewById(R.id.content);
			}
			return content;
		}

		public int getYear() {
			return year;
		}

		public void setYear(int year) {
			this.year = year;
		}

		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

	}

	public OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		public void onClick(int year, int month, int day);
	}

	public interface OnCalendarUpdate {
		public void onUpdate(int year, int month, int day, TextView content);
	}

}
