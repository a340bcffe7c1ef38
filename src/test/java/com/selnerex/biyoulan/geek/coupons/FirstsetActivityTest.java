/*
 * Tests cover the shop-name setup screen and the date checks of coupon creation against a Backend
 * with one seller signed in. pick() opens the date dialog for a field, sets a day and confirms,
 * idling the main looper around it so the dialog fragment exists and its result reaches the
 * screen. The coupon test walks the checks in order: start missing, end missing, end before start,
 * then a valid pair that raises no toast.
 */
package com.selnerex.biyoulan.geek.coupons;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.jzxiang.pickerview.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.selnerex.biyoulan.geek.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The shop setup before coupons (FirstsetActivity), and the coupon dates (CreateCouponsActivity). */
@RunWith(RobolectricTestRunner.class)
public class FirstsetActivityTest {
    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("13800000001");
    }

    @Test
    public void shopSetupShowsTheAddressRequiresANameAndSaves() {
        FirstsetActivity a = open(FirstsetActivity.class);
        // The default address is fetched, so the test waits for it before saving.
        Backend.await(() -> text(a, R.id.tv_address).equals("默认店铺地址：广东省深圳市南山区科技园路1号"));
        click(a, R.id.tv_save);
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_shopname, "兰兰小铺");
        click(a, R.id.tv_save);
        // A valid name first opens a confirmation popup that repeats it; the backend write happens
        // only on the popup's commit button.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("兰兰小铺", ((TextView) popup.findViewById(R.id.tv_name)).getText().toString());
        popup.findViewById(R.id.tv_commit).performClick();
        Backend.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("兰兰小铺", shop().get("sel_shopname").getAsString());
        // Saving also marks the shop name as set in the shop record.
        assertTrue(shop().get("shop_name_set").getAsBoolean());
    }

    /** Picks a day in the date dialog that tapping view id opens. */
    private static void pick(CreateCouponsActivity a, int id, int year, int month, int day) {
        click(a, id);
        // Idling lets the fragment transaction commit so findFragmentByTag can find the dialog.
        ShadowLooper.idleMainLooper();
        TimePickerDialog d = (TimePickerDialog) a.getSupportFragmentManager().findFragmentByTag("year_month_day");
        ViewGroup root = (ViewGroup) d.getView();
        ((DatePicker) root.getChildAt(1)).updateDate(year, month, day);
        ViewGroup buttons = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        ((Button) buttons.getChildAt(1)).performClick();
        // Idling again delivers the chosen date to the screen before its field is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void couponNeedsAStartAndAnEndAfterIt() {
        CreateCouponsActivity a = open(CreateCouponsActivity.class);
        click(a, R.id.tv_sure);
        assertEquals("请选择生效时间", ShadowToast.getTextOfLatestToast());
        // DatePicker months count from zero, so month 5 shows as 06 in the field.
        pick(a, R.id.tv_start, 2025, 5, 10);
        assertEquals("2025-06-10", text(a, R.id.tv_start));
        click(a, R.id.tv_sure);
        assertEquals("请选择过期时间", ShadowToast.getTextOfLatestToast());
        // An end day before the start day is picked to trigger the ordering check.
        pick(a, R.id.tv_out, 2025, 5, 1);
        click(a, R.id.tv_sure);
        assertEquals("过期时间必须大于生效时间", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.tv_out, 2025, 5, 20);
        assertEquals("2025-06-20", text(a, R.id.tv_out));
        // A valid pair shows no toast, so the count before and after the tap is compared instead
        // of the latest text.
        int shown = ShadowToast.shownToastCount();
        click(a, R.id.tv_sure);
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
