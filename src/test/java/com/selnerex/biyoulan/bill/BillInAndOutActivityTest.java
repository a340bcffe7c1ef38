/*
 * Tests the bill entry screen, where an income or an expense is recorded for a supplier with a
 * category, a date, a memo and an amount. setUp opens it for supplier 1002 on today's date, as the
 * calendar would, and waits with MySingleBillWithCertainPeopleActivityTest.loaded. The edit tests
 * reopen it with a DatasBean and isEdit set to yes. What was saved is checked through the JSON
 * objects Ui.notes returns, and tearDown closes the screens with Ui.closeAll.
 */
package com.selnerex.biyoulan.bill;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.DatasBean;
import com.selnerex.biyoulan.utils.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillInAndOutActivityTest {
    /**
     * The screen under test. setUp opens one and the edit tests replace it with their own.
     */
    private BillInAndOutActivity bio;

    /** The entry screen for supplier 1002 on today, as the calendar's add opens it. */
    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("13800000001");
        // Today's date is passed as year, month and day strings; the month is 1-based, as
        // getMonthValue gives it.
        LocalDate d = LocalDate.now();
        bio = MySingleBillWithCertainPeopleActivityTest.loaded(Ui.start(BillInAndOutActivity.class, new Intent()
                .putExtra("name", "深圳日化批发").putExtra("a_uid", "1002").putExtra("isEdit", "no")
                .putExtra("year", String.valueOf(d.getYear())).putExtra("month", String.valueOf(d.getMonthValue()))
                .putExtra("day", String.valueOf(d.getDayOfMonth())).putExtra("toBillType", "calendar")).get());
    }

    @After
    public void tearDown() {
        Ui.closeAll();
    }

    private String text(int id) {
        return ((TextView) bio.findViewById(id)).getText().toString();
    }

    /**
     * Ui.find locates the category's text in the list, and the check mark ivMark is looked up in
     * that text's parent row.
     */
    private int mark(String category) {
        return ((View) Ui.find(bio.findViewById(R.id.common_recyclerView), category).getParent()).findViewById(R.id.ivMark).getVisibility();
    }

    /**
     * Opens the memo popup from tvMore, types the memo and presses save. The popup is returned so
     * the caller can check whether save closed it.
     */
    private PopupWindow memo(String memo) {
        bio.findViewById(R.id.tvMore).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et)).setText(memo);
        popup.getContentView().findViewById(R.id.save).performClick();
        return popup;
    }

    @Test
    public void savesAnExpenseWithItsCategoryDateAndMemo() {
        // The category list fills asynchronously, so the test waits for a late entry before
        // checking the preselected default category and its mark.
        Backend.await(() -> Ui.find(bio.findViewById(R.id.common_recyclerView), "运费") != null);
        assertEquals("货款", text(R.id.tvGoodName));
        assertEquals(View.VISIBLE, mark("货款"));
        // substring(5) drops the year from the ISO date: 2024-02-29 becomes 02-29, the form tvDate
        // shows.
        assertEquals(LocalDate.now().toString().substring(5), text(R.id.tvDate));

        // tvOut switches the entry to an expense before the category is picked.
        bio.findViewById(R.id.tvOut).performClick();
        Ui.tap(bio.findViewById(R.id.common_recyclerView), "运费", R.id.rlParent);
        assertEquals("运费", text(R.id.tvGoodName));
        Backend.await(() -> mark("货款") == View.GONE && mark("运费") == View.VISIBLE);

        bio.findViewById(R.id.tvDate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2024, 1, 29);
        // DatePicker months are 0-based, so 2024, 1, 29 is 29 February 2024. It shows as 02-29 and
        // is sent as querytime 2024-02-29.
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("02-29", text(R.id.tvDate));

        // A memo within the limit is accepted: save closes the popup and the memo replaces the
        // tvMore label.
        assertFalse(memo("五箱纸巾").isShowing());
        assertEquals("五箱纸巾", text(R.id.tvMore));

        ((EditText) bio.findViewById(R.id.etMoney)).setText("66.5");
        // The typed 66.5 is sent with two decimals as 66.50.
        bio.findViewById(R.id.tvSave).performClick();
        Backend.await(bio::isFinishing);
        Intent back = shadowOf(bio).getNextStartedActivity();
        assertEquals(MyBillCalendarActivity.class.getName(), back.getComponent().getClassName());
        // Saving finishes the screen and starts the calendar with refresh set to ok.
        assertEquals("ok", back.getStringExtra("refresh"));
        List<JsonObject> notes = Ui.notes();
        // The save is the fourth recorded object. Gson's JsonObject keeps fields in insertion
        // order, so this string also fixes the field order. a_uid is the supplier, g_id 5 the
        // category picked, ie_type 2 an expense and querytime the picked date.
        assertEquals("{\"a_id\":\"4\",\"a_uid\":\"1002\",\"is_system\":\"0\",\"money\":\"66.50\",\"querytime\":\"2024-02-29\","
                + "\"memo\":\"五箱纸巾\",\"g_id\":\"5\",\"o_type\":\"2\",\"ie_type\":\"2\"}", notes.get(3).toString());
    }

    @Test
    public void editingOnlyTheAmountOfAnExpenseKeepsItAnExpense() {
        // An existing expense with no g_id. tvOut shows in white, and saving with only a new
        // amount keeps ie_type at 2.
        DatasBean expense = GsonUtil.json2Bean("{\"a_id\":\"2\",\"a_name\":\"广州美妆供货商\",\"querytime\":\"" + LocalDate.now()
                + "\",\"memo\":\"\",\"money\":\"200.00\",\"color\":\"#FF9800\",\"ie_type\":\"2\"}", DatasBean.class);
        bio = MySingleBillWithCertainPeopleActivityTest.loaded(Ui.start(BillInAndOutActivity.class, new Intent()
                .putExtra("data", expense).putExtra("isEdit", "yes").putExtra("toBillType", "calendar")).get());
        assertEquals(0xFFFFFFFF, ((TextView) bio.findViewById(R.id.tvOut)).getCurrentTextColor());
        ((EditText) bio.findViewById(R.id.etMoney)).setText("150");
        bio.findViewById(R.id.tvSave).performClick();
        Backend.await(bio::isFinishing);
        assertEquals("2", Ui.notes().get(1).get("ie_type").getAsString());
        assertEquals("150.00", Ui.notes().get(1).get("money").getAsString());
    }

    @Test
    public void editingKeepsTheTypedAmountWhenAnotherCategoryIsTapped() {
        // An expense in category 4 with that category's colour. Tapping another category must
        // change the brand colour without clearing the typed amount.
        DatasBean expense = GsonUtil.json2Bean("{\"a_id\":\"2\",\"a_name\":\"广州美妆供货商\",\"querytime\":\"" + LocalDate.now()
                + "\",\"memo\":\"\",\"money\":\"200.00\",\"color\":\"#C5AFED\",\"g_id\":\"4\",\"ie_type\":\"2\"}", DatasBean.class);
        bio = MySingleBillWithCertainPeopleActivityTest.loaded(Ui.start(BillInAndOutActivity.class, new Intent()
                .putExtra("data", expense).putExtra("isEdit", "yes").putExtra("toBillType", "calendar")).get());
        assertEquals("#C5AFED", MySingleBillWithCertainPeopleActivityTest.colour(bio.findViewById(R.id.ivBrand)));
        ((EditText) bio.findViewById(R.id.etMoney)).setText("150");
        Ui.tap(bio.findViewById(R.id.common_recyclerView), "运费", R.id.rlParent);
        assertEquals("150", text(R.id.etMoney));
        assertEquals("#FDAB79", MySingleBillWithCertainPeopleActivityTest.colour(bio.findViewById(R.id.ivBrand)));
        bio.findViewById(R.id.tvSave).performClick();
        Backend.await(bio::isFinishing);
        // The typed 150 is sent as 150.00, together with the tapped category, g_id 5.
        assertEquals("150.00/5", Ui.notes().get(1).get("money").getAsString() + "/" + Ui.notes().get(1).get("g_id").getAsString());
    }

    @Test
    public void aMemoOfMoreThanAHundredCharactersIsRefused() {
        // One hundred copies of one character. One character more is refused with a toast and the
        // popup stays open; exactly a hundred is accepted.
        String hundred = new String(new char[100]).replace('\0', '字');
        assertTrue(memo(hundred + "多").isShowing());
        assertEquals("文字内容过多了哦", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.tvMore));
        assertFalse(memo(hundred).isShowing());
        assertEquals(hundred, text(R.id.tvMore));
    }

    @Test
    public void theAmountKeepsTwoDecimalsAndMustBeAboveZero() {
        EditText money = (EditText) bio.findViewById(R.id.etMoney);
        money.setText("12.345");
        // A third decimal is cut off, not rounded: 12.345 reads 12.34, not 12.35.
        assertEquals("12.34", money.getText().toString());
        money.setText("");
        // Empty input disables save. Any text enables it, but 0 or a lone dot is refused with a
        // toast when save is pressed.
        assertFalse(bio.findViewById(R.id.tvSave).isEnabled());
        money.setText("0");
        assertTrue(bio.findViewById(R.id.tvSave).isEnabled());
        bio.findViewById(R.id.tvSave).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        money.setText(".");
        bio.findViewById(R.id.tvSave).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertFalse(bio.isFinishing());
        // No save was sent; the three recorded objects are those from opening the screen.
        assertEquals(3, Ui.notes().size());
    }
}
