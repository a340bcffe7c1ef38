/*
 * Shows one account's bill: its balance, income, expenditure and entries grouped by date, loaded
 * from the server. initView reads the extras, tints the header with a colour picked from the list
 * position, sends the request and builds the adapter. The reply goes to parseData, which keeps the
 * bean in mBean and refills mLists. mBean is also read by the header click, which opens the bill
 * page URL. The data is requested again on onNewIntent with refresh "ok" and on an EventBus
 * "refresh" message.
 */
package com.selnerex.biyoulan.bill;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.MyBillProviderAdapter;
import com.selnerex.biyoulan.adapter.MyBillWithCertainPeopleAdapter;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.DatasBean;
import com.selnerex.biyoulan.bean.MyBillWithCertainPeopleBean;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;
import com.selnerex.biyoulan.myview.refresh.LoadMoreFooterView;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.LogUtil;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.selnerex.biyoulan.utils.WeekAndDateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单笔账单 与某人的账单
 */
public class MySingleBillWithCertainPeopleActivity extends BaseActivity implements View.OnClickListener, ItemClicker {
    /**
     * Date groups, each with its own list of entries. An item click passes the group as position
     * and the entry index as type.
     */
    private List<MyBillWithCertainPeopleBean.DataBean.DatelistBean> mLists;
    private CommonRecyclerView mCommonRecyclerView;
    private TextView money;
    private TextView inTv;
    private TextView outTv;
    private UserInfo mInfo;
    private String mName;
    private String mAUid;
    /**
     * Only passed on to the calendar screen.
     */
    private String isMe;
    private String aType;
    private MyBillWithCertainPeopleAdapter mAdapter;
    /**
     * Stays null until the first successful reply, so the header click checks it first.
     */
    private MyBillWithCertainPeopleBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_single_bill_with_who);
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        mInfo = UserInfo.instance(this);
        mName = getIntent().getStringExtra("name");
        mAUid = getIntent().getStringExtra("a_uid");
        // Used only to choose the header colour. It is 0 when the extra is missing.
        int position = getIntent().getIntExtra("position",0);
        isMe = getIntent().getStringExtra("isMe");
        aType = getIntent().getStringExtra("a_type");


        RelativeLayout rlDate = (RelativeLayout) findViewById(R.id.rlDate);
        RelativeLayout rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        LinearLayout headInOut = (LinearLayout) findViewById(R.id.headInOut);
        View viewBottom = findViewById(R.id.viewBottom);
        TextView tvBottomAdd = (TextView) findViewById(R.id.tvBottomAdd);
        TextView back = (TextView) findViewById(R.id.back);
        TextView mTvDate = (TextView) findViewById(R.id.tvDate);
        TextView mCenter = (TextView) findViewById(R.id.center);
        TextView tvSetCoin = (TextView) findViewById(R.id.tvSetCoin);

        money = (TextView) findViewById(R.id.money);
        inTv = (TextView) findViewById(R.id.inTv);
        outTv = (TextView) findViewById(R.id.outTv);

        // mutate() lets this drawable's colour change without changing other drawables that share
        // its state. The cast needs both backgrounds to be GradientDrawable.
        GradientDrawable drawableParent = (GradientDrawable) rlParent.getBackground().mutate();
        GradientDrawable drawableSetCoin = (GradientDrawable) tvSetCoin.getBackground().mutate();
        // position % 6 picks a colour from MyBillProviderAdapter.colors in a cycle of six. For
        // example, position 8 gives index 2, and both the header and the coin button get that
        // colour.
        drawableParent.setColor(Color.parseColor(MyBillProviderAdapter.colors[position%6]));
        drawableSetCoin.setColor(Color.parseColor(MyBillProviderAdapter.colors[position%6]));

        mCommonRecyclerView = (CommonRecyclerView) findViewById(R.id.common_recyclerView);
        LoadMoreFooterView loadMoreFooterView = mCommonRecyclerView.getLoadMoreFooterView();
        mCommonRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCommonRecyclerView.setLoadMoreEnabled(true);
        loadMoreFooterView.setVisibility(View.GONE);
        requestNetWork();
        //获取当前的年月日
        mTvDate.setText(WeekAndDateUtil.getSpecificMonth(new Date(), true) + "-" + WeekAndDateUtil.getSpecificDay(new Date(), true) + "\n" + WeekAndDateUtil.getDayInWeek());

        // Builds the title by putting the account name into a string resource.
        mCenter.setText( getResources().getString(R.string.bill_with_who,mName));

        mLists = new ArrayList<>();
        mAdapter = new MyBillWithCertainPeopleAdapter(this, mLists, this);
        mCommonRecyclerView.setIAdapter(mAdapter);

        back.setOnClickListener(MySingleBillWithCertainPeopleActivity.this);
        rlDate.setOnClickListener(MySingleBillWithCertainPeopleActivity.this);
        tvBottomAdd.setOnClickListener(MySingleBillWithCertainPeopleActivity.this);
        viewBottom.setOnClickListener(MySingleBillWithCertainPeopleActivity.this);
        headInOut.setOnClickListener(MySingleBillWithCertainPeopleActivity.this);

    }

    /**
     * Posts the token, a_uid and a_type and shows the wait dialog on every call. The reply comes
     * back under HTTP_BILL_WITH_CERTAIN_ONE.
     */
    private void requestNetWork() {
        showWaitDialog();
        //a_uid(Int)供应商/分销商id, a_type(Int) 101是供应商 202是分销商
        String url = "https://api.example/index.php?g=api2&m=accountbook&a=detaillist";
        Map<String, String> map = new HashMap<>();
        map.put("token", mInfo.getToken());
        map.put("a_uid", mAUid);
        map.put("a_type", aType);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, MySingleBillWithCertainPeopleActivity.this, url, map, MySingleBillWithCertainPeopleActivity.this, HttpStaticApi.HTTP_BILL_WITH_CERTAIN_ONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.rlDate:
                //跳转日历
                Intent billIntent = new Intent(MySingleBillWithCertainPeopleActivity.this, MyBillCalendarActivity.class);
                billIntent.putExtra("name", mName);
                billIntent.putExtra("a_uid", mAUid);
                billIntent.putExtra("isMe", isMe);
                // An empty fromType marks the call as coming from one account. The list screen
                // passes its type here instead.
                billIntent.putExtra("fromType", "");
                startActivity(billIntent);
                break;
            case R.id.headInOut:
                // The button does nothing until the first reply has filled mBean.
                if (mBean == null) {//还没有收到账单数据
                    break;
                }
                Intent billDetailIntent = new Intent(MySingleBillWithCertainPeopleActivity.this, ActivityGoToHanshu.class);
                billDetailIntent.putExtra("url",mBean.getData().getUrl());
                startActivity(billDetailIntent);
                break;
            case R.id.viewBottom:
            case R.id.tvBottomAdd:
                // Opens a new-entry screen with isEdit "no" and today's year, month and day split
                // into separate extras.
                Intent intent = new Intent(MySingleBillWithCertainPeopleActivity.this, BillInAndOutActivity.class);
                intent.putExtra("name", mName);
                intent.putExtra("a_uid", mAUid);
                //通过isEdit判断是否是编辑的，Yes/no
                intent.putExtra("isEdit", "no");
                intent.putExtra("year", WeekAndDateUtil.getSpecificYear(new Date()));
                intent.putExtra("month", WeekAndDateUtil.getSpecificMonth(new Date(), false));
                intent.putExtra("day", WeekAndDateUtil.getSpecificDay(new Date(), false));
                intent.putExtra("toBillType", "one");
                startActivity(intent);
                break;

        }
    }

    @Override
    public void myClick(View view, int type) {

    }

    /**
     * Here type is the entry index inside date group position. For example, position 1 and type 2
     * open the third entry of the second group. The entry is sent as a Serializable "data" extra
     * together with its own URL.
     */
    @Override
    public void myViewPosition(int position, int type) {

        DatasBean bean = mLists.get(position).getDatas().get(type);
        Intent intent = new Intent(MySingleBillWithCertainPeopleActivity.this, ActivityGoToHanshu.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);
        intent.putExtras(bundle);
        intent.putExtra("toBillType", "one");
        intent.putExtra("isEdit", "yes");
        intent.putExtra("url", mLists.get(position).getDatas().get(type).getUrl());
        startActivity(intent);
    }

    @Override
    public void myViewPosition(View view, int position, int type) {

    }

    /**
     * setIntent makes getIntent return the new extras. The data is reloaded only when "refresh"
     * equals "ok".
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String refresh = getIntent().getStringExtra("refresh");
        if (!StringUtil.isEmpty(refresh) && "ok".equals(refresh)) {
            requestNetWork();
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_BILL_WITH_CERTAIN_ONE:
                LogUtil.d("data",data);
                try {
                    JSONObject result = new JSONObject(data);
                    int status = result.getInt("status");
                    // Status 0 fills the screen. Any other status shows the server message, and a
                    // JSON error only prints its trace.
                    if (status == 0) {
                        parseData(data);
                    } else {
                        ToastUtils.makeShortText(this, result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Keeps the parsed bean for the header click. The balance is formatted into a string resource,
     * while income and expenditure are shown as received. All rows are then replaced with the new
     * date groups.
     */
    private void parseData(String data) {
        mBean = GsonUtil.json2Bean(data, MyBillWithCertainPeopleBean.class);
        money.setText( getResources().getString(R.string.bill_remain_money,mBean.getData().getBalance()));
        inTv.setText(mBean.getData().getIncome());
        outTv.setText(mBean.getData().getExpenditure());
        List<MyBillWithCertainPeopleBean.DataBean.DatelistBean> dateList = mBean.getData().getDatelist();
        if (mLists.size() != 0) {
            mLists.clear();
        }
        mLists.addAll(dateList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler starts a request that shows a dialog. Only
     * the message "refresh" triggers the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(BillRefreshEventBus event) {
        String isRefresh = event.getMessage();
        if ("refresh".equals(isRefresh)) {
            requestNetWork();
        }
    }
}
