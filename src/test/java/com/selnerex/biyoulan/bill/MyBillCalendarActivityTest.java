/*
 * Robolectric tests of the ledger's month calendar screen, run against a started backend with a
 * signed-in user. Each test opens the screen with the extras that a counterpart's ledger (isMe
 * "1") or the all-suppliers list (isMe "0") would send. It then reads the screen through Ui.text,
 * which joins the texts of all visible TextViews with "|", so every expected string is written as
 * such a pipe-separated run. Days are picked by grid position, and months are changed by synthetic
 * touches on the flipper's current GridView. tearDown destroys every screen that Ui.start opened.
 */
package com.selnerex.biyoulan.bill;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.DatasBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyBillCalendarActivityTest {
    /**
     * Captured once when the class loads, and used to build expected titles, day cells and URLs
     * for the current month and its neighbours.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * Kept so that the last test can deliver the entry screen's returning Intent to this same
     * calendar through newIntent.
     */
    private ActivityController<MyBillCalendarActivity> controller;
    private MyBillCalendarActivity cal;

    @Before
    public void setUp() {
        // Every test starts the backend and signs in the same phone number before any screen is
        // built, so the screens see a session as soon as they start loading.
        Backend.start();
        Backend.signIn("13800000001");
    }

    @After
    public void tearDown() {
        // Destroys every screen opened through Ui.start and empties that list, so screens from one
        // test cannot keep reacting during the next.
        Ui.closeAll();
    }

    /** The calendar of supplier 1001 as its ledger opens it, or (isMe "0") of all suppliers as the list opens it. */
    private void open(String isMe) {
        // fromType is "101" only for the all-suppliers view (isMe "0"); for a single counterpart
        // it is empty, and the name and a_uid below say whose calendar it is.
        Intent i = new Intent().putExtra("isMe", isMe).putExtra("fromType", "0".equals(isMe) ? "101" : "");
        if ("1".equals(isMe)) i.putExtra("name", "广州美妆供货商").putExtra("a_uid", "1001");
        controller = Ui.start(MyBillCalendarActivity.class, i);
        cal = controller.get();
        // Waiting for the current month's seeded totals (income 1200.00, expense 200.00) makes
        // sure the month has loaded before any test asserts or taps; both open modes wait for
        // these same totals.
        Ui.awaitText(cal, "收入|1200.00|支出|200.00|");
    }

    private GridView grid() {
        // The flipper shows one month grid at a time, so after a swipe this returns the grid of
        // the month now in view.
        return (GridView) ((ViewFlipper) cal.findViewById(R.id.flipper)).getCurrentView();
    }

    private void pick(int day) {
        GridView g = grid();
        // Positions before day 1 are the leading blanks of the week, counted by getDayOfWeek; for
        // example, with 3 blanks, day 15 sits at 3 + 15 - 1 = 17.
        int pos = ((CalendarAdapter) g.getAdapter()).getDayOfWeek() + day - 1;
        g.performItemClick(g.getChildAt(pos), pos, pos);
    }

    /** A finger moving across the month grid by dx. */
    private void swipe(int dx) {
        GridView g = grid();
        // Only a DOWN and one MOVE of dx pixels are sent, with no UP; the tests below show that a
        // positive dx goes back a month and a negative dx goes forward.
        long t = SystemClock.uptimeMillis();
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx, 100, 0));
    }

    private String title() {
        return Ui.text(cal.findViewById(R.id.center));
    }

    @Test
    public void theMonthMarksItsDaysAndListsTheDaysEntries() throws Exception {
        open("1");
        // The title is the year, 年, the unpadded month number, 月 and a tab, so month 3 ends in
        // "3月\t|".
        assertEquals(TODAY.getYear() + "年" + TODAY.getMonthValue() + "月\t|", title());
        // Today's two seeded entries are listed as badge, category, counterpart and signed amount,
        // with the expense before the income.
        Ui.awaitText(cal, "|手|进货|广州美妆供货商|-200.00|官|货款|广州美妆供货商|+1200.00|");
        // A dot under the day number marks today's cell as a day that has entries.
        Ui.awaitText(cal, "|" + TODAY.getDayOfMonth() + "\n•|");
        assertTrue(Ui.text(cal).contains("与广州美妆供货商的账本|"));

        // Tapping the income row starts the entry screen with entry a_id 1, toBillType "calendar"
        // and isEdit "yes".
        Ui.tap(cal.findViewById(R.id.common_recyclerView), "货款", R.id.parent);
        Intent entry = shadowOf(cal).getNextStartedActivity();
        assertEquals("1", ((DatasBean) entry.getSerializableExtra("data")).getA_id());
        assertEquals("calendar/yes", entry.getStringExtra("toBillType") + "/" + entry.getStringExtra("isEdit"));

        // The totals row opens the month summary page, whose URL carries the shown year and month
        // and the counterpart's a_uid.
        cal.findViewById(R.id.llBillInOut).performClick();
        assertTrue(shadowOf(cal).getNextStartedActivity().getStringExtra("url")
                .endsWith("/accountbook/month.html?year=" + TODAY.getYear() + "&month=" + TODAY.getMonthValue() + "&a_uid=1001"));
    }

    @Test
    public void swipingChangesTheMonthAndAnEmptyDayOffersToAddForIt() throws Exception {
        open("1");
        LocalDate before = TODAY.minusMonths(1);
        // Going back one month shows the seeded previous month: only the 50.00 expense on day 15,
        // so the totals are 0.00 and 50.00 and day 15 is marked.
        swipe(200);
        assertEquals(before.getYear() + "年" + before.getMonthValue() + "月\t|", title());
        Ui.awaitText(cal, "收入|0.00|支出|50.00|");
        Ui.awaitText(cal, "|15\n•|");
        // The day selected after the switch has no entries, so the list shows the empty-day
        // message, which ends in 哦 on a counterpart's calendar.
        Ui.awaitText(cal, "这一天还没有记账哦|");

        pick(15);
        Ui.awaitText(cal, "|手|运费|广州美妆供货商|-50.00|");
        // Day 3 of that month has no entry; the add row in its empty list starts the entry screen
        // preset to that month, day 3 and toBillType "calendar".
        pick(3);
        Ui.awaitText(cal, "这一天还没有记账哦|");
        Ui.tap(cal.findViewById(R.id.common_recyclerView), "+ 记一笔", R.id.rlAddBill);
        Intent add = shadowOf(cal).getNextStartedActivity();
        assertEquals(before.getMonthValue() + "/3/calendar", add.getStringExtra("month") + "/" + add.getStringExtra("day") + "/"
                + add.getStringExtra("toBillType"));

        // A swipe of the same length the other way returns to the current month, and its totals
        // load again.
        swipe(-200);
        assertEquals(TODAY.getYear() + "年" + TODAY.getMonthValue() + "月\t|", title());
        Ui.awaitText(cal, "收入|1200.00|支出|200.00|");
    }

    @Test
    public void oneLongDragSwitchesOneMonth() {
        open("1");
        LocalDate after = TODAY.plusMonths(1);
        GridView g = grid();
        long t = SystemClock.uptimeMillis();
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 100, 0));
        // Five MOVE steps from x 500 down to 100, each 10 ms later, then an UP; the whole drag
        // must advance exactly one month, not one month per step.
        for (int x = 500; x >= 100; x -= 100) g.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(after.getYear() + "年" + after.getMonthValue() + "月\t|", title());
        // The next month has no seeded entries, so both totals are 0.00.
        Ui.awaitText(cal, "收入|0.00|支出|0.00|");
    }

    @Test
    public void theTotalsRowDoesNothingUntilTheMonthHasAnswered() {
        // Counterpart 2001 is refused with the toast below, so this month's data never arrives.
        cal = Ui.start(MyBillCalendarActivity.class, new Intent().putExtra("isMe", "1").putExtra("fromType", "")
                .putExtra("name", "杭州微店分销").putExtra("a_uid", "2001")).get();
        Backend.await(() -> "往来账户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Without loaded month data, a click on the totals row must start nothing.
        cal.findViewById(R.id.llBillInOut).performClick();
        assertNull(shadowOf(cal).getNextStartedActivity());
    }

    @Test
    public void theOwnCalendarHidesItsAddButtons() {
        // The own calendar (isMe "0") hides the name bar and the add button.
        open("0");
        assertEquals(View.GONE, cal.findViewById(R.id.llName).getVisibility());
        assertEquals(View.GONE, cal.findViewById(R.id.right).getVisibility());
        // Picks day 2 when today is the 1st and day 1 otherwise, so the chosen day is never today
        // with its seeded entries; here the empty message has no 哦 and no add row.
        pick(TODAY.getDayOfMonth() == 1 ? 2 : 1);
        Ui.awaitText(cal, "这一天还没有记账|");
        assertEquals(View.GONE, cal.findViewById(R.id.rlAddBill).getVisibility());
    }

    @Test
    public void aSavedEntryRefreshesTheCalendarAndTheOtherLists() throws Exception {
        // A supplier list and a single ledger are opened first and kept alive, both showing
        // balance 950.00 (1200 - 200 - 50), so the test can see whether a save on the calendar
        // reaches them.
        MyBillProvideOrDistributionActivity list = Ui.start(MyBillProvideOrDistributionActivity.class, new Intent().putExtra("type", "101")).get();
        MySingleBillWithCertainPeopleActivity one = Ui.start(MySingleBillWithCertainPeopleActivity.class, new Intent()
                .putExtra("name", "广州美妆供货商").putExtra("a_uid", "1001").putExtra("isMe", "1").putExtra("a_type", "101")).get();
        Ui.awaitText(list, "余额：950.00");
        Ui.awaitText(one, "余额：950.00");
        open("1");
        // The right button starts the entry screen; Ui.follow builds it from the started Intent,
        // and loaded waits for its categories.
        cal.findViewById(R.id.right).performClick();
        BillInAndOutActivity bio = MySingleBillWithCertainPeopleActivityTest.loaded(Ui.follow(cal));
        ((EditText) bio.findViewById(R.id.etMoney)).setText("30");
        bio.findViewById(R.id.tvSave).performClick();
        // Saving finishes the entry screen, which starts the calendar again; the test hands that
        // Intent to the existing calendar through newIntent.
        Backend.await(bio::isFinishing);
        Intent back = shadowOf(bio).getNextStartedActivity();
        assertEquals(MyBillCalendarActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);

        // Only the amount was typed, and it lands as income: 1200.00 + 30 = 1230.00, and both kept
        // screens move from 950.00 to 980.00 without being reopened.
        Ui.awaitText(cal, "收入|1230.00|支出|200.00|");
        Ui.awaitText(list, "余额：980.00");
        Ui.awaitText(one, "余额：980.00");
    }
}
