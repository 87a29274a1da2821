/*
 * Robolectric tests of the main content screen after a real login against the API server that App
 * starts: the reside menu, the home tiles and the about page. Each test begins with App.reset and
 * App.login, so every case starts on the home content with a fresh user and token. The tests drive
 * taps through App and read private fields such as mRecyclerView and resideMenu by reflection.
 * These show the menu's selection marker and which content fragment is visible.
 */
package com.selsara.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsara.boss.activity.fragment.browser.BrowserFragment;
import com.selsara.boss.activity.fragment.map.MapFragment;
import com.selsara.boss.activity.fragment.order.OrderFragment;
import com.selsara.boss.activity.fragment.route.RouteFragment;
import com.selsara.boss.constant.Config;
import com.selsara.boss.item.content.about.AboutFragment;
import com.selsara.boss.item.content.home.HomeFragment;
import com.selsara.boss.item.setting.SettingFragment;
import com.selsara.boss.widget.util.ResideMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * The activity App.login returned; every test drives and inspects it.
     */
    private Activity mContent;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so the login below does not reuse a user, token or Picasso instance
        // from an earlier test.
        App.reset();
        mContent = App.login();
    }

    /**
     * Returns the v_focus marker of the laid-out menu row whose tv_name equals the text; null when
     * no child matches, which makes callers fail when they read its visibility.
     */
    private View focusOf(String row) {
        RecyclerView list = ReflectionHelpers.getField(mContent, "mRecyclerView");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && name.getText().toString().equals(row)) {
                return list.getChildAt(i).findViewById(R.id.v_focus);
            }
        }
        return null;
    }

    /**
     * Resource id the action bar's navigation icon was created from; it tells the menu icon on
     * home apart from the back icon on pushed screens.
     */
    private int homeIcon() {
        Toolbar bar = mContent.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return shadowOf(bar.getNavigationIcon()).getCreatedFromResId();
    }

    @Test
    public void menuMovesTheMarkerAndSwapsTheContent() throws Exception {
        ResideMenu menu = ReflectionHelpers.getField(mContent, "resideMenu");
        // The portrait comes from the user's URL through Picasso.
        ImageView portrait = mContent.findViewById(R.id.img_icon);
        // Polls until Picasso sets a drawable, since the image loads off the main thread.
        App.waitFor(() -> portrait.getDrawable() != null);
        assertTrue(App.content(mContent) instanceof HomeFragment);
        assertEquals(R.drawable.icon_menu, homeIcon());

        // Idling 600 ms after the home button lets the menu finish opening before isOpen is
        // checked.
        shadowOf(mContent).clickMenuItem(android.R.id.home);
        App.idle(600);
        assertTrue(menu.isOpen());
        RecyclerView list = ReflectionHelpers.getField(mContent, "mRecyclerView");
        String[] rows = {"Selsara", "关于我们", "设置"};
        // Only the current row, the home row at first, shows its marker; the others are INVISIBLE
        // rather than GONE.
        for (String row : rows) {
            assertEquals(row.equals("Selsara") ? View.VISIBLE : View.INVISIBLE, focusOf(row).getVisibility());
        }
        // The text's parent row is clicked, and 1500 ms covers the menu closing and the content
        // swap.
        App.click((View) App.find(list, "关于我们").getParent());
        App.idle(1500);
        assertTrue(App.content(mContent) instanceof AboutFragment);
        assertTrue(menu.isClose());
        // The marker moves to the chosen row and leaves the home row.
        assertEquals(View.VISIBLE, focusOf("关于我们").getVisibility());
        assertEquals(View.INVISIBLE, focusOf("Selsara").getVisibility());

        // The selected row only closes the menu.
        App.menu(mContent, "关于我们");
        assertTrue(menu.isClose());
        assertTrue(App.content(mContent) instanceof AboutFragment);

        // Switching to settings also changes the action bar title to the one SettingFragment sets.
        App.menu(mContent, "设置");
        assertTrue(App.content(mContent) instanceof SettingFragment);
        assertEquals("设置", App.title(mContent));
    }

    @Test
    public void homeTilesOpenTheirScreensOrToggleTheirBadge() {
        // Home starts on the first entry of the Config.Home word arrays and the first background
        // image.
        assertEquals("首页", App.title(mContent));
        assertEquals(Config.Home.WORD_TITLE[0], ((TextView) mContent.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Config.Home.WORD_CONTENT[0], ((TextView) mContent.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(R.drawable.home_back_img1, shadowOf(mContent.findViewById(R.id.iv_img).getBackground()).getCreatedFromResId());

        ViewPager pager = mContent.findViewById(R.id.viewpager);
        // All tiles sit on a single pager page.
        assertEquals(1, pager.getAdapter().getCount());
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        String[] titles = {"跟团订单", "跟团产品", "占位管理", "门店资源地图", "即将开放"};
        int[] icons = {R.drawable.home_order_team, R.drawable.home_trip_teams, R.drawable.home_seat, R.drawable.home_map, R.drawable.home_demo};
        // Tiles are laid out two per row, so tile i is at row i / 2, column i % 2; for i = 3 that
        // is row 1, column 1. Index 5 is the empty sixth cell and is INVISIBLE.
        for (int i = 0; i < 6; i++) {
            View tile = ((ViewGroup) page.getChildAt(i / 2)).getChildAt(i % 2);
            if (i == 5) {
                assertEquals(View.INVISIBLE, tile.getVisibility());
                continue;
            }
            TextView title = tile.findViewById(R.id.tv_title);
            assertEquals(titles[i], title.getText().toString());
            assertEquals(icons[i], shadowOf(title.getCompoundDrawables()[1]).getCreatedFromResId());
            TextView badge = tile.findViewById(R.id.msg);
            // Only the third tile shows a badge at the start.
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, badge.getVisibility());
        }
        // That badge shows three dots instead of a count.
        assertEquals("···", ((TextView) ((View) App.find(page, "占位管理").getParent()).findViewById(R.id.msg)).getText().toString());

        // These three tiles push a screen: the home button becomes a back icon, and pressing it
        // returns to home with the menu icon.
        Class<?>[] screens = {OrderFragment.class, RouteFragment.class, MapFragment.class};
        String[] tiles = {"跟团订单", "跟团产品", "门店资源地图"};
        for (int i = 0; i < tiles.length; i++) {
            App.openTile(mContent, tiles[i]);
            assertEquals(screens[i], App.content(mContent).getClass());
            assertEquals(R.drawable.icon_back, homeIcon());
            shadowOf(mContent).clickMenuItem(android.R.id.home);
            App.idle(500);
            assertTrue(App.content(mContent) instanceof HomeFragment);
            assertEquals(R.drawable.icon_menu, homeIcon());
        }

        // The other two tiles open no screen; each tap flips the badge between VISIBLE and
        // INVISIBLE, so two taps restore the starting state.
        for (String tile : new String[] {"占位管理", "即将开放"}) {
            View badge = ((View) App.find(page, tile).getParent()).findViewById(R.id.msg);
            int before = badge.getVisibility();
            App.openTile(mContent, tile);
            assertEquals(before == View.VISIBLE ? View.INVISIBLE : View.VISIBLE, badge.getVisibility());
            App.openTile(mContent, tile);
            assertEquals(before, badge.getVisibility());
        }
        // After all the taps the home content is still the one showing.
        assertTrue(App.content(mContent) instanceof HomeFragment);
    }

    @Test
    public void aboutOpensItsPagesInTheBrowser() throws Exception {
        App.menu(mContent, "关于我们");
        // The head view shown on home is GONE on the about page.
        assertEquals(View.GONE, mContent.findViewById(R.id.head).getVisibility());
        ListView list = mContent.findViewById(R.id.list_action);
        String[] rows = {"新功能介绍", "版本升级", "推荐应用给好友"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) list.getChildAt(i)).getText().toString());
        }

        // Only rows 1 and 2 are clicked; they open the bundled asset page and a web page, in that
        // order.
        String[] pages = {"file:///android_asset/getAssetBundle.html", "http://www.app-maker.example"};
        for (int i = 1; i <= 2; i++) {
            // The row index is passed as both position and id.
            list.performItemClick(list.getChildAt(i), i, i);
            App.idle(500);
            assertTrue(App.content(mContent) instanceof BrowserFragment);
            WebView browser = mContent.findViewById(R.id.browser);
            assertEquals(pages[i - 1], shadowOf(browser).getLastLoadedUrl());
            // shouldOverrideUrlLoading returns true and loads the link itself, so followed links
            // stay in the same WebView.
            assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "http://www.app-maker.example/next"));
            assertEquals("http://www.app-maker.example/next", shadowOf(browser).getLastLoadedUrl());
            // Home returns from the browser to the about page before the next row is tried.
            shadowOf(mContent).clickMenuItem(android.R.id.home);
            App.idle(500);
            assertTrue(App.content(mContent) instanceof AboutFragment);
        }
        // The asset loaded above exists and its first byte is non-zero.
        try (InputStream page = mContent.getAssets().open("getAssetBundle.html")) {
            assertTrue(page.read() > 0);
        }

        // Returning to the home row brings the head view back.
        App.menu(mContent, "Selsara");
        assertEquals(View.VISIBLE, mContent.findViewById(R.id.head).getVisibility());
    }
}
