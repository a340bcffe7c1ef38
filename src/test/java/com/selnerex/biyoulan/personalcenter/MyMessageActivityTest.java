/*
 * Tests MyMessageActivity, which lists one type of message from the stub server with paging, pull
 * to refresh, delete, clear all and links. open launches the screen for a type and waits for the
 * first page. The helpers read rows through the list's wrapped adapter and confirm dialogs through
 * their buttons. held checks the server's seeded messages to see what a delete actually removed.
 */
package com.selnerex.biyoulan.personalcenter;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.home.huodong.ActivityIntroduced;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    /**
     * This is read when the field is initialised, because the test class is created after the
     * application already exists.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MyMessageActivity> controller;
    private MyMessageActivity screen;
    private PullToRefreshListView plv;
    private ListView list;

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("13800000001");
    }

    /** The list as the messages screen opens it: type "2" system, "1" order. */
    private void open(String type, String... titles) {
        controller = Robolectric.buildActivity(MyMessageActivity.class, new Intent(app, MyMessageActivity.class).putExtra("type", type)).setup();
        screen = controller.get();
        plv = screen.findViewById(R.id.plv);
        list = plv.getRefreshableView();
        shows(titles);
    }

    private ListAdapter rows() {
        // The pull-to-refresh list is served through a HeaderViewListAdapter, and the message rows
        // live in the adapter it wraps.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private List<Object> titles() {
        List<Object> titles = new ArrayList<>();
        // Each row item is a Map, and its "title" is what the tests compare.
        for (int i = 0; i < rows().getCount(); i++) titles.add(((Map<?, ?>) rows().getItem(i)).get("title"));
        return titles;
    }

    /** Waits until the list shows these titles. */
    private void shows(String... titles) {
        // The cast makes Arrays.asList use the varargs array as the list, so it can be compared
        // with the List of Object from titles.
        Backend.await(() -> titles().equals(Arrays.asList((Object[]) titles)));
    }

    private View row(int position) {
        // A fresh view with no recycled view carries the adapter's click listeners for that
        // position.
        return rows().getView(position, null, list);
    }

    private void confirm(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the button click posted before the test looks at
        // the list or the server.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private boolean held(String pnId) {
        // This scans every message the server holds, across all types, for a matching pn_id.
        for (JsonElement e : State.get().seed.getAsJsonObject("home").getAsJsonArray("messages")) {
            if (pnId.equals(e.getAsJsonObject().get("pn_id").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void loadsTheTypeByPageAndPullsToRefresh() {
        open("2", "平台公告", "新品上架", "账户安全");
        screen.onPullUpToRefresh(plv);
        // Pulling up appends the second page. Pulling down replaces the list with the first page
        // alone.
        shows("平台公告", "新品上架", "账户安全", "欢迎加入");
        screen.onPullDownToRefresh(plv);
        shows("平台公告", "新品上架", "账户安全");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_clear).getVisibility());
    }

    @Test
    public void afterALaterPageReturningOrDeletingReloadsFromTheFirst() {
        open("2", "平台公告", "新品上架", "账户安全");
        screen.onPullUpToRefresh(plv);
        shows("平台公告", "新品上架", "账户安全", "欢迎加入");
        // After a later page has loaded, a pause and resume reloads from the first page. Deleting
        // does the same, which is why the list drops back to the first page's rows.
        controller.pause().resume();
        shows("平台公告", "新品上架", "账户安全");
        screen.onPullUpToRefresh(plv);
        shows("平台公告", "新品上架", "账户安全", "欢迎加入");
        row(0).findViewById(R.id.tv_message_delete).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        shows("新品上架", "账户安全", "欢迎加入");
    }

    @Test
    public void onlyTheBackKeyClosesTheScreen() {
        open("1", "订单已发货", "订单已完成");
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deletesOneOnlyWhenConfirmed() {
        open("1", "订单已发货", "订单已完成");
        row(0).findViewById(R.id.tv_message_delete).performClick();
        // In this dialog the positive button cancels and the negative button confirms.
        confirm(DialogInterface.BUTTON_POSITIVE); // 取消
        row(0).findViewById(R.id.tv_message_delete).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE); // 确定
        shows("订单已完成");
        // pn_id 201 is the deleted first row and 202 is the one that remains.
        assertEquals(false, held("201"));
        assertEquals(true, held("202"));
    }

    @Test
    public void deletingAMessageAlreadyGoneShowsTheRefusal() {
        open("1", "订单已发货", "订单已完成");
        // This takes an entry out of the server's store behind the screen's back, so the delete
        // that follows is refused.
        State.get().seed.getAsJsonObject("home").getAsJsonArray("messages").remove(4);
        row(0).findViewById(R.id.tv_message_delete).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        Backend.await(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clearAllEmptiesTheTypeOnly() {
        open("2", "平台公告", "新品上架", "账户安全");
        screen.findViewById(R.id.tv_clear).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        Backend.await(() -> screen.findViewById(R.id.tv_nolist).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_clear).getVisibility());
        // Clearing type "2" removes its messages (104 among them) but keeps message 201, which is
        // type "1".
        assertEquals(false, held("104"));
        assertEquals(true, held("201"));
    }

    @Test
    public void aMessageLinkOpensItsPage() {
        open("2", "平台公告", "新品上架", "账户安全");
        row(0).performClick();
        Intent news = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityGoToHanshu.class.getName(), news.getComponent().getClassName());
        // A news link opens the in-app web page with a "url" extra. An activity link opens
        // ActivityIntroduced with "indexurl", "title" and "includeShare". A row with neither link
        // opens nothing.
        assertEquals("http://app.example/page/news/101", news.getStringExtra("url"));
        row(1).performClick();
        Intent active = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityIntroduced.class.getName(), active.getComponent().getClassName());
        assertEquals("http://app.example/page/active/102", active.getStringExtra("indexurl"));
        assertEquals("春季特惠", active.getStringExtra("title"));
        assertEquals("1", active.getStringExtra("includeShare"));
        row(2).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
