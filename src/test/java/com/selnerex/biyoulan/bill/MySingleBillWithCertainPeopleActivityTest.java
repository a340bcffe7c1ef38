/*
 * Robolectric tests of one counterpart's ledger screen, opened in setUp for supplier 1001 and kept
 * in a controller. They check the balance, the totals and the entries grouped under MM月dd日 date
 * labels, and the colours of the rows and badges. They also check what the head, the date bar and
 * the add button open, and that a saved or edited entry reaches the list, the calendar and the
 * backend's notes. Saves go through the entry screen and come back as a new Intent delivered to
 * the kept controller.
 */
package com.selnerex.biyoulan.bill;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.DatasBean;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySingleBillWithCertainPeopleActivityTest {
    /**
     * Captured once when the class loads, and used to build date labels and the expected day
     * extra.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private ActivityController<MySingleBillWithCertainPeopleActivity> one;
    private MySingleBillWithCertainPeopleActivity msb;

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("13800000001");
        one = Ui.start(MySingleBillWithCertainPeopleActivity.class, new Intent().putExtra("name", "广州美妆供货商")
                .putExtra("a_uid", "1001").putExtra("position", 0).putExtra("isMe", "1").putExtra("a_type", "101"));
        msb = one.get();
        // Waits for last month's freight entry, the row listed after today's, so that the list has
        // loaded before any test reads it.
        Ui.awaitText(msb, "|手|运费|-50.00|");
    }

    @After
    public void tearDown() {
        Ui.closeAll();
    }

    private static String label(LocalDate d) {
        // Month and day are zero-padded, so the 5th of March gives "03月05日".
        return d.format(DateTimeFormatter.ofPattern("MM月dd日"));
    }

    /** The colour of the shape behind v. */
    static String colour(View v) {
        // Reads the default colour of the GradientDrawable's colour list, masks off the alpha byte
        // and prints the RGB as six hex digits, so 0xFF7BD8FF becomes "#7BD8FF".
        return String.format("#%06X", ((GradientDrawable) v.getBackground()).getColor().getDefaultColor() & 0xFFFFFF);
    }

    /** The colours of the entry row with the category name, and of its 官/手 badge. */
    private String colours(String category) {
        // Climbs from the category's TextView to the row with id parent, then reads the row's
        // colour and the colour of its official badge.
        View row = Ui.find(msb.findViewById(R.id.common_recyclerView), category);
        while (row.getId() != R.id.parent) row = (View) row.getParent();
        return colour(row) + "/" + colour(row.findViewById(R.id.official));
    }

    /** Waits until the entry screen has its categories. */
    static BillInAndOutActivity loaded(BillInAndOutActivity bio) {
        // The top bar becomes visible only once the categories have loaded, which the tests need
        // before they type or check marks.
        Backend.await(() -> bio.findViewById(R.id.llTop).getVisibility() == View.VISIBLE);
        return bio;
    }

    /** Saves the entry screen and hands its refresh to this screen, as its singleTask launch does. */
    private void saveAndComeBack(BillInAndOutActivity bio) {
        // Saving finishes the entry screen, which starts this screen again; that Intent must name
        // this class and is delivered through newIntent to the existing instance.
        bio.findViewById(R.id.tvSave).performClick();
        Backend.await(bio::isFinishing);
        Intent back = shadowOf(bio).getNextStartedActivity();
        assertEquals(MySingleBillWithCertainPeopleActivity.class.getName(), back.getComponent().getClassName());
        one.newIntent(back);
    }

    @Test
    public void showsBalanceTotalsAndEntriesByDateAndOpensTheTotalsPageAndCalendar() throws Exception {
        String shown = Ui.text(msb);
        assertTrue(shown.contains("与广州美妆供货商的账本|"));
        // Balance 950.00 is income 1200.00 less expense 250.00, which is 200.00 today plus 50.00
        // on the 15th of the previous month.
        assertTrue(shown.contains("余额：950.00|收入|1200.00|支出|250.00|"));
        assertTrue(shown.contains(label(TODAY) + "|手|进货|-200.00|官|货款|+1200.00|"));
        assertTrue(shown.contains(label(TODAY.minusMonths(1).withDayOfMonth(15)) + "|手|运费|-50.00|"));

        msb.findViewById(R.id.headInOut).performClick();
        // The head opens the counterpart's totals page, and the date bar opens the calendar for
        // a_uid 1001.
        assertTrue(shadowOf(msb).getNextStartedActivity().getStringExtra("url").endsWith("/accountbook/account.html?a_uid=1001"));
        msb.findViewById(R.id.rlDate).performClick();
        assertEquals("1001", shadowOf(msb).getNextStartedActivity().getStringExtra("a_uid"));
    }

    @Test
    public void eachEntryAndTheHeadKeepTheirOwnColours() {
        // Each category has its own row colour, while the badge colour follows the badge kind, so
        // 进货 and 运费 share #FF9800.
        assertEquals("#C5AFED/#FF9800", colours("进货"));
        assertEquals("#F8CD80/#1E88E5", colours("货款"));
        assertEquals("#FDAB79/#FF9800", colours("运费"));
        assertEquals("#7BD8FF", colour(msb.findViewById(R.id.rlParent)));
    }

    @Test
    public void theTotalsDoNothingUntilTheLedgerHasAnswered() {
        // Counterpart 2001 is refused with the account-not-found toast, so the head's totals never
        // load and tapping them must start nothing.
        MySingleBillWithCertainPeopleActivity other = Ui.start(MySingleBillWithCertainPeopleActivity.class, new Intent()
                .putExtra("name", "杭州微店分销").putExtra("a_uid", "2001").putExtra("isMe", "1").putExtra("a_type", "202")).get();
        Backend.await(() -> "往来账户不存在".equals(ShadowToast.getTextOfLatestToast()));
        other.findViewById(R.id.headInOut).performClick();
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void anAddedEntryShowsInTheListItsCalendarDayAndTheBalance() throws Exception {
        // The bottom add button opens the entry screen in "one" mode, preset to today's day of the
        // month.
        msb.findViewById(R.id.tvBottomAdd).performClick();
        BillInAndOutActivity bio = loaded(Ui.follow(msb));
        assertEquals("one", bio.getIntent().getStringExtra("toBillType"));
        assertEquals(String.valueOf(TODAY.getDayOfMonth()), bio.getIntent().getStringExtra("day"));
        ((EditText) bio.findViewById(R.id.etMoney)).setText("88.8");
        saveAndComeBack(bio);

        // Balance 950.00 + 88.80 = 1038.80 and income 1200.00 + 88.80 = 1288.80.
        Ui.awaitText(msb, "余额：1038.80|收入|1288.80|");
        Ui.awaitText(msb, label(TODAY) + "|手|货款|+88.80|");
        // The new note is the last in the backend's notes array, and its querytime is today in ISO
        // form.
        List<JsonObject> notes = Ui.notes();
        assertEquals(TODAY.toString(), notes.get(notes.size() - 1).get("querytime").getAsString());

        // The calendar opened from the date bar loads the same data, so it lists the new entry and
        // marks today.
        msb.findViewById(R.id.rlDate).performClick();
        MyBillCalendarActivity calendar = Ui.follow(msb);
        Ui.awaitText(calendar, "|货款|广州美妆供货商|+88.80|");
        Ui.awaitText(calendar, "|" + TODAY.getDayOfMonth() + "\n•|");
    }

    @Test
    public void anEntryOpensAndIsEditedThroughItsPage() throws Exception {
        // The 进货 row opens the web page of entry a_id 2, with the entry itself passed as data.
        Ui.tap(msb.findViewById(R.id.common_recyclerView), "进货", R.id.rlParent);
        ActivityGoToHanshu page = Ui.follow(msb);
        assertEquals("2", ((DatasBean) page.getIntent().getSerializableExtra("data")).getA_id());
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/accountbook/note.html?a_id=2"));

        // Edit opens the entry screen filled from that entry: category 进货 with only its mark
        // shown, the date as MM-dd, and the amount 200.00.
        page.findViewById(R.id.tv_edit).performClick();
        BillInAndOutActivity bio = loaded(Ui.follow(page));
        assertEquals("进货", ((TextView) bio.findViewById(R.id.tvGoodName)).getText().toString());
        assertEquals(TODAY.format(DateTimeFormatter.ofPattern("MM-dd")), ((TextView) bio.findViewById(R.id.tvDate)).getText().toString());
        View grid = bio.findViewById(R.id.common_recyclerView);
        assertEquals(View.VISIBLE, ((View) Ui.find(grid, "进货").getParent()).findViewById(R.id.ivMark).getVisibility());
        assertEquals(View.GONE, ((View) Ui.find(grid, "货款").getParent()).findViewById(R.id.ivMark).getVisibility());
        EditText money = (EditText) bio.findViewById(R.id.etMoney);
        assertEquals("200.00", money.getText().toString());

        // Changing 200.00 to 150 as an expense lowers expenses from 250.00 to 200.00 and raises
        // the balance from 950.00 to 1000.00; the second stored note now holds 150.00.
        money.setText("150");
        bio.findViewById(R.id.tvOut).performClick();
        saveAndComeBack(bio);
        Ui.awaitText(msb, "余额：1000.00|收入|1200.00|支出|200.00|");
        assertEquals("150.00", Ui.notes().get(1).get("money").getAsString());
    }
}
