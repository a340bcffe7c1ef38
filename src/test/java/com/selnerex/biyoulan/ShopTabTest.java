/*
 * Exercises the shop tab of MainActivity against the Backend. Each test builds a fresh activity;
 * openShop switches to the tab, waits for a known section heading and hands back the fragment's
 * view. Time-driven behaviour, such as the rotation of today's goods, advances only when the main
 * looper is idled. A failed load is produced by removing the shop entry from State's seed, and
 * putting it back lets the retry succeed.
 */
package com.selnerex.biyoulan;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.selnerex.biyoulan.gooddetail.GoodDetailActivity;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    /** Whether a visible view in root shows the text. */
    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The shop tab's view once its sections came. */
    private View openShop() {
        activity.findViewById(R.id.tv_tab_shop).performClick();
        Backend.await(() -> shows(activity.findViewById(R.id.fl_main_content), "今日上新"));
        // Hands back the view of the first MainBottomBuyFragment among the attached fragments, or
        // null if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainBottomBuyFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheSectionsOfTheShopAndTheCompactBarOnScroll() {
        View root = openShop();
        // today's goods, the subject with its goods, the model sections with theirs ("无": no efficacy)
        List<String> sections = Arrays.asList("玻尿酸补水面膜", "夏日护肤专题", "卸妆水", "美妆护肤", "修护晚霜", "营养保健", "蛋白粉", "无");
        Set<String> seen = new HashSet<>();
        // Scrolls 30 times by 200 pixels, 6000 in all, collecting on each pass the sections on
        // screen, since a RecyclerView only holds views near its visible range. All eight sections
        // must have been seen. That far down, the compact bar ll_top_two shows in place of
        // ll_top_one.
        for (int i = 0; i < 30; i++) {
            for (String s : sections) {
                if (shows(root, s)) {
                    seen.add(s);
                }
            }
            ((RecyclerView) root.findViewById(R.id.common_recyclerView)).scrollBy(0, 200);
        }
        assertEquals(sections.size(), seen.size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_top_two).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_top_one).getVisibility());
    }

    @Test
    public void todayGoodsRotateThreeAtATime() {
        View root = openShop();
        // Eight seconds of looper time move today's goods on, so a later item shows and the first
        // one is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(shows(root, "防晒喷雾"));
        assertFalse(shows(root, "玻尿酸补水面膜"));
        // A one-element array, so the anonymous observer can change the count.
        int[] turns = {0};
        ((CommonRecyclerView) root.findViewById(R.id.common_recyclerView)).getIAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                turns[0]++;
            }
        });
        Fragment shop = activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
        activity.getSupportFragmentManager().beginTransaction().detach(shop).commitNow(); // its view is gone: the rotation stops
        // Sixteen seconds, twice the span that produced a turn above, must pass with no item
        // change reported, so the rotation has stopped once the view is detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(0, turns[0]);
    }

    @Test
    public void aGoodsTapOpensItsDetailAndTheButtonsSearchAndRadar() {
        View root = openShop();
        ((View) root.findViewById(R.id.tvName).getParent().getParent()).performClick();
        // The click went to the grandparent of the first tvName, the goods card; it opens
        // GoodDetailActivity with g_id 101.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("g_id"));
        root.findViewById(R.id.tvSearch).performClick();
        assertEquals(MainBuySearchActivity.class.getName(), started());
        root.findViewById(R.id.rlBuy).performClick();
        assertEquals(RadarSearchActivity.class.getName(), started());
    }

    @Test
    public void aFailedLoadShowsTheErrorPanelAndATapRetries() {
        // Removing shop from the seed makes the load fail. The removed element is kept so it can
        // be restored for the retry.
        JsonElement shop = State.get().seed.remove("shop");
        activity.findViewById(R.id.tv_tab_shop).performClick();
        Backend.await(() -> activity.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());
        State.get().seed.add("shop", shop);
        // A tap on the error panel retries. With the seed restored, the content shows the section
        // heading and the panel hides.
        activity.findViewById(R.id.error).performClick();
        Backend.await(() -> shows(activity.findViewById(R.id.content), "今日上新"));
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());
    }
}
