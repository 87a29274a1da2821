/*
 * Robolectric tests of the store map screen, run through the logged-in app. Each test resets the
 * app and logs in first. Helpers give the location manager a last known GPS fix, count the
 * near-store requests the server recorded, and tap the map view at a marker's projected point. The
 * tests cover the near-store rows and marker labels against NEAR, how queued camera moves are
 * searched, a failed reverse geocode, no fix, refused permissions, the store info and visit
 * screens, posting a visit, and a near-store answer that comes after the map was left.
 */
package com.selsara.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsara.boss.activity.fragment.map.AgencyInfoFragment;
import com.selsara.boss.activity.fragment.map.AgencyVisitFragment;
import com.selsara.boss.activity.fragment.map.MapFragment;
import com.selsara.boss.item.content.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * This is the fix most tests use, and the NEAR rows are the stores the server answers with for
     * it. The title shows the fix with four decimals, as "39.9087, 116.3975"; String.format uses
     * the default locale for this.
     */
    private static final double LAT = 39.9087;
    private static final double LNG = 116.3975;
    /**
     * The stores within reach of the fix, nearest first: name, address, tel, agent, latitude,
     * longitude.
     */
    private static final Object[][] NEAR = {
            {"前门门店", "北京市东城区前门大街20号", "010-67021234", "中旅", 39.8990, 116.3980},
            {"王府井门店", "北京市东城区王府井大街100号", "010-65121234", "国旅", 39.9140, 116.4100},
            {"西单门店", "北京市西城区西单北大街50号", "010-66051234", null, 39.9100, 116.3740}};

    /**
     * This is the activity that App.login returned in setUp, and every helper reaches views and
     * system services through it.
     */
    private Activity mContent;

    @Before
    public void setUp() throws Exception {
        // Resetting before logging in gives each test a fresh login of its own.
        App.reset();
        mContent = App.login();
    }

    private AMap map() {
        // If the map screen is not showing, findViewById returns null and getMap throws a
        // NullPointerException.
        return ((MapView) App.screen(mContent).findViewById(R.id.map)).getMap();
    }

    private void fix(double lat, double lng) {
        // Robolectric's shadow LocationManager hands this back as the GPS provider's last known
        // location. The tests set it before the map opens, and the map's title then reflects it.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) mContent.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private int nearRequests() {
        int count = 0;
        for (String request : App.server().requests()) {
            // A request is counted only when it starts with the path followed by a space, so a
            // longer path that shares the prefix is not counted.
            count += request.startsWith("map/admin/near ") ? 1 : 0;
        }
        return count;
    }

    private void openMap(int rows) throws Exception {
        App.openTile(mContent, "门店资源地图");
        // The adapter is null until the first answer, so it is checked before its count is read.
        // rows is 3 for the NEAR stores and 1 for the empty-result hint row. The idle that follows
        // lets the rows lay out before callers read them with getChildAt.
        App.waitFor(() -> App.list(mContent).getAdapter() != null && App.list(mContent).getAdapter().getItemCount() == rows);
        App.idle(500);
    }

    private void tap(View view, Point point) {
        // Both events share one down time, as a real tap's would. The up comes 50 ms later, well
        // inside the long-press timeout, so the gesture stays a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        App.idle(50);
    }

    /**
     * Opens the map at the fix and checks every row against NEAR in order. It then checks a marker
     * tap, camera moves made while a search runs, a failed reverse geocode and a row tap.
     */
    @Test
    public void nearStoresFollowTheFixAndTheCamera() throws Exception {
        fix(LAT, LNG);
        openMap(3);
        assertEquals(String.format("%.4f, %.4f", LAT, LNG), App.title(mContent));
        for (int i = 0; i < NEAR.length; i++) {
            View row = App.list(mContent).getChildAt(i);
            assertEquals(NEAR[i][0], ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(NEAR[i][1], ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
            assertEquals(NEAR[i][2], ((TextView) row.findViewById(R.id.tv_tel)).getText().toString());
            TextView agent = row.findViewById(R.id.tv_agent);
            // A store with no agent hides the agent view with INVISIBLE, not GONE; the third row
            // shows this.
            assertEquals(NEAR[i][3] == null ? View.INVISIBLE : View.VISIBLE, agent.getVisibility());
            // The expected text cuts the distance to whole metres before adding 米, so 1043.7 m
            // reads "1043米".
            int metres = (int) ApiStandIn.distance(LAT, LNG, (double) NEAR[i][4], (double) NEAR[i][5]);
            assertEquals(metres + "米", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
        }

        // A marker tapped shows its store's name over it; the name opens the store.
        MapView mapView = App.screen(mContent).findViewById(R.id.map);
        // The second store's coordinates are projected to screen pixels so that the tap lands on
        // its marker.
        Point marker = map().getProjection().toScreenLocation(new LatLng((double) NEAR[1][4], (double) NEAR[1][5]));
        tap(mapView, marker);
        TextView label = App.screen(mContent).findViewById(R.id.btn_action);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(NEAR[1][0], label.getText().toString());
        // The label over the marker, not the marker itself, opens that store's info screen.
        App.click(label);
        App.idle(500);
        assertTrue(App.content(mContent) instanceof AgencyInfoFragment);
        assertNotNull(App.find(App.screen(mContent), "北京市东城区王府井大街100号"));
        // Home in the options menu goes back to the map for the next step.
        shadowOf(mContent).clickMenuItem(android.R.id.home);
        App.idle(500);

        // Moves while a search runs: only the latest is searched after it.
        int before = nearRequests();
        // Three moves are made while the first move's search is outstanding.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30, 100), 15));
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31, 101), 15));
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT + 0.01, LNG), 15));
        // The test waits for exactly two new requests and a title at the last camera's latitude.
        // The middle move at (31, 101) is never searched.
        App.waitFor(() -> nearRequests() == before + 2 && App.title(mContent).startsWith(String.format("%.4f", LAT + 0.01)));
        // The extra second gives any late third request time to appear before the count is
        // checked.
        App.idle(1000);
        assertEquals(before + 2, nearRequests());
        List<String> requests = App.server().requests();
        // The second-to-last request belongs to the first move. So the searches ran first move,
        // then latest move.
        assertTrue(requests.get(requests.size() - 2).contains("lat=30.0"));
        // The last move is back near the fix, so the NEAR stores show again.
        App.waitFor(() -> App.find(App.list(mContent), "王府井门店") != null);

        // A failed lookup of the camera's place lets the next move be searched.
        MapFragment screen = (MapFragment) App.content(mContent);
        // The private geocoder is read so that its listener can be swapped.
        GeocodeSearch search = ReflectionHelpers.getField(screen, "mGeocodeSearch");
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
                // Every reverse-geocode answer is handed to the screen as code 1802, whatever the
                // real code was.
                screen.onRegeocodeSearched(result, 1802);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int resultCode) {
            }
        });
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT + 0.02, LNG), 15));
        App.idle(100);
        assertEquals("查询失败:1802", ShadowToast.getTextOfLatestToast());
        // The screen goes back in as listener before the next move. That move must still produce
        // exactly one near request after the failure.
        search.setOnGeocodeSearchListener(screen);
        int failed = nearRequests();
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT, LNG), 15));
        App.waitFor(() -> nearRequests() == failed + 1);

        // A row opens its store too.
        App.click(App.rowOf(App.find(App.list(mContent), "西单门店")));
        App.idle(500);
        assertTrue(App.content(mContent) instanceof AgencyInfoFragment);
        assertNotNull(App.find(App.screen(mContent), "北京市西城区西单北大街50号"));
    }

    /**
     * A fix at (30, 100) has no stores near it, so the list holds one hint row. Opening the map
     * again with no fix at all toasts error 12.
     */
    @Test
    public void noStoresNearAndNoFix() throws Exception {
        fix(30, 100);
        openMap(1);
        assertNotNull(App.find(App.list(mContent), "附近没有找到门店\n移动地图试试"));
        shadowOf(mContent).clickMenuItem(android.R.id.home);
        App.idle(500);

        // A null last known location leaves the screen with no fix.
        shadowOf((LocationManager) mContent.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        App.openTile(mContent, "门店资源地图");
        App.idle(100);
        assertEquals("定位失败(12):没有可用的定位结果", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs twice. The first pass sends a denial for the first of four results. The second sends
     * the empty arrays of an interrupted request. Either way a dialog shows, and its positive
     * button returns to home.
     */
    @Test
    public void refusedOrInterruptedPermissionsCloseTheMap() throws Exception {
        // The permission is denied in the shadow application, so opening the map records a runtime
        // request.
        shadowOf(App.application()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // An interrupted request answers with no permissions and no results.
        for (boolean interrupted : new boolean[] {false, true}) {
            App.openTile(mContent, "门店资源地图");
            ShadowActivity.PermissionsRequest request = shadowOf(mContent).getLastRequestedPermission();
            // Fine location is the first permission asked for, which matches the first result
            // below.
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
            mContent.onRequestPermissionsResult(request.requestCode, interrupted ? new String[0] : request.requestedPermissions, interrupted ? new int[0]
                    : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            App.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            App.idle(500);
            assertTrue(App.content(mContent) instanceof HomeFragment);
        }
    }

    /**
     * Opens the map at the fix and taps the named store's row, which leads to that store's info
     * screen.
     */
    private void openStore(String name) throws Exception {
        fix(LAT, LNG);
        openMap(3);
        App.click(App.rowOf(App.find(App.list(mContent), name)));
        App.idle(500);
    }

    /**
     * The 王府井 store has two visits. The first list item is not a visit, so visits start at child
     * 1, newest first.
     */
    @Test
    public void storeInfoShowsItsFieldsAndVisitsNewestFirst() throws Exception {
        openStore("王府井门店");
        assertEquals("门店信息", App.title(mContent));
        assertEquals("王经理", ((TextView) App.screen(mContent).findViewById(R.id.user)).getText().toString());
        App.waitFor(() -> App.list(mContent).getAdapter().getItemCount() == 3);
        App.idle(500);
        View newest = App.list(mContent).getChildAt(1);
        assertEquals("回访", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        // The expected date is formatted from the same millisecond time in the device's time zone,
        // so it matches whatever zone the test runs in.
        assertEquals(DateFormat.format("yyyy年MM月dd日", 1781000000000L).toString(), ((TextView) newest.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("首次拜访", ((TextView) App.list(mContent).getChildAt(2).findViewById(R.id.tv_title)).getText().toString());

        // A visit opens its detail right below it; again closes it; another moves it.
        App.click(newest);
        App.idle(500);
        // An open detail adds one item: 3 becomes 4.
        assertEquals(4, App.list(mContent).getAdapter().getItemCount());
        TextView user = App.list(mContent).getChildAt(2).findViewById(R.id.tv_user);
        assertTrue(user.getText().toString().endsWith("记录人：我"));
        App.click(newest);
        App.idle(500);
        // Clicking the same visit again closes its detail, back to 3.
        assertEquals(3, App.list(mContent).getAdapter().getItemCount());
        App.click(newest);
        App.idle(500);
        App.click(App.rowOf(App.find(App.list(mContent), "首次拜访")));
        App.idle(500);
        // The count stays 4 because opening the older visit moved the single detail row to just
        // below it, at child 3.
        assertEquals(4, App.list(mContent).getAdapter().getItemCount());
        assertTrue(((TextView) App.list(mContent).getChildAt(3).findViewById(R.id.tv_user)).getText().toString().endsWith("记录人：李四"));
        assertEquals("介绍了华东线路,店长有意向合作", ((TextView) App.list(mContent).getChildAt(3).findViewById(R.id.tv_content)).getText().toString());

        // Menu item 0 on the info screen opens the visit form.
        shadowOf(mContent).clickMenuItem(0);
        App.idle(500);
        assertTrue(App.content(mContent) instanceof AgencyVisitFragment);
    }

    /**
     * The 西单 store has no agent and no visits. The list shows the no-visits hint, ll1 stays
     * visible, and ll2 and ll3 are GONE.
     */
    @Test
    public void storeWithoutSomeFieldsOrVisits() throws Exception {
        openStore("西单门店");
        App.waitFor(() -> App.find(App.list(mContent), "还没有拜访记录") != null);
        assertEquals(View.VISIBLE, App.screen(mContent).findViewById(R.id.ll1).getVisibility());
        assertEquals(View.GONE, App.screen(mContent).findViewById(R.id.ll2).getVisibility());
        assertEquals(View.GONE, App.screen(mContent).findViewById(R.id.ll3).getVisibility());
    }

    @Test
    public void postingAVisitChecksItsTextsAndReloadsTheStore() throws Exception {
        openStore("前门门店");
        // 前门 shows two items. Its visit's detail is opened before going to the form, so that the
        // reload afterwards can be shown to have closed it.
        App.waitFor(() -> App.list(mContent).getAdapter().getItemCount() == 2);
        App.click(App.list(mContent).getChildAt(1));
        App.idle(500);
        shadowOf(mContent).clickMenuItem(0);
        App.idle(500);
        assertEquals("拜访门店", App.title(mContent));
        // An empty title and then an empty content each toast, checked in that order. The request
        // count stays unchanged, so neither check reaches the server.
        int requests = App.server().requests().size();
        shadowOf(mContent).clickMenuItem(0);
        assertEquals("有什么想说的呢", ShadowToast.getTextOfLatestToast());
        App.type(mContent, R.id.edt_title, "签约");
        shadowOf(mContent).clickMenuItem(0);
        assertEquals("把你的想法告诉我们吧", ShadowToast.getTextOfLatestToast());
        App.idle(500);
        assertEquals(requests, App.server().requests().size());

        EditText text = App.screen(mContent).findViewById(R.id.edt_content);
        text.setText("合同已签");
        JsonArray stores = App.server().data().getAsJsonArray("stores");
        // Removing index 2 from the server's stores makes the post fail with 门店不存在. The finally
        // block adds the store back at the end of the array even if the wait times out.
        JsonElement store = stores.remove(2);
        try {
            shadowOf(mContent).clickMenuItem(0);
            App.waitFor(() -> "发布失败:门店不存在".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            stores.add(store);
        }
        // The failed post leaves the form open with its text kept.
        assertTrue(App.content(mContent) instanceof AgencyVisitFragment);
        assertEquals("合同已签", text.getText().toString());

        shadowOf(mContent).clickMenuItem(0);
        App.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        App.idle(500);
        // Success goes back to the info screen. After reloading, it shows the new visit at child 1
        // as the newest.
        assertTrue(App.content(mContent) instanceof AgencyInfoFragment);
        App.waitFor(() -> App.list(mContent).getAdapter().getItemCount() == 3 && App.find(App.list(mContent), "签约") != null);
        assertEquals("签约", ((TextView) App.list(mContent).getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertNull(App.find(App.list(mContent), "还没有拜访记录"));
        // The reload closed the detail that was open, so a visit opens its own again.
        App.click(App.list(mContent).getChildAt(1));
        App.idle(500);
        assertEquals(4, App.list(mContent).getAdapter().getItemCount());
        assertNotNull(App.find(App.list(mContent), "合同已签"));
    }

    /**
     * Twenty extra visits for poi 1 bring the list to 23 items, which is enough to scroll. Their
     * times drop one second apart. The finally block removes them from the end.
     */
    @Test
    public void detailOpensBelowItsVisitAfterTheListScrolled() throws Exception {
        JsonArray visits = App.server().data().getAsJsonArray("visits");
        for (int i = 0; i < 20; i++) {
            JsonObject visit = new JsonObject();
            visit.addProperty("poi", 1);
            visit.addProperty("title", "拜访" + i);
            visit.addProperty("msg", "记录" + i);
            visit.addProperty("userID", 1);
            visit.addProperty("time", 1770000000 - i);
            visits.add(visit);
        }
        try {
            openStore("王府井门店");
            App.waitFor(() -> App.list(mContent).getAdapter().getItemCount() == 23);
            App.idle(500);
            // Opening the newest visit's detail pushes every later row down one place.
            App.click(App.list(mContent).getChildAt(1));
            App.idle(500);
            // Scrolling away and back binds the rows again at their places below the open detail.
            App.list(mContent).scrollToPosition(23);
            App.idle(100);
            App.list(mContent).scrollToPosition(0);
            App.idle(100);
            View first = App.rowOf(App.find(App.list(mContent), "首次拜访"));
            App.click(first);
            App.idle(500);
            View detail = App.rowOf(App.find(App.list(mContent), "介绍了华东线路,店长有意向合作"));
            // Adapter positions are compared, not child indexes, because the list has scrolled.
            // The new detail must sit right after the clicked row.
            assertEquals(App.list(mContent).getChildAdapterPosition(first) + 1, App.list(mContent).getChildAdapterPosition(detail));
        } finally {
            for (int i = 0; i < 20; i++) {
                visits.remove(visits.size() - 1);
            }
        }
    }

    /**
     * Synchronising on the server while the map opens and is left holds back the near-store answer
     * until home is showing. The later field read shows the left screen still took in the answer,
     * and the app stays on home.
     */
    @Test
    public void storesAnsweredAfterTheMapWasLeft() throws Exception {
        fix(LAT, LNG);
        MapFragment screen;
        synchronized (App.server()) {
            App.openTile(mContent, "门店资源地图");
            App.waitFor(() -> App.title(mContent).startsWith(String.format("%.4f", LAT)));
            screen = (MapFragment) App.content(mContent);
            shadowOf(mContent).clickMenuItem(android.R.id.home);
            App.idle(1000);
        }
        App.waitFor(() -> ReflectionHelpers.getField(screen, "mNearAgency") != null);
        assertTrue(App.content(mContent) instanceof HomeFragment);
    }
}
