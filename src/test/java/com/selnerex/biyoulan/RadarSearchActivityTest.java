/*
 * Checks the radar map screen and its result list under Robolectric. The map test supplies a
 * location through the baidu.location.lat and baidu.location.lng system properties, and tearDown
 * clears them so they do not leak into later tests. Posted and delayed work runs only when the
 * tests idle the main looper by hand. Menu items are found in the newest window added to the
 * window manager, because each menu is shown in a window of its own.
 */
package com.selnerex.biyoulan;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.selnerex.biyoulan.geek.BrandShowActivity;
import com.selnerex.biyoulan.myview.RippleBackground;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadarSearchActivityTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    @Test
    public void theMapCentresOnTheReportedLocationAndTheAvatarRipples() {
        // The map must end up centred on exactly these coordinates, within 1e-9, at zoom 16.
        System.setProperty("baidu.location.lat", "22.5431");
        System.setProperty("baidu.location.lng", "113.9298");
        RadarSearchActivity activity = Robolectric.buildActivity(RadarSearchActivity.class).setup().get();
        // Runs the work posted to the main looper during setup before the map status is read.
        shadowOf(Looper.getMainLooper()).idle();
        MapView map = (MapView) activity.findViewById(R.id.mapRadar);
        MapStatus status = map.getMap().getMapStatus();
        assertEquals(22.5431, status.target.latitude, 1e-9);
        assertEquals(113.9298, status.target.longitude, 1e-9);
        assertEquals(16f, status.zoom, 0f);
        assertEquals(1, map.getChildCount());
        // Tapping the avatar starts the ripple on the circle view; top_right then opens the result
        // screen.
        activity.findViewById(R.id.head).performClick();
        assertTrue(((RippleBackground) activity.findViewById(R.id.circle)).isRippleAnimationRunning());
        activity.findViewById(R.id.top_right).performClick();
        assertEquals(RadarSearchResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultListLoadsMoreAtItsEnd() {
        RadarSearchResultActivity activity = Robolectric.buildActivity(RadarSearchResultActivity.class).setup().get();
        CommonRecyclerView list = (CommonRecyclerView) activity.findViewById(R.id.recyclerView);
        // The first page holds 10 items. Scrolling far past the end asks for the next page, and
        // after three seconds of looper time the list holds 20.
        assertEquals(10, list.getIAdapter().getItemCount());
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(20, list.getIAdapter().getItemCount());
    }

    @Test
    public void menuGoesHomeToGeekOrToTheShop() {
        Backend.signIn("13800000001");
        RadarSearchResultActivity activity = Robolectric.buildActivity(RadarSearchResultActivity.class).setup().get();
        for (int item : new int[] {R.id.tv_shouye, R.id.tv_geek, R.id.tv_shop}) {
            activity.findViewById(R.id.top_right).performClick();
            // Each click on top_right adds a window. The last entry in getViews is the newest
            // menu, so a menu left over from an earlier pass is never used.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
            windows.get(windows.size() - 1).findViewById(item).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // For this user the shop item opens BrandShowActivity with sel_id 8. The other two
            // return to MainActivity with setTabSelection 0 for home and 3 for geek.
            if (item == R.id.tv_shop) {
                assertEquals(BrandShowActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("8", next.getStringExtra("sel_id"));
            } else {
                assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(item == R.id.tv_shouye ? "0" : "3", next.getStringExtra("setTabSelection"));
            }
        }
    }
}
