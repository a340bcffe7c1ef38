/*
 * Tests ship an order from the seller's order list in two ways against a Backend with one seller
 * signed in. fromOrder() opens OrderActivity, waits for the orders, taps a button on one row,
 * checks that the started screen received that row's order_id, and opens it. Each test then
 * completes the shipping screen and reads the order back through order() to see its new status and
 * details.
 */
package com.selnerex.biyoulan.geek;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.geek.seller.OrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.selnerex.biyoulan.geek.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shipping an order from OrderActivity: by courier (WuliuActivity) or by the seller himself (XianxiaActivity). */
@RunWith(RobolectricTestRunner.class)
public class WuliuActivityTest {
    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("13800000001");
    }

    /** Taps a button of order row i in OrderActivity and returns the screen it starts, opened. */
    private <T extends android.app.Activity> T fromOrder(int row, int button) throws Exception {
        OrderActivity orders = open(OrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.list_order);
        // The list loads asynchronously; the tests expect exactly two orders, using row 0 for
        // courier shipping and row 1 for self delivery.
        Backend.await(() -> list.getAdapter().getCount() == 2);
        // getView builds a row outside the list, which is enough to reach the button's click
        // listener.
        View v = list.getAdapter().getView(row, null, list);
        v.findViewById(button).performClick();
        Intent next = started();
        // order(row) reads the backend's order list in the same order the screen shows it.
        assertEquals(order(row).get("order_id").getAsString(), next.getStringExtra("order_id"));
        return open(next);
    }

    private static JsonObject order(int row) {
        return shop().getAsJsonArray("orders").get(row).getAsJsonObject();
    }

    @Test
    public void shipByCourierWithANumber() throws Exception {
        WuliuActivity a = fromOrder(0, R.id.tv_wuliu);
        click(a, R.id.tv_coform);
        assertEquals("快递公司或快递单号不能为空", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_compeny);
        // The pick Intent is kept so the courier list's result can be delivered back against it.
        Intent pick = started(WuliuListActivity.class);
        WuliuListActivity couriers = open(pick);
        ListView list = (ListView) couriers.findViewById(R.id.list_wuliu);
        Backend.await(() -> list.getAdapter() != null);
        // Tapping the second courier row picks it and finishes the list screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content).performClick();
        assertTrue(couriers.isFinishing());
        // Robolectric does not return activity results by itself, so the courier list's result
        // code and Intent are fed to WuliuActivity by hand.
        shadowOf(a).receiveResult(pick, shadowOf(couriers).getResultCode(), shadowOf(couriers).getResultIntent());
        assertEquals("中通快递", text(a, R.id.tv_compeny));
        click(a, R.id.tv_coform);
        // A company alone still fails: both the company and the tracking number are required.
        assertEquals("快递公司或快递单号不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_number, "ZT10086");
        click(a, R.id.tv_coform);
        Backend.await(a::isFinishing);
        // Courier shipping sets status 2 and stores the company and tracking number; self delivery
        // below sets status 3.
        assertEquals("2", order(0).get("status").getAsString());
        assertEquals("中通快递 ZT10086", order(0).get("courier").getAsString() + " " + order(0).get("logic_number").getAsString());
    }

    @Test
    public void deliverItYourselfWithYourNameAndPhone() throws Exception {
        XianxiaActivity a = fromOrder(1, R.id.tv_xianxia);
        // Name and phone are filled from the signed-in seller's profile, so the confirm needs no
        // typing.
        Backend.await(() -> text(a, R.id.tv_phone).equals("13800000001"));
        assertEquals("张三", text(a, R.id.tv_name));
        click(a, R.id.tv_coform);
        Backend.await(a::isFinishing);
        assertEquals("3", order(1).get("status").getAsString());
    }
}
