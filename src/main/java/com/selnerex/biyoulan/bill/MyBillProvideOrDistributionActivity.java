/*
 * Lists the user's bill accounts of one kind, suppliers for type "101" and distributors otherwise,
 * fetched from the server, and lets the user add an account or open one account's bill. onCreate
 * calls initView, which reads the type, wires the views and calls initData; initData sends the
 * list request and builds the adapter over mLists. Every server reply comes back through
 * backSuccessHttp, and its request code decides whether the whole list is reloaded through
 * parseResult or one new account is added to the end. Pull-to-refresh and an EventBus "refresh"
 * message both run initData again, and the first flag decides whether a wait dialog is shown.
 */
package com.selnerex.biyoulan.bill;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.MyBillProviderAdapter;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.BillProvideDistributionBean;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;
import com.selnerex.biyoulan.myview.refresh.LoadMoreFooterView;
import com.selnerex.biyoulan.myview.refresh.OnRefreshListener;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.LogUtil;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.selnerex.biyoulan.utils.UIUtils;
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
 * 供应商、分销商
 */
public class MyBillProvideOrDistributionActivity extends BaseActivity implements View.OnClickListener, ItemClicker, OnRefreshListener {
    /**
     * Given to the adapter when it is built. It is changed in place, cleared and refilled by
     * parseResult or added to after a new account, and each change is followed by an adapter
     * notify call.
     */
    private List<BillProvideDistributionBean.DataBean.AccountlistBean> mLists = new ArrayList<>();
    private CommonRecyclerView mCommonRecyclerView;
    /**
     * Read from the "type" extra. Only "101" is checked in initView and addBillAcountServer, so
     * any other value is handled as a distributor there, while parseResult tests for "202" itself.
     */
    private String mType;
    private MyBillProviderAdapter mAdapter;
    private UserInfo mInfo;
    private String mName;
    /**
     * Empty-state view. It is made visible only when the distributor list comes back empty, and
     * hidden again when the list has rows or an account is added.
     */
    private TextView noDistribution;
    /**
     * When true, the list load shows a wait dialog. onRefresh sets it to false because the pull
     * spinner is already showing, and the EventBus refresh sets it back to true.
     */
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_bill_provide);
        // Registered here and unregistered in onDestroy, so onRefreshData receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Fires the request, then builds a new adapter and sets it on the list. Each refresh replaces
     * the adapter, but every adapter is built over the same mLists.
     */
    private void initData(boolean first) {
        getDataFromServer(first);
        mAdapter = new MyBillProviderAdapter(this, mLists, this, mType);
        mCommonRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCommonRecyclerView.setIAdapter(mAdapter);
    }

    /**
     * Posts the token and a_type. The reply comes back to backSuccessHttp under HTTP_MAIN_BILL.
     */
    private void getDataFromServer(boolean first) {
        if (first) {
            showWaitDialog();
        }
        String url = "https://api.example/index.php?g=api2&m=accountbook&a=accountlist";
        Map<String, String> map = new HashMap<>();
        map.put("token", mInfo.getToken());
        map.put("a_type", mType);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, MyBillProvideOrDistributionActivity.this, url, map, MyBillProvideOrDistributionActivity.this, HttpStaticApi.HTTP_MAIN_BILL);
    }

    private void initView() {
        // mInfo has to be set before getDataFromServer reads the token from it.
        mInfo = UserInfo.instance(this);

        //"101" 供货商 ;"202" 分销商
        mType = getIntent().getStringExtra("type");
        RelativeLayout rlDate = (RelativeLayout) findViewById(R.id.rlDate);
        TextView back = (TextView) findViewById(R.id.back);
        TextView mTvDate = (TextView) findViewById(R.id.tvDate);
        TextView mCenter = (TextView) findViewById(R.id.center);
        noDistribution = (TextView) findViewById(R.id.noDistribution);

        RelativeLayout rlAddBill = (RelativeLayout) findViewById(R.id.rlAddBill);

        mCommonRecyclerView = (CommonRecyclerView) findViewById(R.id.common_recyclerView);
        // The load-more footer stays hidden because this list has no paging, only pull-to-refresh.
        LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mCommonRecyclerView.getLoadMoreFooterView();
        loadMoreFooterView.setVisibility(View.GONE);
        mCommonRecyclerView.setOnRefreshListener(this);

        back.setOnClickListener(this);
        rlDate.setOnClickListener(this);
        rlAddBill.setOnClickListener(this);

        // The intent must carry a "type" extra, because equals is called on it directly.
        if (mType.equals("101")) {
            mCenter.setText("我的账本-供货商");

        } else {
            // For distributors the empty-state view starts hidden until parseResult finds an empty
            // list. For suppliers it keeps its visibility from the layout.
            noDistribution.setVisibility(View.GONE);
            mCenter.setText("我的账本-分销商");
        }
        //获取当前的年月日
        mTvDate.setText(WeekAndDateUtil.getSpecificMonth(new Date(), true) + "-" + WeekAndDateUtil.getSpecificDay(new Date(), true) + "\n" + WeekAndDateUtil.getDayInWeek());
        initData(first);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.rlDate:
                //跳转日历
                Intent intent = new Intent(MyBillProvideOrDistributionActivity.this, MyBillCalendarActivity.class);
                // Sends isMe "0" and this screen's type. The single-account screen instead
                // forwards its own isMe and an empty fromType.
                intent.putExtra("isMe", "0");
                intent.putExtra("fromType", mType);
                startActivity(intent);
                break;
            case R.id.rlAddBill:
                showAddBillDialog();
                break;
        }
    }

    /**
     * Inflates the dialog layout twice. The first inflated view replaces the window content after
     * show(), so the EditText and save button are looked up in that view. The copy passed to
     * setView is not used after that.
     */
    private void showAddBillDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_bill,null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.dialog_add_bill,null));
        dialog.show();
        dialog.getWindow().setContentView(view);

        final EditText et = (EditText) view.findViewById(R.id.et);

        TextView save = (TextView) view.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed and the dialog closes on every tap. A blank name sends no
                // request.
                mName = et.getText().toString().trim();
                dialog.dismiss();
                if (!StringUtil.isEmpty(mName)) {
                    addBillAcountServer(mName);
                }
            }
        });
        //更改软键盘
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        et.requestFocus();


    }

    /**
     * Posts the token, the name and n_type. "101" maps to "1" and any other type maps to "2". The
     * reply is routed under HTTP_MAIN_BILL_ADDACCOUNT.
     */
    private void addBillAcountServer(String name) {
        showWaitDialog();
        String url = "https://api.example/index.php?g=api2&m=accountbook&a=addaccount";
        Map<String, String> map = new HashMap<>();
        map.put("token", mInfo.getToken());
        map.put("name", name);
        //101供应商 202分销商 n_type(int) = 1是供货商  2是分销商
        if (mType.equals("101")) {
            map.put("n_type", "1");
        } else {
            map.put("n_type", "2");
        }
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,MyBillProvideOrDistributionActivity.this, url, map, MyBillProvideOrDistributionActivity.this, HttpStaticApi.HTTP_MAIN_BILL_ADDACCOUNT);
    }

    @Override
    public void myClick(View view, int type) {

    }

    /**
     * position indexes mLists. The next screen uses position % 6 to choose its header colour, and
     * it forwards isMe "1" to its calendar.
     */
    @Override
    public void myViewPosition(int position, int type) {
        //单笔账单 与某人的账单
        Intent gIntent = new Intent(MyBillProvideOrDistributionActivity.this, MySingleBillWithCertainPeopleActivity.class);
        gIntent.putExtra("name", mLists.get(position).getA_name());
        gIntent.putExtra("a_uid", mLists.get(position).getA_uid());
        gIntent.putExtra("position",position);
        gIntent.putExtra("isMe", "1");
        gIntent.putExtra("a_type", mType);
        startActivity(gIntent);
    }

    @Override
    public void myViewPosition(View view, int position, int type) {

    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_MAIN_BILL:
                LogUtil.d("bill",data);
                // Stops the pull spinner on every reply, before the body is parsed.
                mCommonRecyclerView.setRefreshing(false);
                try {
                    JSONObject result = new JSONObject(data);
                    int status = result.getInt("status");
                    String msg = result.getString("msg");
                    // Status 0 reloads the list and status 1 shows the server message. Any other
                    // status, or a JSON error, leaves the list unchanged.
                    if (status == 0) {
                        parseResult(data);
                    } else if (status == 1) {
                        ToastUtils.ShowToast(UIUtils.getContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HttpStaticApi.HTTP_MAIN_BILL_ADDACCOUNT:
                LogUtil.d("bill-add",data);
                try {
                    JSONObject addResult = new JSONObject(data);
                    int status = addResult.getInt("status");
                    if (status==0) {
                        // The first account added hides the empty-state view and shows the list
                        // again.
                        if (noDistribution.getVisibility() == View.VISIBLE) {
                            noDistribution.setVisibility(View.GONE);
                            mCommonRecyclerView.setVisibility(View.VISIBLE);
                        }
                        JSONObject account = addResult.getJSONObject("data");
                        BillProvideDistributionBean.DataBean.AccountlistBean bean = new BillProvideDistributionBean.DataBean.AccountlistBean();
                        bean.setA_rank(account.getString("a_rank"));
                        bean.setA_uid(account.getString("a_uid"));
                        bean.setA_name(account.getString("a_name"));
                        bean.setA_balance(account.getString("a_balance"));
                        bean.setIs_up_low(account.getString("is_up_low"));
                        // Adds the account at the end and notifies its index. For example, with 3
                        // rows the new one goes to index 3, the size becomes 4, and index 3 is
                        // notified; the scroll then targets position 4.
                        mLists.add(mLists.size(), bean);
                        mAdapter.notifyItemInserted(mLists.size() - 1);
                        mCommonRecyclerView.scrollToPosition(mLists.size());//滚动
                    } else {
                        ToastUtils.ShowToast(UIUtils.getContext(),addResult.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Turns the reply into a bean with Gson and replaces all rows. An empty distributor list
     * switches to the empty-state view. An empty supplier list only leaves the RecyclerView empty.
     */
    private void parseResult(String data) {
        mCommonRecyclerView.setRefreshing(false);
        BillProvideDistributionBean bean = GsonUtil.json2Bean(data, BillProvideDistributionBean.class);
        List<BillProvideDistributionBean.DataBean.AccountlistBean> listBeans = bean.getData().getAccountlist();
        if (mType.equals("202") && listBeans.size() == 0) {
            noDistribution.setVisibility(View.VISIBLE);
            mCommonRecyclerView.setVisibility(View.GONE);
            mLists.clear();
            mAdapter.notifyDataSetChanged();
        } else {
            noDistribution.setVisibility(View.GONE);
            mCommonRecyclerView.setVisibility(View.VISIBLE);
            if (mLists.size() != 0) {
                mLists.clear();
            }
            mLists.addAll(listBeans);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Only a failed list load is handled here, by stopping the spinner. Add-account failures are
     * left to the base class.
     */
    @Override
    public void backFailureHttp(String data, int method) {
        super.backFailureHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_MAIN_BILL:
                LogUtil.e("bill-error",data);
                mCommonRecyclerView.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull refresh reloads without the wait dialog.
        first = false;
        initData(first);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler rebuilds views. Only the message "refresh"
     * triggers a reload, and it shows the wait dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(BillRefreshEventBus event) {
        String isRefresh = event.getMessage();
        if ("refresh".equals(isRefresh)) {
            first = true;
            initData(first);
        }
    }
}
