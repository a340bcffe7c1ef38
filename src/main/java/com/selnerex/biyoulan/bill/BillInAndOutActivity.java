/*
 * Records one income or expense entry for a person, either as a new entry or by editing an
 * existing one passed in the intent. onCreate reads the intent and sets up the views and the date,
 * then posts a category request. The response fills the category grid through parseCategory, and
 * setDefaultTopDate shows the chosen category and stores the g_id and o_type that the save request
 * sends. The date picker, memo popup, income/expense toggle and category taps each update shared
 * fields that the add or edit request later reads. A successful save opens the list screen named
 * by toBillType with a refresh flag, then finishes this screen.
 */
package com.selnerex.biyoulan.bill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.InOutBrandAddBillAdapter;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.DatasBean;
import com.selnerex.biyoulan.bean.InOutCategoryBean;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;
import com.selnerex.biyoulan.myview.timepicker.TimePickerView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BillInAndOutActivity extends BaseActivity implements View.OnClickListener, ItemClicker {

    private TextView mTvIn;
    private TextView mTvOut;
    private TextView mTvSave;
    private ImageView ivBrand;
    private TextView tvDate;
    private TextView tvMore;
    /**
     * Memo text sent as "memo". It is loaded from the edited entry or set by the popup's save
     * button, and the popup prefills its field from it.
     */
    private String mMore = "";
    private TextView tvGoodName;
    private EditText etMoney;
    private LinearLayout llTop;
    private LinearLayout llBottom;
    private UserInfo mInfo;
    private List<InOutCategoryBean.DataBean.CategorylistBean> mLists = new ArrayList<>();
    private InOutBrandAddBillAdapter mAdapter;
    /**
     * Stays null until setDefaultTopDate first runs. setDefaultTopDate uses that null to tell the
     * first display of an edited entry apart from later category taps.
     */
    private String mGId;
    /**
     * Date sent as "querytime". In add mode it is built as year-month-day with zero-padded parts,
     * for example 2024, "3" and "7" give "2024-03-07".
     */
    private String mYearMonthDay;
    private String mName;
    private String mOType;
    private String aUId;
    private String inOrOut = "1";//1=收入2=支出
    /**
     * Only the value "yes" switches the screen, the category preselection and the save request
     * into edit mode.
     */
    private String isEdit;
    /**
     * The entry being edited. It is read only on the "yes" edit paths.
     */
    private DatasBean mData;
    /**
     * "one" or "calendar" picks the screen opened after a successful save; any other value just
     * finishes.
     */
    private String toBillType;
    /**
     * Last amount text seen by the watcher. setDefaultTopDate puts it back into the field so a
     * category tap does not lose the typed amount.
     */
    private String textMoney = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bill_in_out);
        initView();
        initData();
    }

    private void initView() {
        mInfo = UserInfo.instance(this);
        TextView back = (TextView) findViewById(R.id.back);
        mTvSave = (TextView) findViewById(R.id.tvSave);
        mTvIn = (TextView) findViewById(R.id.tvIn);
        mTvOut = (TextView) findViewById(R.id.tvOut);
        TextView tvName = (TextView) findViewById(R.id.tvName);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvMore = (TextView) findViewById(R.id.tvMore);
        tvGoodName = (TextView) findViewById(R.id.tvGoodName);
        etMoney = (EditText) findViewById(R.id.etMoney);
        llTop = (LinearLayout) findViewById(R.id.llTop);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        ivBrand = (ImageView) findViewById(R.id.ivBrand);
        llTop.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
        back.setOnClickListener(this);
        mTvIn.setOnClickListener(this);
        mTvOut.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        mName = getIntent().getStringExtra("name");
        aUId = getIntent().getStringExtra("a_uid");
        isEdit = getIntent().getStringExtra("isEdit");
        toBillType = getIntent().getStringExtra("toBillType");
        mData = (DatasBean) getIntent().getSerializableExtra("data");
        mYearMonthDay = WeekAndDateUtil.getYearMonthDay(new Date());
        //edit
        if ("yes".equals(isEdit)) {
            mName = mData.getA_name();
            mYearMonthDay = mData.getQuerytime();
            mMore = mData.getMemo();
            tvName.setText(mName);
            tvMore.setText(mMore);
            String[] split = mYearMonthDay.split("-");
            tvDate.setText(split[1] + "-" + split[2]);
            // Calling onClick with the expense view reuses its toggle styling and sets inOrOut to
            // "2". Income is already the default, so no call is needed otherwise.
            if ("2".equals(mData.getIe_type())) {
                onClick(mTvOut);
            }
        } else {
            //add
            tvName.setText(mName);
            String year = getIntent().getStringExtra("year");
            String month = getIntent().getStringExtra("month");
            // Months 1 to 9 get a leading zero, so "3" becomes "03", while "12" and any value
            // already outside that range stay as they are.
            month = Integer.valueOf(month) < 1 || Integer.valueOf(month) > 9 ? month : ("0" + month);
            String day = getIntent().getStringExtra("day");
            // Days below 10 are zero-padded, so "7" becomes "07".
            day = Integer.parseInt(day) < 10 ? ("0" + day) : day;
            mYearMonthDay = year + "-" + month + "-" + day;
            tvDate.setText(month + "-" + day);
        }

        CommonRecyclerView mCommonRecyclerView = (CommonRecyclerView) findViewById(R.id.common_recyclerView);
        // Shows the categories in three columns.
        mCommonRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter shares mLists, so parseCategory only has to append to it and notify the
        // adapter.
        mAdapter = new InOutBrandAddBillAdapter(this, mLists, this);
        mCommonRecyclerView.setIAdapter(mAdapter);

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals. For "12.345" the dot is at index 2 and 2+3=5 is less
                // than 6, so the text is cut to "12.34". setText fires this watcher again, which
                // then finds nothing to cut, and the cursor is moved back to the end.
                textMoney = s.toString();
                if (textMoney.contains(".")) {
                    int index = textMoney.indexOf(".");
                    if (index + 3 < textMoney.length()) {
                        textMoney = textMoney.substring(0, (index + 3));
                        etMoney.setText(textMoney);
                        etMoney.setSelection(textMoney.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The save button is enabled and coloured only while the trimmed amount is
                // non-empty.
                String tempMoney = etMoney.getText().toString().trim();
                if (StringUtil.isEmpty(tempMoney)) {
                    mTvSave.setEnabled(false);
                    mTvSave.setTextColor(ContextCompat.getColor(BillInAndOutActivity.this, R.color.gray6));
                } else {
                    mTvSave.setEnabled(true);
                    mTvSave.setTextColor(ContextCompat.getColor(BillInAndOutActivity.this, R.color.app));
                }
            }
        });
    }

    /**
     * Posts the token to the category endpoint. The reply arrives in backSuccessHttp under the
     * category request code.
     */
    private void initData() {
        showWaitDialog();
        String url = "https://api.ledger.example/index.php?g=api2&m=accountbook&a=category";
        Map<String, String> map = new HashMap<>();
        map.put("token", mInfo.getToken());
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_BILL_ADD_IN_OUT_CATEGORY);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.tvIn://1=收入
                inOrOut = "1";
                mTvIn.setTextColor(ContextCompat.getColor(this, R.color.white));
                mTvOut.setTextColor(ContextCompat.getColor(this, R.color.app));
                mTvIn.setBackgroundResource(R.drawable.left_red_in);
                mTvOut.setBackgroundResource(R.drawable.right_white_out);
                break;
            case R.id.tvOut: //2=支出
                inOrOut = "2";
                mTvIn.setTextColor(ContextCompat.getColor(this, R.color.app));
                mTvOut.setTextColor(ContextCompat.getColor(this, R.color.white));
                mTvIn.setBackgroundResource(R.drawable.left_white_in);
                mTvOut.setBackgroundResource(R.drawable.right_red_out);
                break;
            case R.id.tvSave:
                String tempMoney = etMoney.getText().toString().trim();
                // Rejects an empty amount, a lone "." and any value that is zero or negative, so
                // "0.00" gives the error toast.
                if (StringUtil.isEmpty(tempMoney) || ".".equals(tempMoney) || Double.valueOf(tempMoney) <= 0) {
                    ToastUtils.makeShortText(BillInAndOutActivity.this, "请输入正确的金额");
                    return;
                }
                if ("yes".equals(isEdit)) {
                    //edit
                    editTheBill(tempMoney);
                } else {
                    //add
                    addTheNewBill(tempMoney);
                }
                break;
            case R.id.tvDate:
                showTimePicker();
                break;
            case R.id.tvMore:
                showPopWindow();
                break;
        }
    }

    /**
     * Sends the same fields as addTheNewBill, but names the existing entry by a_id instead of the
     * person's a_uid. The reply arrives under the edit request code.
     */
    private void editTheBill(String tempMoney) {
        showWaitDialog();
        String url = "https://api.ledger.example/index.php?g=api2&m=accountbook&a=upd_accountbook";
        Map<String, String> map = new HashMap<>();
        map.put("token", mInfo.getToken());
        map.put("money", tempMoney);
        map.put("a_name", mName);
        map.put("a_id", mData.getA_id());
        map.put("querytime", mYearMonthDay);
        map.put("memo", mMore);
        map.put("g_id", mGId);
        map.put("o_type", mOType);
        map.put("ie_type", inOrOut);
        LogUtil.e("money=" + tempMoney
                + "--a_name=" + mName
                + "--a_id=" + mData.getA_id()
                + "--time =" + mYearMonthDay
                + "--memo=" + mMore
                + "--gid = " + mGId
                + "--otype =" + mOType
                + "--type =" + inOrOut);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_BILL_ADD_IN_OUT_EDIT);
    }

    /**
     * Creates a new entry for the person given by the intent's a_uid. The reply arrives under the
     * add request code.
     */
    private void addTheNewBill(String tempMoney) {
        showWaitDialog();
        String url = "https://api.ledger.example/index.php?g=api2&m=accountbook&a=writeanote";
        Map<String, String> map = new HashMap<>();
        map.put("token", mInfo.getToken());
        map.put("money", tempMoney);
        map.put("a_name", mName);
        map.put("a_uid", aUId);
        map.put("querytime", mYearMonthDay);
        map.put("memo", mMore);
        map.put("g_id", mGId);
        map.put("o_type", mOType);
        map.put("ie_type", inOrOut);
        LogUtil.e("money=" + tempMoney
                + "--a_name=" + mName
                + "--auid=" + aUId
                + "--time =" + mYearMonthDay
                + "--memo=" + mMore
                + "--gid = " + mGId
                + "--otype =" + mOType
                + "--type =" + inOrOut);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_BILL_ADD_IN_OUT_ADD);
    }

    /**
     * The picker always opens on today rather than on the selected date. A pick updates both the
     * date that is sent and the month-day label.
     */
    private void showTimePicker() {
        TimePickerView pickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pickerView.setTime(new Date());
        pickerView.setCyclic(false);//设置是否循环滚动
        pickerView.setCancelable(true);
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                mYearMonthDay = WeekAndDateUtil.getYearMonthDay(date);
                tvDate.setText(WeekAndDateUtil.getSpecificMonth(date, true) + "-" + WeekAndDateUtil.getSpecificDay(date, true));
            }
        });
        pickerView.show();
    }

    /**
     * Memo editor shown at the bottom of the screen. The window is dimmed to half opacity while it
     * is open and set back to full opacity when it is dismissed.
     */
    private void showPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_add_bill_marker, null);
        final EditText et = (EditText) contentView.findViewById(R.id.et);
        final TextView save = (TextView) contentView.findViewById(R.id.save);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        backgroundAlpha(0.5f);
        View toActivity = getLayoutInflater().inflate(R.layout.act_bill_in_out, null);
        popupWindow.showAtLocation(toActivity, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty memo is stored as "". Text longer than 100 characters keeps the popup
                // open with a toast; anything shorter is stored, shown and the popup closes.
                mMore = et.getText().toString().trim();
                if (StringUtil.isEmpty(mMore)) {
                    mMore = "";
                }
                if (mMore.length() > 100) {
                    ToastUtils.makeShortText(BillInAndOutActivity.this, "文字内容过多了哦");
                } else {
                    tvMore.setText(mMore);
                    popupWindow.dismiss();
                }
            }
        });
        et.requestFocus();
        // Prefills the current memo with the cursor at its end.
        et.setText(mMore);
        et.setSelection(mMore.length());
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window, where 1f is fully opaque and 0.5f is the dimmed
     * state.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void myClick(View view, int type) {
    }

    /**
     * Runs when a category is tapped. The item at index type is flagged "1" (unselected) and the
     * item at position is flagged "0" (selected). setDefaultTopDate then refreshes the header and
     * stores the new g_id and o_type.
     */
    @Override
    public void myViewPosition(int position, int type) {
        tvGoodName.setText(mLists.get(position).getG_name());
        mLists.get(type).setDefaultSelect("1");
        mAdapter.setSelectItem(position);
        mLists.get(position).setDefaultSelect("0");
        mAdapter.notifyDataSetChanged();
        setDefaultTopDate(position);
    }

    @Override
    public void myViewPosition(View view, int position, int type) {
    }

    /**
     * Dispatches on the request code. Status 0 means success; any other status shows the server's
     * msg, and a malformed reply is only logged.
     */
    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_BILL_ADD_IN_OUT_CATEGORY:
                LogUtil.d("inout", data);
                try {
                    JSONObject result = new JSONObject(data);
                    int status = result.getInt("status");
                    if (status == 0) {
                        parseCategory(data);
                    } else {
                        ToastUtils.makeShortText(this, result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HttpStaticApi.HTTP_BILL_ADD_IN_OUT_ADD:
                //add
                LogUtil.d("add", data);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 0) {
                        // Opens the list screen named by toBillType with "refresh" set to "ok",
                        // then finishes in every success case.
                        if ("one".equals(toBillType)) {
                            Intent intent = new Intent(this, MySingleBillWithCertainPeopleActivity.class);
                            intent.putExtra("refresh", "ok");
                            startActivity(intent);
                        } else if ("calendar".equals(toBillType)) {
                            Intent intent = new Intent(this, MyBillCalendarActivity.class);
                            intent.putExtra("refresh", "ok");
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        ToastUtils.makeShortText(this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HttpStaticApi.HTTP_BILL_ADD_IN_OUT_EDIT:
                LogUtil.d("edit", data);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 0) {
                        if ("one".equals(toBillType)) {
                            Intent intent = new Intent(this, MySingleBillWithCertainPeopleActivity.class);
                            intent.putExtra("refresh", "ok");
                            startActivity(intent);
                        } else if ("calendar".equals(toBillType)) {
                            Intent intent = new Intent(this, MyBillCalendarActivity.class);
                            intent.putExtra("refresh", "ok");
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        ToastUtils.makeShortText(this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows both panels, then flags every category "1" except the preselected one, which gets "0".
     * In edit mode that is the category whose g_id matches the entry; if none matches, position 0
     * still drives the header although no item is flagged "0". In add mode it is the first
     * category.
     */
    private void parseCategory(String data) {
        llTop.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.VISIBLE);
        InOutCategoryBean categoryBean = GsonUtil.json2Bean(data, InOutCategoryBean.class);
        List<InOutCategoryBean.DataBean.CategorylistBean> categoryList = categoryBean.getData().getCategorylist();
        int tempPosition = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            InOutCategoryBean.DataBean.CategorylistBean bean = categoryList.get(i);
            if ("yes".equals(isEdit)) {
                //edit
                if (categoryList.get(i).getG_id().equals(mData.getG_id())) {
                    tempPosition = i;
                    bean.setDefaultSelect("0");
                } else {
                    bean.setDefaultSelect("1");
                }
            } else {
                if (i == 0) {
                    tempPosition = 0;
                    bean.setDefaultSelect("0");
                } else {
                    bean.setDefaultSelect("1");
                }
            }
            mLists.add(bean);
        }
        // The selected item is set after the notify, and the header is filled from the same
        // position.
        mAdapter.notifyDataSetChanged();
        mAdapter.setSelectItem(tempPosition);
        setDefaultTopDate(tempPosition);
    }

    private void setDefaultTopDate(int position) {
        // mutate() gives this view its own drawable, so changing the colour does not affect other
        // views that share that background resource.
        GradientDrawable drawable = (GradientDrawable) ivBrand.getBackground().mutate();
        EaseUserUtils.setPicBackgroud(this, ivBrand, mLists.get(position).getIcon());
        tvGoodName.setText(mLists.get(position).getG_name());
        // mGId is still null only on the first call in edit mode. That call shows the entry's own
        // amount and colour; every later call shows the category colour and the kept textMoney.
        // Setting the text also fires the amount watcher.
        if ("yes".equals(isEdit) && mGId == null) {
            //edit, first shown: the entry's own amount and colour
            etMoney.setText(mData.getMoney());
            etMoney.setSelection(mData.getMoney().length());
            drawable.setColor(Color.parseColor(mData.getColor()));
        }else{
            //add, or another category tapped: keeps the amount typed
            etMoney.setText(textMoney);
            etMoney.setSelection(textMoney.length());
            drawable.setColor(Color.parseColor(mLists.get(position).getColor()));
        }
        etMoney.requestFocus();
        // These two values are read by both the add and the edit request.
        mGId = mLists.get(position).getG_id();
        mOType = mLists.get(position).getO_type();
    }
}
