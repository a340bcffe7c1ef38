/*
 * Opens the geek circle list against a signed-in Backend and taps one post; tapPost() is shared
 * with GeekDetailActivityTest to get the Intent that opens a post's detail screen. The test checks
 * that this Intent names GeekDetailActivity and carries the tapped post as a serializable bean
 * plus the share flag.
 */
package com.selnerex.biyoulan.home.geekcircle;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.GeekCircleListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeekCircleActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("13800000001");
    }

    /** Lists the posts, then taps post {@code index}: the Intent GeekCircleActivity starts GeekDetailActivity with. */
    static Intent tapPost(int index) {
        GeekCircleActivity list = Robolectric.buildActivity(GeekCircleActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.plv_geekcircle)).getRefreshableView();
        // The adapter count includes the pull-to-refresh list's header and footer views, so posts
        // have loaded only when the count exceeds them.
        Backend.await(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        // Positions are offset by the header count, so index 0 is the first post.
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount() + index);
        // Each call builds a fresh list activity, so the Intent reflects the backend's data at the
        // time of the call.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void listsThePostsAndATapOpensThePost() {
        Intent intent = tapPost(2);
        assertEquals(GeekDetailActivity.class.getName(), intent.getComponent().getClassName());
        GeekCircleListBean.Data.Listinfo post = (GeekCircleListBean.Data.Listinfo) intent.getSerializableExtra("geekdetail");
        assertEquals("3", post.getT_id());
        assertEquals("极客老张", post.getName());
        assertEquals("2", post.getRes_type());
        assertEquals("1", intent.getStringExtra("isshare"));
    }
}
