/*
 * Shows team statistics for one of two branch ids, "27" on the left tab and "33" on the right, and
 * opens related team screens. initView binds the views and fixed branch ids, then calls init,
 * which picks the starting tab and sends the first team request. The reply arrives in
 * backSuccessHttp under request code 10004; it fills the tab labels, the leader line and three
 * counters, and caches the chart data for each range so the range buttons can redraw StatscsView
 * without a new request. The field flag records which tab is active and is read by the click
 * handlers and by the reply handler. The team-list button sends a request with code 2035, whose
 * reply builds a dialog with two contacts, each of which can open a chat.
 */
package com.selnerex.biyoulan.geek.team;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._MyTeaminfoBean;
import com.selnerex.biyoulan.bean._TeaminfoBean;
import com.selnerex.biyoulan.chat.ChatActivity;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.ParserUtil;
import com.selnerex.biyoulan.myview.RoundImageView;
import com.selnerex.biyoulan.myview.StatscsView;
import com.selnerex.biyoulan.utils.DpPxUtils;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的团队里面的团队信息
 */
public class NewTeamListActivity extends BaseActivity {
    private LinearLayout ll_teamshow, ll_act, ll_invate;
    private StatscsView statscsView;
    private TextView tv_topleft, tv_topright, tv_leader, tv_teamlist, tv_teamshow_num, tv_act_num, tv_invate_num;
    private TextView tv_7, tv_30, tv_90;
    /**
     * true while the left tab (branch "27") is active, false for the right tab ("33"). It decides
     * which bra_id the next screens receive and which agent_info entry feeds the leader line.
     */
    private Boolean flag = true;
    private _MyTeaminfoBean myTeaminfoBean;
    /**
     * X-axis labels for the three chart ranges. They stay empty arrays until the first 10004
     * reply, so a range button tapped earlier gives the chart no labels.
     */
    private String[] arr10 = new String[]{};
    private String[] arr30 = new String[]{};
    private String[] arr90 = new String[]{};
    private _TeaminfoBean json2Bean;
    private UserInfo info;
    /**
     * bra_id1 and bra_id2 are set in initView, and the rank ids come from intent extras. Together
     * they decide which tabs are enabled and which rank_id is forwarded to the detail and invite
     * screens.
     */
    private String bra_id1, bra_id2, rank_id1, rank_id2;
    /**
     * Leader name and leader rank of the active branch, copied from the last 10004 reply. They
     * stay empty strings until a reply arrives and are passed as extras to the detail and invite
     * screens.
     */
    private String lead = "", rank = "";
    private TextView tv_team, tv_act, tv_invate;
    private ImageButton ib_baseact_back;
    /**
     * Chart series per range: each *_sum list goes to updateThisData and each *_active list to
     * updateLastData. A reply replaces them with the lists held by the parsed bean.
     */
    private List<Integer> day10_active = new ArrayList<>();
    private List<Integer> day10_sum = new ArrayList<>();
    private List<Integer> day30_active = new ArrayList<>();
    private List<Integer> day30_sum = new ArrayList<>();
    private List<Integer> day90_active = new ArrayList<>();
    private List<Integer> day90_sum = new ArrayList<>();
    private List<String> date10 = new ArrayList<>();
    private List<String> date30 = new ArrayList<>();
    private List<String> date90 = new ArrayList<>();
    /**
     * Chart y maximum per range, 50 until a reply supplies the real value.
     */
    private int sum10 = 50;
    private int sum30 = 50;
    private int sum90 = 50;
    /**
     * Y-axis tick labels from top to bottom. Each default matches a maximum of 50 split into
     * fifths.
     */
    private int[] y10 = new int[]{50, 40, 30, 20, 10, 0};
    private int[] y30 = new int[]{50, 40, 30, 20, 10, 0};
    private int[] y90 = new int[]{50, 40, 30, 20, 10, 0};
    /**
     * The selected chart range (10, 30 or 90). It starts at 10, so the first reply draws the day10
     * data, and later replies redraw whichever range was last chosen.
     */
    private int type = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls look up views in
        // this layout.
        setContentView(R.layout.activity_newteam);
        initView();
    }

    /**
     * Binds the views, fixes the branch ids, reads the rank extras and calls init, which only
     * sends an asynchronous request. The click listeners are registered later in this same method,
     * before any reply can be handled.
     */
    private void initView() {
        info = UserInfo.instance(this);
        statscsView = (StatscsView) findViewById(R.id.statscsView1);
        tv_topleft = (TextView) findViewById(R.id.tv_topleft);
        tv_topright = (TextView) findViewById(R.id.tv_topright);
        // Both ids are "33", so init takes its third case: the left tab is disabled and the right
        // tab is selected. The right tab's click check also evaluates true.
        bra_id1 = "33";
        bra_id2 = "33";
        // getStringExtra returns null when an extra is absent. init calls rank_id1.equals in its
        // "33"-only case, so rank_id1 must be supplied there, and rank_id2 too unless rank_id1
        // differs from "1".
        rank_id1 = getIntent().getStringExtra("rank_id1");
        rank_id2 = getIntent().getStringExtra("rank_id2");
        tv_leader = (TextView) findViewById(R.id.tv_leader);
        tv_teamlist = (TextView) findViewById(R.id.tv_teamlist);
        tv_teamshow_num = (TextView) findViewById(R.id.tv_teamshow_num);
        ll_teamshow = (LinearLayout) findViewById(R.id.ll_teamshow);
        tv_act_num = (TextView) findViewById(R.id.tv_act_num);
        ll_act = (LinearLayout) findViewById(R.id.ll_act);
        tv_invate_num = (TextView) findViewById(R.id.tv_invate_num);
        ll_invate = (LinearLayout) findViewById(R.id.ll_invate);
        ib_baseact_back = (ImageButton) findViewById(R.id.ib_baseact_back);
        tv_7 = (TextView) findViewById(R.id.tv_7);
        tv_30 = (TextView) findViewById(R.id.tv_30);
        tv_90 = (TextView) findViewById(R.id.tv_90);
        tv_team = (TextView) findViewById(R.id.tv_team);
        tv_act = (TextView) findViewById(R.id.tv_act);
        tv_invate = (TextView) findViewById(R.id.tv_invate);
        init();

        /**
         * 左侧选中的
         */
        tv_topleft.setOnClickListener(new View.OnClickListener() {

            // Restyles the left tab as selected and sets flag to true, then reruns init so the
            // team request matches the current branch ids. The handler fires only while the left
            // tab is enabled.
            @Override
            public void onClick(View v) {
                tv_topleft.setBackgroundResource(R.drawable.geek_left_red);
                tv_topleft.setTextColor(Color.WHITE);
                tv_topright.setBackgroundResource(R.drawable.geek_right_white);
                tv_topright.setTextColor(Color.BLACK);
                flag = true;
                init();
            }
        });
        /**
         * 右侧选中的
         */
        tv_topright.setOnClickListener(new View.OnClickListener() {

            // Marks the right tab as selected, sets flag to false and always requests branch "33".
            @Override
            public void onClick(View v) {
                tv_topright.setBackgroundResource(R.drawable.geek_right_red);
                tv_topright.setTextColor(Color.WHITE);
                tv_topleft.setBackgroundResource(R.drawable.geek_left_white);
                tv_topleft.setTextColor(Color.BLACK);
                flag = false;
                // True when neither id is "27" and at least one is "33". In that case the left tab
                // is greyed out and disabled again, in the same way init does in its "33"-only
                // case.
                if ((!bra_id1.equals("27") && !bra_id2.equals("27")) && (bra_id1.equals("33") || bra_id2.equals("33"))) {
                    tv_topleft.setTextColor(Color.parseColor("#ededed"));
                    tv_topleft.setEnabled(false);
                }
                teamListInterface("33");
            }
        });
        /**
         * 团队信息详情
         */
        ll_teamshow.setOnClickListener(new View.OnClickListener() {

            // Opens the team detail screen for the active branch. The rank_id comes from bra_id1
            // when it equals that branch; otherwise rank_id2 is used. With both ids "33" and flag
            // false, rank_id1 is sent.
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(ctx, MyteamActivity.class);
                if (flag) {
                    mintent.putExtra("bra_id", "27");
                    if (bra_id1.equals("27")) {
                        mintent.putExtra("rank_id", rank_id1);
                    } else {
                        mintent.putExtra("rank_id", rank_id2);
                    }
                } else {
                    mintent.putExtra("bra_id", "33");
                    if (bra_id1.equals("33")) {
                        mintent.putExtra("rank_id", rank_id1);
                    } else {
                        mintent.putExtra("rank_id", rank_id2);
                    }
                }
                mintent.putExtra("lead", lead);
                mintent.putExtra("rank", rank);
                startActivity(mintent);
            }
        });
        /**
         * act有效
         */
        ll_act.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The recruit screen receives only the bra_id of the active tab, with no rank or
                // leader extras.
                Intent mintent = new Intent(ctx, MyrecruitActivity.class);
                if (flag) {
                    mintent.putExtra("bra_id", "27");
                } else {
                    mintent.putExtra("bra_id", "33");
                }
                startActivity(mintent);
            }
        });
        ib_baseact_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        /**
         * 邀请码
         */
        ll_invate.setOnClickListener(new View.OnClickListener() {

            // Builds the same extras as the team detail handler: bra_id from flag, a rank_id
            // matched against bra_id1, and the cached lead and rank.
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(ctx, MyInvitecodeActivity.class);
                if (flag) {
                    mintent.putExtra("bra_id", "27");
                    if (bra_id1.equals("27")) {
                        mintent.putExtra("rank_id", rank_id1);
                    } else {
                        mintent.putExtra("rank_id", rank_id2);
                    }
                } else {
                    mintent.putExtra("bra_id", "33");
                    if (bra_id1.equals("33")) {
                        mintent.putExtra("rank_id", rank_id1);
                    } else {
                        mintent.putExtra("rank_id", rank_id2);
                    }
                }
                mintent.putExtra("lead", lead);
                mintent.putExtra("rank", rank);
                startActivity(mintent);
            }
        });
        /**
         * 数据统计
         */
        tv_7.setOnClickListener(new View.OnClickListener() {

            // Selects range 10 and redraws from cached fields without a network call. Before the
            // first reply this shows the default axis of 50 with empty labels and empty series.
            // The axis fields are set before the two series are handed to the view.
            @Override
            public void onClick(View v) {
                tv_7.setBackgroundResource(R.drawable.shape_button_gk);
                tv_30.setBackgroundResource(R.drawable.shape_button_gray1);
                tv_90.setBackgroundResource(R.drawable.shape_button_gray1);
                tv_7.setTextColor(Color.parseColor("#ffffff"));
                tv_30.setTextColor(Color.parseColor("#333333"));
                tv_90.setTextColor(Color.parseColor("#333333"));
                type = 10;
                statscsView.xTitles = arr10;
                statscsView.y = sum10;
                statscsView.yTitlesStrings = y10;
                statscsView.updateThisData(day10_sum);
                statscsView.updateLastData(day10_active);
            }
        });
        // Same as the 10 button, but uses the day30 cache and sets type to 30 so later replies
        // keep showing this range.
        tv_30.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_30.setBackgroundResource(R.drawable.shape_button_gk);
                tv_7.setBackgroundResource(R.drawable.shape_button_gray1);
                tv_90.setBackgroundResource(R.drawable.shape_button_gray1);
                tv_30.setTextColor(Color.parseColor("#ffffff"));
                tv_7.setTextColor(Color.parseColor("#333333"));
                tv_90.setTextColor(Color.parseColor("#333333"));
                type = 30;
                statscsView.xTitles = arr30;
                statscsView.y = sum30;
                statscsView.yTitlesStrings = y30;
                statscsView.updateThisData(day30_sum);
                statscsView.updateLastData(day30_active);
            }
        });
        // Same pattern for the day90 cache, with type set to 90.
        tv_90.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_90.setBackgroundResource(R.drawable.shape_button_gk);
                tv_30.setBackgroundResource(R.drawable.shape_button_gray1);
                tv_7.setBackgroundResource(R.drawable.shape_button_gray1);
                tv_90.setTextColor(Color.parseColor("#ffffff"));
                tv_30.setTextColor(Color.parseColor("#333333"));
                tv_7.setTextColor(Color.parseColor("#333333"));
                type = 90;
                statscsView.xTitles = arr90;
                statscsView.y = sum90;
                statscsView.yTitlesStrings = y90;
                statscsView.updateThisData(day90_sum);
                statscsView.updateLastData(day90_active);
            }
        });
        // Requests the contacts for the active branch. The reply to request code 2035 opens the
        // contact dialog.
        tv_teamlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWaitDialog();
                if (flag) {
                    Teaminfo("27");
                } else {
                    Teaminfo("33");
                }
            }
        });
    }

    /**
     * 初始化
     */
    private void init() {
        // Chooses the starting tab from the branch ids. If both "27" and "33" are present, branch
        // "27" is requested with flag left true. If only "27" is present, the right tab is greyed
        // out and disabled. If only "33" is present, the tabs are restyled, flag becomes false and
        // "33" is requested. If neither id is present, no request is sent.
        if ((bra_id1.equals("27") || bra_id2.equals("27")) && (bra_id1.equals("33") || bra_id2.equals("33"))) {
            teamListInterface("27");
        } else if ((bra_id1.equals("27") || bra_id2.equals("27")) && (!bra_id1.equals("33") && !bra_id2.equals("33"))) {
            tv_topright.setTextColor(Color.parseColor("#ededed"));
            tv_topright.setEnabled(false);
            teamListInterface("27");
        } else if ((!bra_id1.equals("27") && !bra_id2.equals("27")) && (bra_id1.equals("33") || bra_id2.equals("33"))) {
            tv_topleft.setBackgroundResource(R.drawable.geek_left_white);
            tv_topright.setBackgroundResource(R.drawable.geek_right_red);
            tv_topleft.setTextColor(Color.parseColor("#ededed"));
            tv_topright.setTextColor(Color.parseColor("#ffffff"));
            tv_topleft.setEnabled(false);
            // Hides the team-list button only when both rank ids equal "1". Because rank_id1 is
            // checked first, it must be non-null; rank_id2 is read only when rank_id1 equals "1".
            if (rank_id1.equals("1") && rank_id2.equals("1")) {
                tv_teamlist.setVisibility(View.GONE);
            }
            flag = false;
            teamListInterface("33");
        }
    }


    /**
     * 团队接口
     */
    private void teamListInterface(String bra_id) {
        // The user info is fetched again on every call, so the request carries the current token.
        // The POST body holds the token and the bra_id, and request code 10004 sends the reply to
        // the first case of backSuccessHttp.
        info = UserInfo.instance(this);
        showWaitDialog();
        String url = "https://api.example/index.php?g=api2&m=team&a=index";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", info.getToken());
        map.put("bra_id", bra_id);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, 10004);
    }

    /**
     * 团队信息一层是谁？姓名和电话
     */
    private void Teaminfo(String bra_id) {
        // Unlike teamListInterface, this request reads the token field directly and adds sel_id.
        // Request code 2035 sends the reply to the dialog-building case.
        info = UserInfo.instance(this);
        showWaitDialog();
        String url = "https://api.example/index.php?g=api2&m=team_info&a=attr";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", info.token);
        map.put("sel_id", info.getSel_id());
        map.put("bra_id", bra_id);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, 2035);
    }

    @Override
    public void backSuccessHttp(String json, int requestCode) {
        // The base class handles the reply first; the switch then acts on the request code passed
        // back from the matching request method.
        super.backSuccessHttp(json, requestCode);
        switch (requestCode) {
            /**
             * 团队信息
             */
            case 10004:
                Log.e("团队信息", json);
                try {
                    // If parserStateMessage throws JSONException, the catch only prints the trace
                    // and the rest of this case is skipped. The tabs, counters and cached chart
                    // data from the previous reply then stay as they were.
                    Bundle bundle = ParserUtil.parserStateMessage(json);
                    String msg = bundle.getString("msg");
                    json2Bean = GsonUtil.json2Bean(json, _TeaminfoBean.class);
                    // Tab labels read "name(rank)" taken from the entry whose bra_id matches the
                    // tab. With two entries, index 0 is checked before index 1; for example,
                    // [{33}, {27}] sets the left label from index 1 and the right label from index
                    // 0. With one entry, only the matching label changes; with any other count,
                    // both labels stay as they were.
                    if (json2Bean.data.agent_info.size() == 2) {
                        if (json2Bean.data.agent_info.get(0).bra_id.equals("27")) {
                            tv_topleft.setText(json2Bean.data.agent_info.get(0).agent_name + "(" + json2Bean.data.agent_info.get(0).rank + ")");
                        } else if (json2Bean.data.agent_info.get(1).bra_id.equals("27")) {
                            tv_topleft.setText(json2Bean.data.agent_info.get(1).agent_name + "(" + json2Bean.data.agent_info.get(1).rank + ")");
                        }
                        if (json2Bean.data.agent_info.get(0).bra_id.equals("33")) {
                            tv_topright.setText(json2Bean.data.agent_info.get(0).agent_name + "(" + json2Bean.data.agent_info.get(0).rank + ")");
                        } else if (json2Bean.data.agent_info.get(1).bra_id.equals("33")) {
                            tv_topright.setText(json2Bean.data.agent_info.get(1).agent_name + "(" + json2Bean.data.agent_info.get(1).rank + ")");
                        }
                    } else {
                        if (json2Bean.data.agent_info.size() == 1) {
                            if (json2Bean.data.agent_info.get(0).bra_id.equals("27")) {
                                tv_topleft.setText(json2Bean.data.agent_info.get(0).agent_name + "(" + json2Bean.data.agent_info.get(0).rank + ")");
                            }
                            if (json2Bean.data.agent_info.get(0).bra_id.equals("33")) {
                                tv_topright.setText(json2Bean.data.agent_info.get(0).agent_name + "(" + json2Bean.data.agent_info.get(0).rank + ")");
                            }
                        }
                    }
                    if (flag) {
                        if (tv_topleft.getText().toString().contains("(总代)")) {
                        }
                    } else {
                        if (tv_topright.getText().toString().contains("(合伙人)")) {
                        }
                    }
                    // The leader line follows the active tab. With two entries, the entry whose
                    // bra_id matches flag's branch is used. With one entry, index 0 is used
                    // whatever its bra_id. An empty leader_rank shows the name alone; otherwise
                    // the rank is appended in parentheses. Either way lead and rank are stored for
                    // the next screens.
                    if (flag) {
                        if (json2Bean.data.agent_info.size() == 2) {
                            if (json2Bean.data.agent_info.get(0).bra_id.equals("27")) {
                                if (json2Bean.data.agent_info.get(0).leader_rank.equals("")) {
                                    tv_leader.setText("直属上级： " + json2Bean.data.agent_info.get(0).leader);
                                    lead = json2Bean.data.agent_info.get(0).leader;
                                    rank = json2Bean.data.agent_info.get(0).leader_rank;
                                } else {
                                    tv_leader.setText("直属上级： " + json2Bean.data.agent_info.get(0).leader + " (" + json2Bean.data.agent_info.get(0).leader_rank + ")");
                                    lead = json2Bean.data.agent_info.get(0).leader;
                                    rank = json2Bean.data.agent_info.get(0).leader_rank;
                                }
                            } else if (json2Bean.data.agent_info.get(1).bra_id.equals("27")) {
                                if (json2Bean.data.agent_info.get(1).leader_rank.equals("")) {
                                    tv_leader.setText("直属上级： " + json2Bean.data.agent_info.get(1).leader);
                                    lead = json2Bean.data.agent_info.get(1).leader;
                                    rank = json2Bean.data.agent_info.get(1).leader_rank;
                                } else {
                                    tv_leader.setText("直属上级： " + json2Bean.data.agent_info.get(1).leader + " (" + json2Bean.data.agent_info.get(1).leader_rank + ")");
                                    lead = json2Bean.data.agent_info.get(1).leader;
                                    rank = json2Bean.data.agent_info.get(1).leader_rank;
                                }
                            }
                        } else {
                            if (json2Bean.data.agent_info.size() == 1) {
                                if (json2Bean.data.agent_info.get(0).leader_rank.equals("")) {
                                    tv_leader.setText("直属上级： " + json2Bean.data.agent_info.get(0).leader);
                                    lead = json2Bean.data.agent_info.get(0).leader;
                                    rank = json2Bean.data.agent_info.get(0).leader_rank;
                                } else {
                                    tv_leader.setText("直属上级： " + json2Bean.data.agent_info.get(0).leader + " (" + json2Bean.data.agent_info.get(0).leader_rank + ")");
                                    lead = json2Bean.data.agent_info.get(0).leader;
                                    rank = json2Bean.data.agent_info.get(0).leader_rank;
                                }
                            }
                        }
                    } else {
                        if (json2Bean.data.agent_info.size() == 2) {
                            if (json2Bean.data.agent_info.get(0).bra_id.equals("33")) {
                                if (json2Bean.data.agent_info.get(0).leader_rank.equals("")) {
                                    tv_leader.setText("直属上级： " + json2Bean.data.agent_info.get(0).leader);
                                    lead = json2Bean.data.agent_info.get(0).leader;
                                    rank = json2Bean.data.agent_info.get(0).leader_rank;
                                } else {
                                    tv_leader.setText("直属上级： " + json2Bean.data.agent_info.get(0).leader + " (" + json2Bean.data.agent_info.get(0).leader_rank + ")");
                                    lead = json2Bean.data.agent_info.get(0).leader;
                                    rank = json2Bean.data.agent_info.get(0).leader_rank;
                                }
                            } else if (json2Bean.data.agent_info.get(1).bra_id.equals("33")) {
                                if (json2Bean.data.agent_info.get(1).leader_rank.equals("")) {
                                    tv_leader.setText("直属上级： " + json2Bean.data.agent_info.get(1).leader);
                                    lead = json2Bean.data.agent_info.get(1).leader;
                                    rank = json2Bean.data.agent_info.get(1).leader_rank;
                                } else {
                                    tv_leader.setText("直属上级： " + json2Bean.data.agent_info.get(1).leader + " (" + json2Bean.data.agent_info.get(1).leader_rank + ")");
                                    lead = json2Bean.data.agent_info.get(1).leader;
                                    rank = json2Bean.data.agent_info.get(1).leader_rank;
                                }
                            }
                        } else {
                            if (json2Bean.data.agent_info.size() == 1) {
                                if (json2Bean.data.agent_info.get(0).leader_rank.equals("")) {
                                    tv_leader.setText("直属上级： " + json2Bean.data.agent_info.get(0).leader);
                                    lead = json2Bean.data.agent_info.get(0).leader;
                                    rank = json2Bean.data.agent_info.get(0).leader_rank;
                                } else {
                                    tv_leader.setText("直属上级： " + json2Bean.data.agent_info.get(0).leader + " (" + json2Bean.data.agent_info.get(0).leader_rank + ")");
                                    lead = json2Bean.data.agent_info.get(0).leader;
                                    rank = json2Bean.data.agent_info.get(0).leader_rank;
                                }
                            }
                        }
                    }
                    // Each counter string is shown as it arrives. Only the exact text "0" greys
                    // the row and disables it so its screen cannot open; any other value restores
                    // the colour and enables the row again, because a reply for the other tab may
                    // carry a non-zero count.
                    tv_teamshow_num.setText(json2Bean.data.team_num);
                    if ("0".equals(json2Bean.data.team_num)) {
                        tv_team.setTextColor(Color.parseColor("#999999"));
                        tv_teamshow_num.setTextColor(Color.parseColor("#999999"));
                        ll_teamshow.setEnabled(false);
                    } else {
                        tv_team.setTextColor(Color.parseColor("#333333"));
                        tv_teamshow_num.setTextColor(Color.parseColor("#333333"));
                        ll_teamshow.setEnabled(true);
                    }
                    tv_act_num.setText(json2Bean.data.total_active_num);
                    if ("0".equals(json2Bean.data.total_active_num)) {
                        tv_act.setTextColor(Color.parseColor("#999999"));
                        tv_act_num.setTextColor(Color.parseColor("#999999"));
                        ll_act.setEnabled(false);
                    } else {
                        tv_act.setTextColor(Color.parseColor("#333333"));
                        tv_act_num.setTextColor(Color.parseColor("#333333"));
                        ll_act.setEnabled(true);
                    }
                    tv_invate_num.setText(json2Bean.data.code_num);
                    if ("0".equals(json2Bean.data.code_num)) {
                        tv_invate.setTextColor(Color.parseColor("#999999"));
                        tv_invate_num.setTextColor(Color.parseColor("#999999"));
                        ll_invate.setEnabled(false);
                    } else {
                        tv_invate.setTextColor(Color.parseColor("#333333"));
                        tv_invate_num.setTextColor(Color.parseColor("#333333"));
                        ll_invate.setEnabled(true);
                    }
                    // The y maximum for each range is the num value from the reply.
                    sum10 = json2Bean.data.team_info.day10.num;
                    sum30 = json2Bean.data.team_info.day30.num;
                    sum90 = json2Bean.data.team_info.day90.num;
                    // Ticks are fifths of the maximum computed with integer division, so they
                    // truncate. For example, sum10 = 47 gives 47/5 = 9 and the ticks 47, 36, 27,
                    // 18, 9, 0, so the top two labels are 11 apart.
                    y10 = new int[]{sum10, sum10 / 5 * 4, sum10 / 5 * 3, sum10 / 5 * 2, sum10 / 5, 0};
                    y30 = new int[]{sum30, sum30 / 5 * 4, sum30 / 5 * 3, sum30 / 5 * 2, sum30 / 5, 0};
                    y90 = new int[]{sum90, sum90 / 5 * 4, sum90 / 5 * 3, sum90 / 5 * 2, sum90 / 5, 0};
                    // The fields now point at the bean's own lists, and the range buttons later
                    // pass those same lists to the chart.
                    day10_active = json2Bean.data.team_info.day10.active_num;
                    day10_sum = json2Bean.data.team_info.day10.sum_num;
                    day30_active = json2Bean.data.team_info.day30.active_num;
                    day30_sum = json2Bean.data.team_info.day30.sum_num;
                    day90_active = json2Bean.data.team_info.day90.active_num;
                    day90_sum = json2Bean.data.team_info.day90.sum_num;
                    date10 = json2Bean.data.team_info.day10.date;
                    // toArray with a length-10 array fills that array when the list fits,
                    // otherwise it returns a new array of the list's size. A 7-date list gives
                    // length 10 with nulls from index 7 onward; a 30-date list gives length 30.
                    arr10 = date10.toArray(new String[10]);
                    date30 = json2Bean.data.team_info.day30.date;
                    arr30 = date30.toArray(new String[10]);
                    date90 = json2Bean.data.team_info.day90.date;
                    arr90 = date90.toArray(new String[10]);
                    // Redraws the range last chosen with the range buttons. Switching tabs does
                    // not reset type, so a reply for either branch keeps the current range.
                    if (type == 10) {
                        statscsView.xTitles = arr10;
                        statscsView.y = sum10;
                        statscsView.yTitlesStrings = y10;
                        statscsView.updateThisData(day10_sum);
                        statscsView.updateLastData(day10_active);
                    } else if (type == 30) {
                        statscsView.xTitles = arr30;
                        statscsView.y = sum30;
                        statscsView.yTitlesStrings = y30;
                        statscsView.updateThisData(day30_sum);
                        statscsView.updateLastData(day30_active);
                    } else if (type == 90) {
                        statscsView.xTitles = arr90;
                        statscsView.y = sum90;
                        statscsView.yTitlesStrings = y90;
                        statscsView.updateThisData(day90_sum);
                        statscsView.updateLastData(day90_active);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            /**
             * 团队隶属
             */
            case 2035:
                Log.e("团队隶属", json);
                try {
                    // As in the 10004 case, a JSONException skips the rest of the case, so no
                    // dialog is shown.
                    Bundle bundle2 = ParserUtil.parserStateMessage(json);
                    String status2 = bundle2.getString("status");
                    String msg2 = bundle2.getString("msg");
                    myTeaminfoBean = GsonUtil.json2Bean(json, _MyTeaminfoBean.class);
                    // The dialog is shown before its views are filled, and all of this runs in the
                    // same callback. Each 2035 reply creates a new dialog.
                    View v_team = LayoutInflater.from(this).inflate(R.layout.alert_team, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewTeamListActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    AlertDialog dialog = builder.create();
                    dialog.setView(v_team, 0, 0, 0, 0);
                    dialog.show();
                    RoundImageView iv1 = (RoundImageView) v_team.findViewById(R.id.iv_pic1);
                    RoundImageView iv2 = (RoundImageView) v_team.findViewById(R.id.iv_pic2);
                    TextView tv_name = (TextView) v_team.findViewById(R.id.tv_name);
                    TextView tv_name2 = (TextView) v_team.findViewById(R.id.tv_name2);
                    TextView tv_weixn = (TextView) v_team.findViewById(R.id.tv_weixn);
                    TextView tv_phone = (TextView) v_team.findViewById(R.id.tv_phone);
                    TextView tv_call1 = (TextView) v_team.findViewById(R.id.tv_call1);
                    TextView tv_call2 = (TextView) v_team.findViewById(R.id.tv_call2);
                    TextView tv_lev1 = (TextView) v_team.findViewById(R.id.tv_lev1);
                    TextView tv_lev2 = (TextView) v_team.findViewById(R.id.tv_lev2);
                    // The first avatar, name and level come from the plain fields, the second set
                    // from the zs_-prefixed fields. The WeChat and phone rows show only the second
                    // contact's values.
                    EaseUserUtils.setAvatar(ctx, iv1, myTeaminfoBean.data.headpic);
                    EaseUserUtils.setAvatar(ctx, iv2, myTeaminfoBean.data.zs_headpic);
                    tv_name.setText(myTeaminfoBean.data.name);
                    tv_name2.setText(myTeaminfoBean.data.zs_name);
                    tv_weixn.setText(myTeaminfoBean.data.zs_weixin);
                    tv_phone.setText(myTeaminfoBean.data.zs_mobile);
                    tv_lev1.setText(myTeaminfoBean.data.rank);
                    tv_lev2.setText(myTeaminfoBean.data.zs_rank);
                    // The chat target uses the mobile field as userId with chatType 1. The
                    // listener reads myTeaminfoBean when clicked, so a later 2035 reply would
                    // change which contact it opens.
                    tv_call1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ctx, ChatActivity.class);
                            intent.putExtra("userId", myTeaminfoBean.data.mobile);
                            intent.putExtra("toNickName", myTeaminfoBean.data.nickrname);
                            intent.putExtra("toHeadImageUrl", myTeaminfoBean.data.headpic);
                            intent.putExtra("chatType", 1);
                            startActivity(intent);
                        }
                    });
                    tv_call2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ctx, ChatActivity.class);
                            intent.putExtra("userId", myTeaminfoBean.data.zs_mobile);
                            intent.putExtra("toNickName", myTeaminfoBean.data.zs_nickrname);
                            intent.putExtra("toHeadImageUrl", myTeaminfoBean.data.zs_headpic);
                            intent.putExtra("chatType", 1);
                            startActivity(intent);
                        }
                    });
                    // The dialog window is resized to 360 by 400 dp, converted to pixels with
                    // DpPxUtils.dip2px, after show() has been called.
                    int dp_x = DpPxUtils.dip2px(this, 360.0F);
                    int dp_y = DpPxUtils.dip2px(this, 400.0F);
                    dialog.getWindow().setLayout(dp_x, dp_y);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the base handling runs on failure. No view or cached field here changes, so the screen
     * keeps the data from the last successful reply.
     */
    @Override
    public void backFailureHttp(String json, int requestCode) {
        super.backFailureHttp(json, requestCode);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
