/*
 * Robolectric tests of the ledger's counterpart list, reached from the ledger menu either as
 * suppliers or as distributors. They check the rows and balances loaded from the seeded backend
 * and the extras passed when a row or the date bar is tapped. They also check adding an account
 * through the dialog, including blank and duplicate names, and reloading the list with a pull.
 * Account counts and added entries are read straight from the accounts array of the backend's
 * seeded ledger state.
 */
package com.selnerex.biyoulan.bill;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyBillProvideOrDistributionActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("13800000001");
    }

    @After
    public void tearDown() {
        Ui.closeAll();
    }

    private MyBillProvideOrDistributionActivity openFromMenu(int tile) throws Exception {
        // Opens the menu screen, checks its title, taps the given tile and builds whichever screen
        // that tile started.
        MyBillMainShowActivity menu = Ui.start(MyBillMainShowActivity.class, new Intent()).get();
        assertTrue(Ui.text(menu).contains("我的账本"));
        menu.findViewById(tile).performClick();
        return Ui.follow(menu);
    }

    private void addAccount(MyBillProvideOrDistributionActivity list, String name) {
        // The add button shows a dialog with a name field, and the latest AlertDialog is that one;
        // save submits whatever text the field holds.
        list.findViewById(R.id.rlAddBill).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(name);
        dialog.findViewById(R.id.save).performClick();
    }

    private int accounts() {
        // Counts every account in the seeded ledger, whatever its type.
        return State.get().seed.getAsJsonObject("ledger").getAsJsonArray("accounts").size();
    }

    @Test
    public void suppliersListTheirBalancesAndOpenOneCounterpartOrTheCalendar() throws Exception {
        MyBillProvideOrDistributionActivity list = openFromMenu(R.id.provide);
        // Waiting for the last supplier's row makes sure the list has loaded before its whole text
        // is read.
        Ui.awaitText(list, "与深圳日化批发的账本");
        String shown = Ui.text(list);
        assertTrue(shown.contains("我的账本-供货商|"));
        assertTrue(shown.contains("与广州美妆供货商的账本|余额：950.00|"));
        assertTrue(shown.contains("与深圳日化批发的账本|余额：0.00|"));

        // The second row (position 1) opens that counterpart's ledger with its name, a_uid 1002
        // and the supplier type 101.
        Ui.tap(list.findViewById(R.id.common_recyclerView), "与深圳日化批发的账本", R.id.rlParent);
        Intent one = shadowOf(list).getNextStartedActivity();
        assertEquals("深圳日化批发/1002/1/101", one.getStringExtra("name") + "/" + one.getStringExtra("a_uid") + "/"
                + one.getIntExtra("position", -1) + "/" + one.getStringExtra("a_type"));

        // The date bar opens the calendar over all suppliers, with isMe "0" and fromType "101".
        list.findViewById(R.id.rlDate).performClick();
        Intent calendar = shadowOf(list).getNextStartedActivity();
        assertEquals("0/101", calendar.getStringExtra("isMe") + "/" + calendar.getStringExtra("fromType"));
    }

    @Test
    public void noDistributorIsShownUntilOneIsAdded() throws Exception {
        MyBillProvideOrDistributionActivity list = openFromMenu(R.id.distribution);
        View none = list.findViewById(R.id.noDistribution);
        // This user has no seeded distributor, so the empty-state view appears once the list has
        // answered.
        Backend.await(() -> none.getVisibility() == View.VISIBLE);
        assertTrue(Ui.text(list).contains("我的账本-分销商|"));

        // The new account is appended to the seeded accounts as index 3, carrying the distributor
        // type 202 of the list it was added on.
        addAccount(list, "杭州分销");
        Ui.awaitText(list, "与杭州分销的账本|余额：0.00|");
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("202", State.get().seed.getAsJsonObject("ledger").getAsJsonArray("accounts").get(3)
                .getAsJsonObject().get("a_type").getAsString());
    }

    @Test
    public void anEmptyNameAddsNothingAndATakenNameIsRefused() throws Exception {
        MyBillProvideOrDistributionActivity list = openFromMenu(R.id.provide);
        Ui.awaitText(list, "与深圳日化批发的账本");
        // A name of spaces only closes the dialog and adds nothing; the count stays at the 3
        // seeded accounts.
        addAccount(list, "  ");
        Backend.await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(3, accounts());

        // An existing supplier name is refused with a toast and adds nothing either.
        addAccount(list, "深圳日化批发");
        Backend.await(() -> "该往来账户已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, accounts());
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        MyBillProvideOrDistributionActivity list = openFromMenu(R.id.provide);
        Ui.awaitText(list, "与深圳日化批发的账本");
        // An account added straight to the backend's state can only appear through a reload, so
        // its row shows that the pull reloaded the list.
        State.get().seed.getAsJsonObject("ledger").getAsJsonArray("accounts").add(new JsonParser().parse(
                "{a_uid:'1003',owner:'1',a_type:'101',a_name:'佛山包装',a_rank:'3',is_up_low:'1'}"));
        CommonRecyclerView rv = (CommonRecyclerView) list.findViewById(R.id.common_recyclerView);
        // The pull runs from y 100 down to 400; refreshing must be on right after it and off again
        // once the new row shows.
        Ui.pull(rv);
        assertTrue(rv.isRefreshing());
        Ui.awaitText(list, "与佛山包装的账本");
        assertFalse(rv.isRefreshing());
    }
}
