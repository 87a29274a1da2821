/*
 * Robolectric tests of the order screens. They cover the tour order list filled with the server's
 * orders whose salerId is 1, the pull-to-refresh indicator when the server is stopped, and the
 * order list's two drop-down filters with its links to details and confirmation. Each test resets
 * the app and logs in first. The list test builds its expected rows from the server data, not from
 * fixed values.
 */
package com.selsara.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsara.boss.activity.content.ContentActivity;
import com.selsara.boss.item.content.orderlist.OrderConfirmFragment;
import com.selsara.boss.item.content.orderlist.OrderDetailsFragment;
import com.selsara.boss.item.content.orderlist.OrderListFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private Activity mContent;

    @Before
    public void setUp() throws Exception {
        App.reset();
        mContent = App.login();
    }

    /**
     * The expected rows are the server orders whose salerId is 1, kept in server order. At least
     * two are needed so that both v_head states get checked.
     */
    @Test
    public void tourOrdersAreTheUsersOrdersFromTheServer() throws Exception {
        App.openTile(mContent, "跟团订单");
        assertEquals("跟团订单", App.title(mContent));
        RecyclerView list = App.screen(mContent).findViewById(R.id.recycler);
        PtrFrameLayout refresh = App.screen(mContent).findViewById(R.id.refresh);
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement order : App.server().data().getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("salerId").getAsInt() == 1) {
                orders.add(order.getAsJsonObject());
            }
        }
        assertTrue(orders.size() >= 2);
        // The test waits for both the row count and the end of the refresh, so the rows it reads
        // are final.
        App.waitFor(() -> list.getChildCount() == orders.size() && !refresh.isRefreshing());
        for (int i = 0; i < orders.size(); i++) {
            View row = list.getChildAt(i);
            assertEquals(orders.get(i).get("number").getAsString(), ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
            assertEquals(orders.get(i).get("lineName").getAsString(), ((TextView) row.findViewById(R.id.tv_line)).getText().toString());
            // Only the first row hides its v_head view.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.v_head).getVisibility());
        }
    }

    @Test
    public void failedRefreshStopsTheIndicator() throws Exception {
        // With the server stopped, the refresh starts at once and must end by itself with no rows.
        // The finally block restarts the server for later tests.
        App.server().stop();
        try {
            App.openTile(mContent, "跟团订单");
            PtrFrameLayout refresh = App.screen(mContent).findViewById(R.id.refresh);
            assertTrue(refresh.isRefreshing());
            App.waitFor(() -> !refresh.isRefreshing());
            assertEquals(0, ((RecyclerView) App.screen(mContent).findViewById(R.id.recycler)).getAdapter().getItemCount());
        } finally {
            App.server().restart();
        }
    }

    /**
     * Reads the end angle of the rotation animation on a pointer: 180 when its drop-down is open
     * and 0 when it is closed.
     */
    private static float pointerTurnsTo(View pointer) {
        return ReflectionHelpers.getField(pointer.getAnimation(), "mToDegrees");
    }

    @Test
    public void orderListFiltersAndOpensDetails() throws Exception {
        ((ContentActivity) mContent).setContentView(OrderListFragment.class);
        App.idle(2000);
        assertEquals("订单列表", App.title(mContent));
        ListView orders = App.screen(mContent).findViewById(R.id.list_order);
        assertEquals(5, orders.getAdapter().getCount());
        assertEquals("1", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        ListView types = App.screen(mContent).findViewById(R.id.list_all_types);
        ListView status = App.screen(mContent).findViewById(R.id.list_all_status);
        View typesPointer = App.screen(mContent).findViewById(R.id.iv_pointer_types);
        assertEquals(View.INVISIBLE, types.getVisibility());
        App.click(App.screen(mContent).findViewById(R.id.btn_all_types));
        App.idle(300);
        assertEquals(View.VISIBLE, types.getVisibility());
        assertEquals(8, types.getAdapter().getCount());
        // A delta of 0 makes the angle check exact.
        assertEquals(180f, pointerTurnsTo(typesPointer), 0);

        // Opening one drop-down closes the other.
        App.click(App.screen(mContent).findViewById(R.id.btn_all_status));
        App.idle(300);
        assertEquals(View.INVISIBLE, types.getVisibility());
        // Opening the status drop-down turns the types pointer back to 0 and hides the types list.
        assertEquals(0f, pointerTurnsTo(typesPointer), 0);
        assertEquals(View.VISIBLE, status.getVisibility());
        App.click(App.screen(mContent).findViewById(R.id.btn_all_status));
        App.idle(300);
        assertEquals(View.INVISIBLE, status.getVisibility());

        App.click(App.screen(mContent).findViewById(R.id.btn_all_types));
        App.idle(300);
        // Picking position 2 sets tv_types to 自助游 and closes the drop-down.
        types.performItemClick(types.getChildAt(2), 2, 2);
        App.idle(300);
        assertEquals("自助游", ((TextView) App.screen(mContent).findViewById(R.id.tv_types)).getText().toString());
        assertEquals(View.INVISIBLE, types.getVisibility());

        orders.performItemClick(orders.getChildAt(0), 0, 0);
        App.idle(500);
        assertTrue(App.content(mContent) instanceof OrderDetailsFragment);
        assertEquals("订单详情", App.title(mContent));

        ((ContentActivity) mContent).setContentView(OrderConfirmFragment.class);
        App.idle(500);
        assertTrue(App.content(mContent) instanceof OrderConfirmFragment);
        assertEquals("待处理详情", App.title(mContent));
        assertFalse(App.content(mContent) instanceof OrderListFragment);
    }
}
