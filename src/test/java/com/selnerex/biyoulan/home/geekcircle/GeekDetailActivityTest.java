/*
 * Tests open the post detail screen with the Intent that GeekCircleActivityTest.tapPost() returns,
 * so each detail holds the post as the list fetched it at that moment. open() keeps the activity
 * in a field that text() and popup() read, and post() reads a post from the backend's seed data to
 * see what a like or unlike stored. setUp only starts Backend; tests that call signIn act as the
 * seller, and the others run with no token, which theMoreButtonIsHiddenWithNoToken relies on.
 */
package com.selnerex.biyoulan.home.geekcircle;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.GeekCircleListBean;
import com.selnerex.biyoulan.myview.photoview.ViewPagerImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeekDetailActivityTest {

    private GeekDetailActivity activity;

    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * Each call replaces activity, so a test may open several posts in turn and later reads see
     * the newest screen.
     */
    private GeekDetailActivity open(int index) {
        activity = Robolectric.buildActivity(GeekDetailActivity.class, GeekCircleActivityTest.tapPost(index)).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the more popup and returns its content. */
    private View popup() {
        activity.findViewById(R.id.tv_clicktoshowmore).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Asserting here makes a popup that failed to open fail at this step rather than at a
        // later lookup.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Walks the tree depth-first and clicks every TextView whose text matches exactly, not only
     * the first one found.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    private static JsonObject post(int index) {
        // Reads the seed JSON the backend serves and changes, so assertions see what the server
        // stored.
        return State.get().seed.getAsJsonObject("geek").getAsJsonArray("posts").get(index).getAsJsonObject();
    }

    @Test
    public void showsThePostWithItsImagesLikersAndExpandableText() {
        Backend.signIn("13800000001");
        open(0);
        assertEquals("极客小王", text(R.id.tv_geek_name));
        assertTrue(text(R.id.expandable_text).startsWith("今天的新米到了"));
        // Post 0 has three images in its grid and no video.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.iv_ngrid_layout)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_show_video).getVisibility());
        assertTrue(text(R.id.tv_detail_thumbname).endsWith("测试买家"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_clicktoshowmore).getVisibility());
        // The expand toggle is made visible only after the text is laid out, hence the wait before
        // reading its label.
        Backend.await(() -> activity.findViewById(R.id.expand_collapse).getVisibility() == View.VISIBLE);
        assertEquals("全文", text(R.id.expand_collapse));
        activity.findViewById(R.id.expand_collapse).performClick();
        assertEquals("收起", text(R.id.expand_collapse));
    }

    @Test
    public void likeAndUnlikeThroughThePopupUpdateTheLikers() {
        Backend.signIn("13800000001");
        open(1);
        // Post 1 starts with no likers, so the liker row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_layout_thumb).getVisibility());
        View pop = popup();
        assertEquals("点赞", ((TextView) pop.findViewById(R.id.pop_collection)).getText().toString());
        pop.findViewById(R.id.geekpop_collection).performClick();
        // The label switches only after the server confirms the like.
        Backend.await(() -> "取消赞".equals(((TextView) pop.findViewById(R.id.pop_collection)).getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_layout_thumb).getVisibility());
        assertTrue(text(R.id.tv_detail_thumbname).endsWith("测试卖家"));
        // The stored liker's uid is "1", the seller signed in above.
        assertEquals("1", post(1).getAsJsonArray("zambia").get(0).getAsJsonObject().get("uid").getAsString());
        GeekCircleListBean.Data.Listinfo listed = (GeekCircleListBean.Data.Listinfo) GeekCircleActivityTest.tapPost(1)
                .getSerializableExtra("geekdetail"); // the list read afresh
        assertEquals("1", listed.getIs_zambia());
        assertEquals("测试卖家", listed.getZambia().get(0).getNickrname());
        // The popup closes by itself after a delay; idling one second lets that happen before it
        // is reopened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        View again = popup();
        assertEquals("取消赞", ((TextView) again.findViewById(R.id.pop_collection)).getText().toString());
        again.findViewById(R.id.geekpop_collection).performClick();
        Backend.await(() -> "点赞".equals(((TextView) again.findViewById(R.id.pop_collection)).getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_layout_thumb).getVisibility());
        assertEquals(0, post(1).getAsJsonArray("zambia").size());
    }

    @Test
    public void aLikeTheServerRefusesIsShownAndChangesNothing() {
        State.User me = Backend.signIn("13800000001");
        open(1);
        JsonObject elsewhere = new JsonObject(); // liked meanwhile from another device
        elsewhere.addProperty("uid", me.uid);
        elsewhere.addProperty("nickrname", me.nickrname);
        // The like is added on the server after the screen loaded, so the screen still offers a
        // like that the server then refuses.
        post(1).getAsJsonArray("zambia").add(elsewhere);
        View pop = popup();
        pop.findViewById(R.id.geekpop_collection).performClick();
        Backend.await(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("点赞", ((TextView) pop.findViewById(R.id.pop_collection)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_layout_thumb).getVisibility());
        // The refused request leaves the single like added above.
        assertEquals(1, post(1).getAsJsonArray("zambia").size());
    }

    @Test
    public void shareFromThePopupReportsTheMissingClient() {
        Backend.signIn("13800000001");
        open(0);
        popup().findViewById(R.id.geekpop_share).performClick();
        // Share items are found by their label text; choosing one records the platform before the
        // missing client is reported.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        Backend.await(() -> "您还未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The chosen platform is saved as type "1" under "SharePlatform".
        assertEquals("1", activity.getSharedPreferences("SharePlatform", 0).getString("type", ""));
    }

    @Test
    public void topShareReadsThePostImages() {
        // Not signed in: the top share button works without a token.
        open(1);
        activity.findViewById(R.id.iv_pergoodweb_share).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ");
        Backend.await(() -> "您还未安装QQ".equals(ShadowToast.getTextOfLatestToast()));

        open(2); // a video post has no images to share
        activity.findViewById(R.id.iv_pergoodweb_share).performClick();
        // The error toast appears at once and no share dialog opens.
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressCopiesTheText() {
        open(1);
        // A long press opens a dialog whose copy button puts the post's text on the clipboard.
        activity.findViewById(R.id.expandable_text).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_copytext).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(ClipboardManager.class);
        assertEquals("一张图看懂我们的仓库。", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("文字复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anImageOpensTheBrowserAtItsIndexAndTheVideoThePlayer() {
        open(0);
        ((ViewGroup) activity.findViewById(R.id.iv_ngrid_layout)).getChildAt(2).performClick();
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerImageActivity.class.getName(), images.getComponent().getClassName());
        // image_index is the tapped grid position, and image_urls lists every image in grid order,
        // so index 2 is the third image's address.
        assertEquals(2, images.getIntExtra("image_index", -1));
        assertEquals("http://api.service.example/upload/geek/1c.jpg",
                ((ArrayList<String>) images.getSerializableExtra("image_urls")).get(2));

        open(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_show_video).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_ngrid_layout).getVisibility());
        // On a video post the grid is hidden and the cover image starts ShowVideoActivity with the
        // video's remote path.
        activity.findViewById(R.id.iv_oneiamge).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://api.service.example/upload/geek/3.mp4", video.getStringExtra("remotepath"));
    }

    @Test
    public void theMoreButtonIsHiddenWithNoToken() {
        open(0);
        // With no token the more button is INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_clicktoshowmore).getVisibility());
    }
}
