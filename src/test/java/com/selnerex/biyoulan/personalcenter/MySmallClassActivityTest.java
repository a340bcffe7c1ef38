/*
 * Tests MySmallClassActivity, a ViewPager with two tabs: one holding MyCollectionFragment's list
 * and one holding MyFocusFragment's list. Tapping a tab title moves the pager, colours the chosen
 * title and shifts the underline. The underline is half the screen wide and its left margin is
 * either zero or half. The followed-goods list loads from the stub server, and unfollowing one
 * item removes it from both the list and the server. With no one signed in, the server refuses the
 * list.
 */
package com.selnerex.biyoulan.personalcenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.personalcenter.collection.MyCollectionFragment;
import com.selnerex.biyoulan.personalcenter.collection.MyFocusFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySmallClassActivityTest {

    private MySmallClassActivity activity;

    @Before
    public void setUp() {
        Backend.start();
    }

    private MySmallClassActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySmallClassActivity.class);
        return activity = Robolectric.buildActivity(MySmallClassActivity.class, intent).setup().get();
    }

    private ListView list(Class<? extends Fragment> type) {
        // The fragment's root view is treated as its ListView. The method fails the test if no
        // fragment of that class has been added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (ListView) f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private int lineLeft() {
        return ((LinearLayout.LayoutParams) activity.findViewById(R.id.layout_tab_line).getLayoutParams()).leftMargin;
    }

    @Test
    public void theTwoTabsSwitchWithTheUnderlineFollowing() {
        Backend.signIn("13800000001");
        open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_page_vp);
        // Two tabs share the width, so the underline is half the screen wide and moves between
        // left margins 0 and half.
        int half = activity.getResources().getDisplayMetrics().widthPixels / 2;
        assertEquals(half, activity.findViewById(R.id.layout_tab_line).getLayoutParams().width);
        assertEquals(3, list(MyCollectionFragment.class).getAdapter().getCount());

        activity.findViewById(R.id.tv_myfoucs).performClick();
        // One second of looper time lets the pager's smooth scroll run its course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // the frame that ends the page scroll
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.parseColor("#e81941"), color(R.id.tv_myfoucs));
        assertEquals(Color.parseColor("#666666"), color(R.id.tv_love));
        assertEquals(half, lineLeft());

        activity.findViewById(R.id.tv_love).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Color.parseColor("#e81941"), color(R.id.tv_love));
        assertEquals(0, lineLeft());
    }

    @Test
    public void theFollowedGoodsLoadAndUnfollowRemovesOne() {
        Backend.signIn("13800000001");
        open();
        ListView lv = list(MyFocusFragment.class);
        // The followed goods arrive asynchronously, so the test waits for both seeded items.
        Backend.await(() -> lv.getAdapter().getCount() == 2);
        TextView name = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_focus_name);
        assertEquals("东北五常大米 5kg", name.getText().toString());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_lv_unfocus).performClick();
        Backend.await(() -> lv.getAdapter().getCount() == 1);
        assertEquals("高山绿茶 250g", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_focus_name)).getText().toString());
        // The server's seeded follow list for this user shrinks from two items to one.
        assertEquals(1, State.get().seed.getAsJsonObject("geek").getAsJsonObject("focus").getAsJsonArray("1").size());
    }

    @Test
    public void withNoOneSignedInTheFollowedListIsRefused() {
        // With no one signed in, the server refuses the list with a toast and the adapter stays
        // empty.
        open();
        Backend.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(MyFocusFragment.class).getAdapter().getCount());
    }
}
