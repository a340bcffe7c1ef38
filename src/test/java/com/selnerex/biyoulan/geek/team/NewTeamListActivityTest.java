/*
 * Tests open the team screen with two brand ids and two rank ids, as the dashboard's cell does,
 * and check what it shows and where its rows lead. team() waits for the team count before
 * returning. The chart test compares the x-axis labels with dates computed from today's clock, and
 * the second test edits the backend's brand data to switch brands, then opens the leaders dialog
 * to start a chat.
 */
package com.selnerex.biyoulan.geek.team;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.chat.ChatActivity;
import com.selnerex.biyoulan.myview.StatscsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static com.selnerex.biyoulan.geek.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NewTeamListActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("13800000001");
    }

    /** The team screen as the dashboard's 团队 cell opens it, once loaded. */
    private NewTeamListActivity team() throws Exception {
        // The two brand and rank pairs fill the two tabs; the left tab is the one shown first and
        // is disabled.
        NewTeamListActivity a = open(new Intent(app, NewTeamListActivity.class)
                .putExtra("bra_id1", "27").putExtra("bra_id2", "33").putExtra("rank_id1", "2").putExtra("rank_id2", "3"));
        // The team count is loaded asynchronously; 5 is the size the backend reports for this
        // seller.
        Backend.await(() -> text(a, R.id.tv_teamshow_num).equals("5"));
        return a;
    }

    /**
     * Labels use month and day only, relative to the test machine's current date.
     */
    private static String daysAgo(int n) {
        return LocalDate.now().minusDays(n).format(DateTimeFormatter.ofPattern("MM-dd"));
    }

    @Test
    public void teamShowsBrandsLeaderCountsAndChart() throws Exception {
        NewTeamListActivity a = team();
        assertEquals("比优兰(总代)", text(a, R.id.tv_topleft));
        assertEquals("优兰生活(合伙人)", text(a, R.id.tv_topright));
        assertFalse(a.findViewById(R.id.tv_topleft).isEnabled());
        assertEquals("直属上级： 孙八 (联创)", text(a, R.id.tv_leader));
        assertEquals("3", text(a, R.id.tv_act_num));
        assertEquals("0", text(a, R.id.tv_invate_num));
        assertEquals(Color.parseColor("#999999"), ((TextView) a.findViewById(R.id.tv_invate_num)).getCurrentTextColor());
        assertFalse(a.findViewById(R.id.ll_invate).isEnabled());
        assertTrue(a.findViewById(R.id.ll_teamshow).isEnabled());
        StatscsView chart = (StatscsView) a.findViewById(R.id.statscsView1);
        assertEquals(daysAgo(9), chart.xTitles[0]);
        // The chart always has ten labels, index 0 to 9, ending today; the first goes back 9, 27
        // or 81 days for the 7, 30 and 90 day buttons, that is nine steps of 1, 3 or 9 days.
        int[] first = {9, 27, 81};
        int[] ids = {R.id.tv_7, R.id.tv_30, R.id.tv_90};
        // Runs from the 90 day button down, so the first click moves away from the 7 day default
        // and each later click changes the range again.
        for (int i = 2; i >= 0; i--) {
            click(a, ids[i]);
            assertEquals(daysAgo(first[i]), chart.xTitles[0]);
            assertEquals(daysAgo(0), chart.xTitles[9]);
            // The y value stays 5 for every range.
            assertEquals(5, chart.y);
        }
    }

    @Test
    public void rowsOpenTheirScreensAndTheLeadersCanBeChattedWith() throws Exception {
        NewTeamListActivity a = team();
        click(a, R.id.ll_teamshow);
        Intent team = started(MyteamActivity.class);
        // The team screen receives the second brand's id together with the leader's name and rank.
        assertEquals("33 孙八 联创", team.getStringExtra("bra_id") + " " + team.getStringExtra("lead") + " " + team.getStringExtra("rank"));
        click(a, R.id.ll_act);
        started(MyrecruitActivity.class);
        // Giving the second brand two invite codes before switching tabs makes its invite row
        // enabled and showing 2.
        shop().getAsJsonArray("brands").get(1).getAsJsonObject().addProperty("codes", 2);
        click(a, R.id.tv_topright);
        Backend.await(() -> a.findViewById(R.id.ll_invate).isEnabled());
        assertEquals("2", text(a, R.id.tv_invate_num));
        click(a, R.id.ll_invate);
        started(MyInvitecodeActivity.class);

        click(a, R.id.tv_teamlist);
        // The dialog's contact views appear only after its data loads, so the wait checks for the
        // name field and not just the dialog.
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_name) != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String[] shown = {"孙八", "周九", "zhou9", "13800000006", "联创", "董事"};
        int[] ids = {R.id.tv_name, R.id.tv_name2, R.id.tv_weixn, R.id.tv_phone, R.id.tv_lev1, R.id.tv_lev2};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], ((TextView) d.findViewById(ids[i])).getText().toString());
        // The second contact's chat button starts a chat whose userId is the contact's phone, with
        // its nickname and chatType 1.
        d.findViewById(R.id.tv_call2).performClick();
        Intent chat = started(ChatActivity.class);
        assertEquals("13800000006 九哥 1", chat.getStringExtra("userId") + " " + chat.getStringExtra("toNickName") + " " + chat.getIntExtra("chatType", 0));
    }
}
