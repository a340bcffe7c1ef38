/*
 * Shows a month calendar grid inside a ViewFlipper, placed as the header of a CommonRecyclerView
 * that lists bill details for the chosen date. A horizontal swipe on the grid moves one month, and
 * a tap on a day cell selects that day. Each of these steps, like the first screen, posts a
 * request with year, month and day through requestNet. The reply comes back in backSuccessHttp,
 * and parseData refills mDetailList and mDateList in place. Those two lists are shared by
 * reference with the list adapter and the calendar adapter, so both views redraw from the new
 * data.
 */
package com.selnerex.biyoulan.bill;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.MyBillUnderCalendarAdapter;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.DatasBean;
import com.selnerex.biyoulan.bean.DatelistBean;
import com.selnerex.biyoulan.bean.MyBillCalendarBean;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;
import com.selnerex.biyoulan.myview.refresh.LoadMoreFooterView;
import com.selnerex.biyoulan.utils.DpPxUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MyBillCalendarActivity extends BaseActivity implements ItemClicker, View.OnClickListener {

    /**
     * Request code passed with every requestNet call; backSuccessHttp and backFailureHttp only
     * react to replies carrying this code.
     */
    private static final int MY_BILL_CODE = HttpStaticApi.HTTP_BILL_CALENDAR_LIST;

    private String mName;
    private String aUid;
    /**
     * "0" hides the name row and the right button; "1" adds a_uid to each request; any other
     * value, null included, still shows the name row.
     */
    private String isMe;
    private RelativeLayout right;
    private TextView mTitleTv;
    private UserInfo mInfo;
    private String mType;
    private TextView mInTv;
    private TextView mOutTv;
    /**
     * Year, month and day of the current selection; they are sent with requests, passed on by
     * toAddBill and reused when onNewIntent refreshes.
     */
    private String mYear;
    private String mMonth;
    private String mDay;
    /**
     * Both lists are handed to adapters once and must keep the same identity, because parseData
     * only clears and refills them.
     */
    private List<MyBillCalendarBean.DataBean.DetaillistBean> mDetailList;
    private List<DatelistBean> mDateList;
    private MyBillUnderCalendarAdapter mAdapter;
    private MyBillCalendarBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mybill_calendar);
        initView();
    }


    private GestureDetector gestureDetector = null;
    private CalendarAdapter calV = null;
    private ViewFlipper flipper = null;
    private GridView gridView = null;
    /**
     * Static, so the values outlive one activity instance; initView resets them to the current
     * year and month before the first grid is built.
     */
    private static int jumpMonth = 0;      //当前显示的月份
    private static int jumpYear = 0;       //当前显示的年份
    /**
     * Today's date as ints, fixed in initView; the month handlers compare against them to decide
     * whether today's cell is selected.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;

    private void initView() {
        mInfo = UserInfo.instance(this);
        mName = getIntent().getStringExtra("name");
        aUid = getIntent().getStringExtra("a_uid");
        isMe = getIntent().getStringExtra("isMe");
        mType = getIntent().getStringExtra("fromType");
        // A null or empty fromType becomes "", so the a_type request parameter is never null.
        if (StringUtil.isEmpty(mType)) {
            mType = "";
        }
        right = (RelativeLayout) findViewById(R.id.right);
        mTitleTv = (TextView) findViewById(R.id.center);
        TextView back = (TextView) findViewById(R.id.back);
        Date date = new Date();
        mYear = WeekAndDateUtil.getSpecificYear(date);
        mMonth = WeekAndDateUtil.getSpecificMonth(date, false);
        mDay = WeekAndDateUtil.getSpecificDay(date, false);

        // The date parts come from strings, so they are parsed once here for the integer
        // comparisons in nextMonth and previousMonth.
        year_c = Integer.parseInt(mYear);
        month_c = Integer.parseInt(mMonth);
        day_c = Integer.parseInt(mDay);

        gestureDetector = new GestureDetector(this, new MyGestureListener());
        mDetailList = new ArrayList<>();
        mDateList=new ArrayList<>();
        CommonRecyclerView mCommonRecyclerView = (CommonRecyclerView) findViewById(R.id.common_recyclerView);
        // The adapter receives mDetailList itself, which is why later data must be added to that
        // same list.
        mAdapter = new MyBillUnderCalendarAdapter(this, mDetailList, this,isMe);
        LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mCommonRecyclerView.getLoadMoreFooterView();
        //2.设置布局管理器
        mCommonRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //3.设置适配器
        mCommonRecyclerView.setIAdapter(mAdapter);
        mCommonRecyclerView.setLoadMoreEnabled(true);
        loadMoreFooterView.setVisibility(View.GONE);
        View head = LayoutInflater.from(this).inflate(R.layout.layout_bill_head, null);
        mOutTv = (TextView) head.findViewById(R.id.outTv);
        mInTv = (TextView) head.findViewById(R.id.inTv);

        TextView nameBill = (TextView) head.findViewById(R.id.nameBill);
        LinearLayout llName = (LinearLayout) head.findViewById(R.id.llName);
        LinearLayout llBillInOut = (LinearLayout) head.findViewById(R.id.llBillInOut);

        // "0" marks the user's own bill, so no "with whom" name row or right button is shown; any
        // other value fills the name row from mName.
        if ("0".equals(isMe)) {//自己
            llName.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        } else {
            nameBill.setText(getResources().getString(R.string.bill_with_who, mName));
            right.setVisibility(View.VISIBLE);
        }
        // The flipper starts with one grid for the current month; nextMonth and previousMonth add
        // one grid and remove the old one, so it holds one child between swipes.
        flipper = (ViewFlipper)head.findViewById(R.id.flipper);
        flipper.removeAllViews();
        jumpYear=year_c;
        jumpMonth=month_c;
        calV = new CalendarAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c,day_c,mDateList);
        addGridView();
        gridView.setAdapter(calV);
        flipper.addView(gridView, 0);
        // Must run after calV is assigned, because setTopTextView reads the shown year and month
        // from it.
        setTopTextView(mTitleTv);
        mCommonRecyclerView.addHeaderView(head);
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        llBillInOut.setOnClickListener(this);


        // First load uses today's date.
        requestNet(mYear, mMonth, mDay);
    }

    /**
     * Posts to the datelist endpoint with this activity as callback, so the reply arrives in
     * backSuccessHttp or backFailureHttp tagged with MY_BILL_CODE; a wait dialog is shown before
     * the call.
     */
    private void requestNet(String year, String month, String day) {
        showWaitDialog();
        String url = "https://app.example/index.php?g=api2&m=accountbook&a=datelist";
        Map<String, String> map = new HashMap<>();
        map.put("token", mInfo.getToken());
        if ("1".equals(isMe)){
            map.put("a_uid", aUid);
        }
        map.put("a_type", mType);
        map.put("year", year);
        map.put("month", month);
        map.put("day", day);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, MY_BILL_CODE);
    }

    @Override
    public void myClick(View v, int type) {

    }

    /**
     * Type 0 opens the tapped entry from the datas of the first detail group, which requires
     * mDetailList to hold at least one group; type 1 opens the add-bill screen.
     */
    @Override
    public void myViewPosition(int position, int type) {
        switch (type) {
            case 0:
                DatasBean bean = mDetailList.get(0).getDatas().get(position);//用bundle传
                Intent intent = new Intent(this, ActivityGoToHanshu.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", bean);
                intent.putExtras(bundle);
                intent.putExtra("url", mDetailList.get(0).getDatas().get(position).getUrl());
                intent.putExtra("toBillType", "calendar");
                intent.putExtra("isEdit", "yes");
                startActivity(intent);
                break;
            case 1:
                toAddBill();
                break;
        }
    }

    /**
     * Opens the add-bill screen with the selected year, month and day, so a new entry defaults to
     * the date shown in the calendar.
     */
    private void toAddBill() {
        Intent intent = new Intent(this, BillInAndOutActivity.class);
        intent.putExtra("name", mName);
        intent.putExtra("a_uid", aUid);
        intent.putExtra("isEdit", "no");
        intent.putExtra("year", mYear);
        intent.putExtra("month", mMonth);
        intent.putExtra("day", mDay);
        intent.putExtra("toBillType", "calendar");
        startActivity(intent);
    }

    @Override
    public void myViewPosition(View v, int position, int type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                toAddBill();
                break;
            case R.id.back:
                back();
                break;
            case R.id.llBillInOut:
                // mBean stays null until the first successful parseData, so taps before then do
                // nothing.
                if (mBean == null) {//还没有收到账单数据
                    break;
                }
                Intent billDetailIntent = new Intent(this, ActivityGoToHanshu.class);
                billDetailIntent.putExtra("url", mBean.getData().getLink());
                startActivity(billDetailIntent);
                break;
        }
    }

    /**
     * Turns horizontal drags on the grid into month changes; the switched flag limits each gesture
     * to a single change.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean switched;   //本次手势是否已切换过月份，一次手势只切换一个月

        @Override
        public boolean onDown(MotionEvent e) {
            // onDown starts each new touch sequence, so clearing the flag here allows one month
            // change per gesture; returning false leaves the grid's own touch handling running,
            // which keeps item clicks working.
            switched = false;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // gvFlag is always 0 here, so nextMonth always inserts the new grid at index 1.
            int gvFlag = 0;         //每次添加gridview到viewflipper中时给的标记
            // onScroll fires many times during one drag; without this early return every later
            // event past the threshold would move another month.
            if (switched) {
                return true;
            }
            // The threshold is 50 pixels of horizontal travel: a start at x=300 and a current
            // x=240 give 60, so the flag is set and the next month is shown; a travel of exactly
            // 50 changes nothing.
            switched = Math.abs(e1.getX() - e2.getX()) > 50;
            if (e1.getX() - e2.getX() > 50) {
                //像左滑动
                nextMonth(gvFlag);
                return true;
            } else if (e1.getX() - e2.getX() < -50) {
                //向右滑动
                previousMonth(gvFlag);
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int gvFlag = 0;         //每次添加gridview到viewflipper中时给的标记
            if (switched) {
                return true;
            }
            switched = Math.abs(e1.getX() - e2.getX()) > 50;
            if (e1.getX() - e2.getX() > 50) {
                //像左滑动
                nextMonth(gvFlag);
                return true;
            } else if (e1.getX() - e2.getX() < -50) {
                //向右滑动
                previousMonth(gvFlag);
                return true;
            }
            return false;
        }
    }

    //下一月显示的内容
    private void nextMonth(int gvFlag) {
        addGridView();              //添加一个gridView
        jumpMonth++;                //下一个月
        // Wraps the year: jumpMonth 12 becomes 13, which resets to 1 and increments jumpYear.
        if (jumpMonth > 12) {
            jumpMonth = 1;
            jumpYear++;
        }
        //初始化并设置适配器
        calV = new CalendarAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c,day_c,mDateList);
        gridView.setAdapter(calV);
        int dayOfWeek = calV.getDayOfWeek();
        mYear = calV.getShowYear();
        mMonth = calV.getShowMonth();
        // Cell index of a day is day + dayOfWeek - 1, so with dayOfWeek 3 and day 10 today's cell
        // is 12; other months select cell dayOfWeek, the 1st, and mDay is set to "1" to match.
        if (jumpYear == year_c && jumpMonth == month_c) {
            calV.setSelectItem(day_c + dayOfWeek - 1);
            Date date = new Date();
            mDay = WeekAndDateUtil.getSpecificDay(date, false);
        } else {
            calV.setSelectItem(dayOfWeek);
            mDay = "1";
        }
        setTopTextView(mTitleTv);
        // Add at index 1, showNext to animate to it, then remove index 0; this order keeps the new
        // grid displayed and leaves one child.
        flipper.addView(gridView, gvFlag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        this.flipper.showNext();
        flipper.removeViewAt(0);
        requestNet(mYear, mMonth, mDay);
    }

    //上一月显示的内容
    private void previousMonth(int gvFlag) {
        addGridView();              //添加一个gridView
        jumpMonth--;                //上一个月
        if (jumpMonth < 1) {
            jumpMonth = 12;
            jumpYear--;
        }
        calV = new CalendarAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c,day_c,mDateList);
        gridView.setAdapter(calV);
        int dayOfWeek = calV.getDayOfWeek();
        mYear = calV.getShowYear();
        mMonth = calV.getShowMonth();
        if (jumpYear == year_c && jumpMonth == month_c) {
            calV.setSelectItem(day_c + dayOfWeek - 1);
            Date date = new Date();
            mDay = WeekAndDateUtil.getSpecificDay(date, false);
        } else {
            calV.setSelectItem(dayOfWeek);
            mDay = "1";
        }
        // gvFlag becomes 1, so the new grid also goes to index 1; showPrevious from index 0 wraps
        // to the last child, which is that new grid.
        gvFlag++;
        setTopTextView(mTitleTv);
        flipper.addView(gridView, gvFlag);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        this.flipper.showPrevious();
        flipper.removeViewAt(0);
        requestNet(mYear, mMonth, mDay);
    }


    /**
     * 设置头部显示时间
     *
     * @param view
     */
    public void setTopTextView(TextView view) {

        // Builds text like "<year>年<month>月" plus a tab from the current calendar adapter.
        StringBuffer textDate = new StringBuffer();
        textDate.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月").append("\t");
        view.setText(textDate);
    }

    //创建新的日历gridView
    private void addGridView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A fresh GridView is created on each call and stored in the gridView field, which the
        // month handlers then fill and add to the flipper.
        gridView = new GridView(this);
        // Seven columns, one per weekday, which the day-to-cell formula in the month handlers
        // relies on.
        gridView.setNumColumns(7);
        gridView.setHorizontalSpacing(DpPxUtils.dip2px(this, 0.5f));
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Touches go to the gesture detector first, so swipes on the grid change the month.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //将动作检测交由gestureDetector处理
                return MyBillCalendarActivity.this.gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int startPos = calV.getStartPositon();
                int endPos = calV.getEndPosition();
                // Taps on cells outside this window of positions are ignored and send no request.
                if (startPos <= position + 7 && position <= endPos - 7) {
                    // The day number is the part of the cell's date string before the first dot.
                    mDay = calV.getDateByClickItem(position).split("\\.")[0];
                    String dayFinal ;
                    // Pads single digits for the request only: "5" is sent as "05" while mDay
                    // keeps "5".
                    if (Integer.parseInt(mDay) < 10){
                        dayFinal = "0"+mDay;
                    }else {
                        dayFinal = mDay;
                    }
                    mYear = calV.getShowYear();
                    mMonth = calV.getShowMonth();
                    requestNet(mYear, mMonth, dayFinal);
                    calV.setSelectItem(position);
                }
            }
        });
        gridView.setLayoutParams(params);
    }

    @Override
    public void backSuccessHttp(String json, int requestCode) {
        super.backSuccessHttp(json, requestCode);
        switch (requestCode) {
            case MY_BILL_CODE:
                LogUtil.d("data",json);
                try {
                    JSONObject object = new JSONObject(json);
                    int status = object.getInt("status");
                    if (status == 0) {
                        parseData(json);
                    } else {
                        ToastUtils.makeShortText(this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void backFailureHttp(String json, int requestCode) {
        super.backFailureHttp(json, requestCode);
        switch (requestCode) {
            case MY_BILL_CODE:
                LogUtil.e("error",json);
                break;
        }
    }

    /**
     * Maps the reply onto MyBillCalendarBean, keeps it in mBean for the bill-link tap, refills
     * both shared lists and updates the income and expense labels.
     */
    private void parseData(String backData) {
        mBean = GsonUtil.json2Bean(backData, MyBillCalendarBean.class);
        List<MyBillCalendarBean.DataBean.DetaillistBean> detailListBean = mBean.getData().getDetaillist();
        List<DatelistBean> dateListBean = mBean.getData().getDatelist();
        // Clearing first makes the lists show only the latest reply instead of adding to data from
        // an earlier date.
        if (mDetailList.size() != 0) {
            mDetailList.clear();
        }
        if(mDateList.size()!=0){
            mDateList.clear();
        }
        mDetailList.addAll(detailListBean);
        mDateList.addAll(dateListBean);
        // The calendar adapter reads mDateList, so it must be notified after the refill for the
        // grid to reflect the new dates.
        calV.notifyDataSetChanged();
        mAdapter.notifyItemChanged(0);
        mInTv.setText(mBean.getData().getIncome());
        mOutTv.setText(mBean.getData().getExpenditure());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the launch intent and the refresh extra
        // would never be seen.
        setIntent(intent);//这句必须要
        String refresh = getIntent().getStringExtra("refresh");
        if (!StringUtil.isEmpty(refresh)) {
            // Only "ok" reloads the current selection and posts a BillRefreshEventBus event for
            // other subscribers.
            if ("ok".equals(refresh)) {
                requestNet(mYear, mMonth, mDay);
                EventBus.getDefault().post(new BillRefreshEventBus("refresh"));
            }
        }
    }
}
