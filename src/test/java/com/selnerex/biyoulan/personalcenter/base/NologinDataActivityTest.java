/*
 * Robolectric tests for the profile screen of a signed-in user. Before each test, setUp starts
 * Backend, signs in a seller by phone and opens NologinDataActivity, and the tests then drive it
 * with clicks. Robolectric does not launch the screens the profile starts, so edit() builds each
 * editor from the recorded intent, fills it in and saves it. The tests then check the screen, the
 * State.User record kept by Backend, and the local UserInfo and user_info preferences. Saves,
 * uploads and logout finish asynchronously, so the tests wait with Backend.await before asserting.
 */
package com.selnerex.biyoulan.personalcenter.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.geek.GoodsManagerSellerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NologinDataActivityTest {
    private Application app;
    /**
     * The user record kept by Backend; tests read its fields to confirm that edits reached the
     * backend and not just the screen.
     */
    private State.User user;
    /**
     * Kept so a test can move the screen through its lifecycle after setup, as with pause and
     * resume.
     */
    private ActivityController<NologinDataActivity> controller;
    private NologinDataActivity screen;

    @Before
    public void setUp() {
        // Backend is started and the user signed in before the activity is built, so the screen
        // finds a signed-in user on its first load.
        Backend.start();
        user = Backend.signIn("13800000001");
        app = RuntimeEnvironment.getApplication();
        open(new Intent(app, NologinDataActivity.class));
    }

    /**
     * setup() runs create, start and resume; both controller and screen are replaced, so a test
     * can call this again to reopen the screen with other extras.
     */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(NologinDataActivity.class, intent).setup();
        screen = controller.get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the editor that the row starts, types the value and saves it. */
    private void edit(int row, Class<? extends Activity> editor, int field, int save, String value) {
        screen.findViewById(row).performClick();
        // Robolectric records started activities instead of launching them; taking the next one
        // both checks it and consumes it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        // The editor is built from the intent the row sent, so it sees the same extras the app
        // passed.
        Activity e = Robolectric.buildActivity(editor, intent).setup().get();
        ((EditText) e.findViewById(field)).setText(value);
        e.findViewById(save).performClick();
        // The editor is expected to finish only after the save returns, so waiting on isFinishing
        // makes sure the change is stored before the caller asserts.
        Backend.await(e::isFinishing);
    }

    @Test
    public void showsTheProfileAndKeepsNicknameAndWechatEdits() {
        assertEquals("13800000001", text(R.id.tv_phone));
        assertEquals("测试卖家", text(R.id.tv_setnickname));
        // No WeChat id is set yet, so the field shows only its hint.
        assertEquals("设置微信号", ((TextView) screen.findViewById(R.id.tv_mywechatnum)).getHint().toString());

        edit(R.id.rl_nickname, EditNicknameActivity.class, R.id.et_nickname, R.id.tv_nickname_save, "新昵称");
        edit(R.id.rl_wechat, EditWechatNumActivity.class, R.id.et_shopcontent, R.id.tv_shopcommit, "wx_new");
        // The new values are expected only after the screen is paused and resumed, as happens on
        // returning from the editors.
        controller.pause().resume();
        assertEquals("新昵称", text(R.id.tv_setnickname));
        assertEquals("wx_new", text(R.id.tv_mywechatnum));
        // Both edits must reach the backend's user record as well as the labels.
        assertEquals("新昵称", user.nickrname);
        assertEquals("wx_new", user.weixin);
    }

    @Test
    public void anEmptyNicknameIsNotSent() {
        // Clicking the nickname text itself also opens the editor, not only its row.
        screen.findViewById(R.id.tv_setnickname).performClick();
        EditNicknameActivity e = Robolectric.buildActivity(EditNicknameActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) e.findViewById(R.id.et_nickname)).setText("  ");
        // Two spaces count as empty: the editor shows a toast, sends nothing and stays open.
        e.findViewById(R.id.tv_nickname_save).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
    }

    @Test
    public void aNewAvatarFromTheGalleryIsUploadedAndKept() throws Exception {
        // A 60x60 PNG in the public Pictures folder gives the gallery an image to pick, since it
        // takes the newest image there.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.rl_selecthead).performClick();
        // The avatar row opens a dialog sheet, and its gallery entry is found by its label text
        // rather than by id.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> items = new ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(items, screen.getString(R.string.gallery), View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();

        // The upload is asynchronous; once the server holds one, its stored path with the API base
        // in front is the URL the profile must end up with.
        Backend.await(() -> !State.get().uploads.isEmpty());
        String url = "http://api.example" + State.get().uploads.keySet().iterator().next();
        Backend.await(() -> url.equals(user.headportraits));
        // The URL must reach the in-memory UserInfo and the user_info preferences, not just the
        // server.
        assertEquals(user.headportraits, UserInfo.instance(app).getHeadportraits());
        assertEquals(url, app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("headportraits", ""));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeWaitsWhileTheAgentApplicationIsReviewed() {
        screen.findViewById(R.id.tv_uplevel).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // With no agent extra, the upgrade button opens GoodsManagerSellerActivity with tag set to
        // "tag".
        assertEquals(GoodsManagerSellerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tag", next.getStringExtra("tag"));

        // Reopened with agent "2", the same button only shows a toast; the earlier intent was
        // already consumed, so null below means nothing new was started.
        open(new Intent(app, NologinDataActivity.class).putExtra("agent", "2"));
        screen.findViewById(R.id.tv_uplevel).performClick();
        assertEquals("您的代理身份正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheUser() {
        screen.findViewById(R.id.btn_basedata_outlogin).performClick();
        // Logout finishes the screen when done; after that, the login flag, the stored token and
        // the JPush alias must all be cleared.
        Backend.await(screen::isFinishing);
        assertFalse(UserInfo.instance(app).isLogin());
        assertEquals("", app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("token", ""));
        assertEquals("", JPushInterface.getAlias());
    }
}
