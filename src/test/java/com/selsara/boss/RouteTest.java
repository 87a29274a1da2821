/*
 * Robolectric tests of the tour route screens. They cover the route list grouped under destination
 * headers with Picasso pictures, the option row that opens below a route, the departure calendar's
 * 24 month pages, and the two-page seat booking popup that posts an order. Helpers open the routes
 * tile, find rows by text, read a row's top compound drawable, swipe and tap the calendar pager,
 * and drive the popup's NumberPicker selectors. Some tests edit the server's data, or hold back
 * the server or picture loads, and undo the edit in finally blocks.
 */
package com.selsara.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsara.boss.activity.fragment.browser.BrowserFragment;
import com.selsara.boss.activity.fragment.route.RouteDateFragment;
import com.selsara.boss.activity.fragment.route.RouteFragment;
import com.selsara.boss.widget.CalendarView;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    private Activity mContent;

    @Before
    public void setUp() throws Exception {
        App.reset();
        mContent = App.login();
    }

    private void openRoutes(int rows) throws Exception {
        App.openTile(mContent, "跟团产品");
        // Child count is used, so this waits for laid-out rows, not just adapter items.
        App.waitFor(() -> App.list(mContent).getChildCount() == rows);
    }

    private View row(String text) {
        return App.rowOf(App.find(App.list(mContent), text));
    }

    private static Drawable picture(View row) {
        // Index 1 of getCompoundDrawables is the top drawable, where the row shows its picture; it
        // stays null until a load or the fallback sets it.
        return ((TextView) row.findViewById(R.id.tv_img)).getCompoundDrawables()[1];
    }

    /**
     * Holds every picture load until the latch is counted down, as a slow network would.
     */
    private static CountDownLatch holdPictures() {
        // With a count of one, a single countDown releases the held thread.
        CountDownLatch held = new CountDownLatch(1);
        // A daemon thread means that a latch never counted down cannot keep the JVM alive.
        ExecutorService loader = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
        // This first task blocks the loader's only thread, so every load queued behind it waits
        // for the latch.
        loader.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
            }
        });
        // Picasso's setSingletonInstance throws once a singleton exists, so the static field is
        // cleared first.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Picasso.setSingletonInstance(new Picasso.Builder(App.application()).executor(loader).build());
        return held;
    }

    /**
     * Five rows: two destination headers, each followed by its routes, in server order.
     */
    @Test
    public void routesAreGroupedByDestinationAndOpenTheirOptions() throws Exception {
        openRoutes(5);
        assertEquals("跟团线路", App.title(mContent));
        String[] rows = {"华东", "华东五市双飞六日游", "江南水乡四日游", "云南", "昆明大理丽江七日游"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(i, App.list(mContent).getChildAdapterPosition(row(rows[i])));
        }
        // The first header hides its divider; later headers show theirs.
        assertEquals(View.GONE, row("华东").findViewById(R.id.tag_divide).getVisibility());
        assertEquals(View.VISIBLE, row("云南").findViewById(R.id.tag_divide).getVisibility());
        assertEquals("出发城市：天津", ((TextView) row("江南水乡四日游").findViewById(R.id.tv_city)).getText().toString());

        // Pictures come through Picasso; one the server doesn't have falls back to R.drawable.image.
        App.waitFor(() -> picture(row("华东五市双飞六日游")) != null && picture(row("江南水乡四日游")) != null);
        // getCreatedFromResId tells a loaded picture apart from the R.drawable.image fallback.
        assertNotEquals(R.drawable.image, shadowOf(picture(row("华东五市双飞六日游"))).getCreatedFromResId());
        assertEquals(R.drawable.image, shadowOf(picture(row("江南水乡四日游"))).getCreatedFromResId());

        // One option row at a time, right below its route; the same route closes it.
        App.click(row("华东五市双飞六日游"));
        App.idle(500);
        // The first route sits at position 1, so its option row lands at 2.
        assertEquals(2, App.list(mContent).getChildAdapterPosition(App.rowOf(App.find(App.list(mContent), "详情"))));
        App.click(row("江南水乡四日游"));
        App.idle(500);
        // Opening another route's options closes the first route's, so the count is 5 + 1, not 7.
        assertEquals(6, App.list(mContent).getAdapter().getItemCount());
        assertEquals(App.list(mContent).getChildAdapterPosition(row("江南水乡四日游")) + 1, App.list(mContent).getChildAdapterPosition(App.rowOf(App.find(App.list(mContent), "详情"))));
        App.click(row("江南水乡四日游"));
        App.idle(500);
        assertEquals(5, App.list(mContent).getAdapter().getItemCount());

        App.click(row("华东五市双飞六日游"));
        App.idle(500);
        App.click(App.find(App.list(mContent), "详情"));
        App.idle(500);
        assertTrue(App.content(mContent) instanceof BrowserFragment);
        // The 详情 option opens the browser screen on the server-given URL.
        assertEquals("http://admin.example", shadowOf((WebView) App.screen(mContent).findViewById(R.id.browser)).getLastLoadedUrl());
        shadowOf(mContent).clickMenuItem(android.R.id.home);
        App.idle(500);
        App.click(App.find(App.list(mContent), "出团日期"));
        App.idle(500);
        assertTrue(App.content(mContent) instanceof RouteDateFragment);
    }

    /**
     * The second route under the first destination loses its picUrl. A row rebound to that route
     * must drop the load it started, while Kunming's untouched row still gets its picture after
     * the screen is left.
     */
    @Test
    public void latePicturesGoOnlyToRowsStillShowingTheirRoutes() throws Exception {
        // This is route 1 of destination 0, the 江南水乡四日游 row, whose picUrl is removed for the test.
        JsonObject plain = App.server().data().getAsJsonArray("routes").get(0).getAsJsonObject().getAsJsonArray("route").get(1).getAsJsonObject();
        JsonElement url = plain.remove("picUrl");
        try {
            CountDownLatch held = holdPictures();
            openRoutes(5);
            // A row bound again, as a recycled one is, to a route without a picture drops the load
            // it started before.
            RecyclerView list = App.list(mContent);
            View recycled = row("华东五市双飞六日游");
            View kunming = row("昆明大理丽江七日游");
            // The 华东五市 row's holder is bound to the 江南水乡 position, as recycling would do.
            list.getAdapter().bindViewHolder(list.getChildViewHolder(recycled), list.getChildAdapterPosition(row("江南水乡四日游")));
            // The pictures come after the screen is left.
            shadowOf(mContent).clickMenuItem(android.R.id.home);
            App.idle(500);
            // The latch is released only after leaving, so every held load finishes against a left
            // screen.
            held.countDown();
            App.waitFor(() -> picture(kunming) != null);
            assertNull(picture(recycled));
        } finally {
            plain.add("picUrl", url);
        }
    }

    /**
     * A reload answered while the calendar is open must leave the calendar's list alone. Tapping a
     * day afterwards still replaces the date prompt.
     */
    @Test
    public void routesRefreshedBehindTheCalendarLeaveItsListAlone() throws Exception {
        openRoutes(5);
        App.click(row("华东五市双飞六日游"));
        App.idle(500);
        Fragment routes = App.content(mContent);
        RecyclerView list = App.list(mContent);
        // A pull starts the reload; its answer comes after the calendar opened over the routes.
        synchronized (App.server()) {
            ((RouteFragment) routes).onRefreshBegin(routes.getView().findViewById(R.id.refresh));
            App.click(App.find(list, "出团日期"));
            App.idle(500);
        }
        // A set mTeams means the calendar has loaded its own data. list is still the routes list,
        // back to 5 items after the reload.
        App.waitFor(() -> ReflectionHelpers.getField(App.content(mContent), "mTeams") != null && list.getAdapter().getItemCount() == 5);
        tapDay(day(3));
        App.idle(1000);
        assertNull(App.find(App.list(mContent), "请选择日期"));
    }

    @Test
    public void noRoutesShowsEmptyRow() throws Exception {
        JsonElement routes = App.server().data().remove("routes");
        try {
            openRoutes(1);
            assertNotNull(App.find(App.list(mContent), "暂时还没有内容哦"));
        } finally {
            App.server().data().add("routes", routes);
        }
    }

    private ViewPager calendar() {
        return App.screen(mContent).findViewById(R.id.calendar);
    }

    /**
     * The month page at this pager position, 12 being this month.
     */
    private CalendarView month(int position) {
        ViewPager pager = calendar();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager keeps each page's position in a private LayoutParams field, so pages are
            // matched by that field, not by child index. The method returns null when the page is
            // not attached.
            int at = ReflectionHelpers.getField(pager.getChildAt(i).getLayoutParams(), "position");
            if (at == position) {
                return (CalendarView) pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Swipes the calendar to a page and lets it settle, drawing frames as a screen would.
     */
    private void swipeTo(int position) throws Exception {
        calendar().setCurrentItem(position);
        App.waitFor(() -> {
            // computeScroll moves the smooth scroll on one step per poll, because no frames are
            // drawn on their own here.
            calendar().computeScroll();
            return (int) ReflectionHelpers.getField(calendar(), "mScrollState") == ViewPager.SCROLL_STATE_IDLE;
        });
    }

    private void openCalendar() throws Exception {
        openRoutes(5);
        App.click(row("华东五市双飞六日游"));
        App.idle(500);
        App.click(App.find(App.list(mContent), "出团日期"));
        App.idle(500);
    }

    /**
     * The day this many days from today.
     */
    private static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day;
    }

    /**
     * Taps a day after today on the calendar, swiping to its month first.
     */
    private void tapDay(Calendar day) throws Exception {
        Calendar today = Calendar.getInstance();
        // A month's page is 12 plus the month difference counted across years. From December to
        // the next February this gives 12 + 12 + 1 − 11 = 14.
        int position = 12 + (day.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - today.get(Calendar.MONTH);
        swipeTo(position);
        // The cell is found through its day-number text, and its parent, the whole cell, is
        // clicked.
        App.click((View) App.find(month(position), String.valueOf(day.get(Calendar.DAY_OF_MONTH))).getParent());
    }

    @Test
    public void calendarShowsMonthsAndFillsTheTappedDay() throws Exception {
        openCalendar();
        Calendar today = Calendar.getInstance();
        assertEquals(DateFormat.format("yyyy年MM月", today).toString(), App.title(mContent));
        // There are 24 pages, and this month is page 12.
        assertEquals(24, calendar().getAdapter().getCount());
        assertEquals(12, calendar().getCurrentItem());
        // Today's cell shows 今 instead of its day number.
        TextView todayCell = App.find(month(12), "今");
        int theme = mContent.getResources().getColor(R.color.theme);
        assertEquals(theme, todayCell.getCurrentTextColor());
        TextView todayLine = ((View) todayCell.getParent()).findViewById(R.id.content);
        assertEquals(DateFormat.format("yyyy\nM-d", today).toString(), todayLine.getText().toString());
        // Column 0 is Sunday, column 3 Wednesday: the weekend is in the theme colour.
        ViewGroup week = (ViewGroup) month(12).getChildAt(3);
        TextView sunday = week.getChildAt(0).findViewById(R.id.title);
        TextView wednesday = week.getChildAt(3).findViewById(R.id.title);
        assertEquals(theme, sunday.getCurrentTextColor());
        // Today may be that Wednesday, which is drawn in the theme colour, so the dark-text check
        // is skipped in that case.
        if (wednesday != todayCell) {
            assertEquals(mContent.getResources().getColor(R.color.text_dark), wednesday.getCurrentTextColor());
        }
        assertNotNull(App.find(App.list(mContent), "请选择日期"));

        swipeTo(13);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", App.title(mContent));

        // Twelve days ahead may fall in the next month; tapDay works out the page from the date,
        // so it swipes back from 13 when needed.
        tapDay(day(12));
        assertEquals(12, App.list(mContent).getAdapter().getItemCount());
        App.idle(500);
        // The 占位信息 row hides its v_head view.
        assertEquals(View.GONE, App.rowOf(App.find(App.list(mContent), "占位信息")).findViewById(R.id.v_head).getVisibility());
        assertNotNull(App.find(App.list(mContent), "示例1"));
    }

    private static PopupWindow popup() {
        // Robolectric returns the most recently shown PopupWindow, so the seat popup and each
        // selector become it in turn.
        return shadowOf(App.application()).getLatestPopupWindow();
    }

    private static View in(PopupWindow popup, int id) {
        return popup.getContentView().findViewById(id);
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) in(popup, id)).getText().toString();
    }

    /**
     * Picks a row of the selector popup's wheel by dragging it, then taps one of its buttons.
     */
    private static void choose(int rows, int button) {
        PopupWindow selector = popup();
        NumberPicker picker = (NumberPicker) ((ViewGroup) in(selector, R.id.v_content)).getChildAt(0);
        // The wheel scrolls by whole element heights, so each step lands on a value.
        int row = ReflectionHelpers.getField(picker, "mSelectorElementHeight");
        for (int i = 0; i < rows; i++) {
            picker.scrollBy(0, -row);
        }
        App.click(in(selector, button));
        App.idle(400);
        // The selector closes on either button.
        assertFalse(selector.isShowing());
    }

    @Test
    public void seatBookingSendsTheOrderThatTourOrdersThenList() throws Exception {
        openCalendar();
        // Before a day is picked, the order action only toasts.
        shadowOf(mContent).clickMenuItem(0);
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        App.waitFor(() -> ReflectionHelpers.getField(App.content(mContent), "mTeams") != null);
        tapDay(day(3));
        shadowOf(mContent).clickMenuItem(0);
        App.waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow seat = popup();
        App.idle(400);

        // Counts step with + and − and never go below 0; other text resets to 0.
        View adult = in(seat, R.id.edt_adult_n);
        // Minus at 0 stays at 0, and then two pluses give 2.
        App.click(adult.findViewById(R.id.minus));
        App.click(adult.findViewById(R.id.plus));
        App.click(adult.findViewById(R.id.plus));
        assertEquals("2", ((TextView) adult.findViewById(R.id.value)).getText().toString());
        // A number typed in the field counts when + is tapped while the field still has focus.
        EditText adultValue = adult.findViewById(R.id.value);
        // The field must keep focus so that + reads the typed 5 before stepping, giving 6.
        adultValue.requestFocus();
        adultValue.setText("5");
        App.click(adult.findViewById(R.id.plus));
        assertEquals("6", adultValue.getText().toString());
        EditText baby = in(seat, R.id.edt_baby_n).findViewById(R.id.value);
        baby.requestFocus();
        baby.setText("x");
        // Moving focus away checks the baby count. x is not a positive integer, so it resets to 0
        // and toasts.
        in(seat, R.id.edt_remark).requestFocus();
        assertEquals("0", baby.getText().toString());
        assertEquals("请输入正整数哦", ShadowToast.getTextOfLatestToast());

        App.click(in(seat, R.id.btn_next));
        App.idle(400);
        assertEquals(View.VISIBLE, in(seat, R.id.page2).getVisibility());
        assertEquals(View.INVISIBLE, in(seat, R.id.page1).getVisibility());

        App.click(in(seat, R.id.edt_arch));
        assertEquals("请选择客户", text(popup(), R.id.tv_title));
        choose(1, R.id.btn_ok);
        assertEquals("北京中旅前门", text(seat, R.id.edt_arch));
        App.click(in(seat, R.id.edt_starting));
        // Cancel leaves the starting field at its placeholder text.
        choose(1, R.id.btn_no);
        assertEquals("选择出发地", text(seat, R.id.edt_starting));
        App.click(in(seat, R.id.edt_starting));
        choose(1, R.id.btn_ok);
        assertEquals("天津", text(seat, R.id.edt_starting));

        App.click(in(seat, R.id.btn_pre));
        App.idle(400);
        assertEquals(View.VISIBLE, in(seat, R.id.page1).getVisibility());
        App.click(in(seat, R.id.btn_next));
        App.idle(400);
        ((TextView) in(seat, R.id.edt_contract_NO)).setText("HT100");
        // The contract number is entered on page 2. Next on that page sends the order, and the
        // popup closes once the order is accepted.
        App.click(in(seat, R.id.btn_next));
        App.waitFor(() -> !seat.isShowing());

        // Three presses of home leave the booking screens for home, where the tour orders tile can
        // be opened.
        for (int i = 0; i < 3; i++) {
            shadowOf(mContent).clickMenuItem(android.R.id.home);
            App.idle(500);
        }
        JsonArray orders = App.server().data().getAsJsonArray("orders");
        // The new order is appended last to the server's orders, and its fields carry the values
        // from the form.
        JsonObject created = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("HT100", created.get("contractNo").getAsString());
        assertEquals("6", created.get("adultN").getAsString());
        assertEquals("天津", created.get("cycleCity").getAsString());
        App.openTile(mContent, "跟团订单");
        App.waitFor(() -> App.find(App.list(mContent), created.get("number").getAsString()) != null);
    }

    @Test
    public void refusedSeatOrderKeepsThePopupOpen() throws Exception {
        openCalendar();
        App.waitFor(() -> ReflectionHelpers.getField(App.content(mContent), "mTeams") != null);
        tapDay(day(3));
        shadowOf(mContent).clickMenuItem(0);
        App.waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow seat = popup();
        TextView discount = (TextView) in(seat, R.id.edt_discount);
        // An empty discount is refused on submit with a toast and no request, as the unchanged
        // count shows.
        discount.setText("");
        App.click(in(seat, R.id.btn_next));
        App.idle(400);
        int requests = App.server().requests().size();
        App.click(in(seat, R.id.btn_next));
        assertEquals("请输入正整数哦", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, App.server().requests().size());
        discount.setText("0");
        App.click(in(seat, R.id.btn_next));
        // A discount of 0 passes that check. The next refusal asks for seat counts, and the popup
        // stays open.
        App.waitFor(() -> "请填写占位人数".equals(ShadowToast.getTextOfLatestToast()));
        App.idle(400);
        assertTrue(seat.isShowing());
    }
}
