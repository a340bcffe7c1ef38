/*
 * Lets the user search lessons by one of four fields: phone, name, WeChat or shop. Four tab
 * TextViews pick the field, and their selected state is the only record of which one is active.
 * Tapping a tab swaps the selection, the background, the hint and the keyboard type. Tapping
 * search trims the input and initData posts it with a type code. The reply arrives in
 * backSuccessHttp, which checks the status and passes the body to parseData. parseData fills
 * mLists, the list the adapter shows below a header of hot-search tags.
 */
package com.selnerex.biyoulan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnerex.biyoulan.adapter.StartUpClassSearchAdapter;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.StartUpClassSearchBean;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;
import com.selnerex.biyoulan.myview.refresh.LoadMoreFooterView;
import com.selnerex.biyoulan.myview.refresh.OnLoadMoreListener;
import com.selnerex.biyoulan.myview.tagflowlayout.FlowLayout;
import com.selnerex.biyoulan.myview.tagflowlayout.TagAdapter;
import com.selnerex.biyoulan.myview.tagflowlayout.TagFlowLayout;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.LogUtil;
import com.selnerex.biyoulan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创业群 ：搜索界面
 */
public class MainBuySearchActivity extends BaseActivity implements View.OnClickListener, ItemClicker, OnLoadMoreListener {

    /**
     * The four search-field tabs. Their selected flags, not a separate field, decide the type code
     * that initData sends.
     */
    private TextView mTvPhone, mTvName, mTvWeChat, mTvShop;
    /**
     * Container whose background drawable onClick swaps to match the chosen tab.
     */
    private LinearLayout llBg;
    private EditText mEtSearch;
    private ImageView mIvDelete;
    /**
     * Hot-search header, inflated in initView and added to the list in setRecyclerView only when
     * there are hot words.
     */
    private View mHeader;
    private TagFlowLayout mHotSearch;
    private List<String> mHotSearchWords;
    private CommonRecyclerView mCommonRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private StartUpClassSearchAdapter mAdapter;
    /**
     * Result rows passed to the adapter in setRecyclerView. initData clears it and parseData
     * appends to it, and each calls notifyDataSetChanged afterwards.
     */
    private List<StartUpClassSearchBean.DataBean.LessonListBean> mLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_buy_search);
        initView();
    }

    /**
     * Looks up the views, wires the listeners and builds the hot-search header. It ends by calling
     * setRecyclerView, which reads mHotSearchWords and mHeader, so both must be set before that
     * call.
     */
    private void initView() {
        TextView mTvSearch = (TextView) findViewById(R.id.tvSearch);
        mIvDelete = (ImageView) findViewById(R.id.ivDelete);
        mEtSearch = (EditText) findViewById(R.id.etSearch);

        mTvShop = (TextView) findViewById(R.id.tvShop);
        mTvWeChat = (TextView) findViewById(R.id.tvWeChat);
        mTvName = (TextView) findViewById(R.id.tvName);
        mTvPhone = (TextView) findViewById(R.id.tvPhone);

        llBg = (LinearLayout) findViewById(R.id.llBg);

        //添加List头部
        mHeader = LayoutInflater.from(this).inflate(R.layout.layout_main_search_hot, null);
        mHotSearch = (TagFlowLayout) mHeader.findViewById(R.id.hotSearch);

        //事件监听
        mTvPhone.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mTvWeChat.setOnClickListener(this);
        mTvShop.setOnClickListener(this);

        mTvSearch.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);

        // Shows the clear icon only while the field has text. INVISIBLE rather than GONE keeps the
        // icon's space, so the row does not shift as text comes and goes.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mIvDelete.setVisibility(View.VISIBLE);
                } else {
                    mIvDelete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fixed list of hot words. If it were empty, setRecyclerView would not add the header at
        // all.
        mHotSearchWords = new ArrayList<>();
        mHotSearchWords.add("面膜");
        mHotSearchWords.add("手机");
        mHotSearchWords.add("iphone");
        mHotSearchWords.add("王者荣耀");
        mHotSearchWords.add("巴西奥运");
        mHotSearchWords.add("LOL");
        mHotSearchWords.add("面膜");

        TagAdapter<String> hotSearchAdapter = new TagAdapter<String>(mHotSearchWords) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // attachToRoot is false, so the flow layout's layout params apply but the view is
                // not attached here; the view is returned to the tag adapter instead.
                TextView tv = (TextView) LayoutInflater.from(MainBuySearchActivity.this).inflate(R.layout.layout_main_search_tv, mHotSearch, false);
                tv.setText(s);
                return tv;
            }
        };
        mHotSearch.setAdapter(hotSearchAdapter);
        // Tapping a tag only shows its word in a toast; it neither fills the search field nor
        // starts a search.
        mHotSearch.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ToastUtils.makeShortText(MainBuySearchActivity.this, mHotSearchWords.get(position));
                return true;
            }
        });

        // Phone starts as the selected tab with the phone keypad, matching the tvPhone branch of
        // onClick. The type code therefore starts as "1".
        mTvPhone.setSelected(true);
        mEtSearch.setInputType(InputType.TYPE_CLASS_PHONE);

        setRecyclerView();
    }

    /**
     * Creates the adapter over mLists with this activity as its item click handler, and turns on
     * load-more in the list.
     */
    private void setRecyclerView() {
        mCommonRecyclerView = (CommonRecyclerView) findViewById(R.id.common_recyclerView);
        loadMoreFooterView = mCommonRecyclerView.getLoadMoreFooterView();
        mCommonRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new StartUpClassSearchAdapter(this, mLists, this);
        mCommonRecyclerView.setIAdapter(mAdapter);

        mCommonRecyclerView.setLoadMoreEnabled(true);
        if (mHotSearchWords.size() != 0) {
            mCommonRecyclerView.addHeaderView(mHeader);
        }
    }

    /**
     * Runs one search. Old results are cleared first, so parseData's addAll replaces them rather
     * than adding to them; for example, five rows from the last search are gone before the new
     * request is sent. The wait dialog shown here is dismissed in backSuccessHttp.
     */
    private void initData(String content) {
        if (mLists.size() != 0) {
            mLists.clear();
            mAdapter.notifyDataSetChanged();
        }
        showWaitDialog();
        String url = "https://api.shop.example/index.php?g=api2&m=classroom&a=search";
        Map<String, String> map = new HashMap<>();
        map.put("search", content);
        // Checks name, then WeChat, then shop, and falls back to phone. Name gives "2", WeChat "3"
        // and shop "4"; phone, or no tab selected, gives "1".
        map.put("type", mTvName.isSelected() ? "2" : mTvWeChat.isSelected() ? "3" : mTvShop.isSelected() ? "4" : "1");
        // Asynchronous POST. The reply comes back to backSuccessHttp tagged with
        // HTTP_CLASSUP_SEARCH.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_CLASSUP_SEARCH);
    }

    @Override
    public void backSuccessHttp(String string, int method) {
        switch (method) {
            case HttpStaticApi.HTTP_CLASSUP_SEARCH:
                dismissDialog();
                LogUtil.e("搜索", string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    // Status 0 means success, and the whole body is parsed again into a bean; any
                    // other status shows the server's msg. If status or msg is missing, a
                    // JSONException is thrown and only printed, with the dialog already dismissed.
                    if (status == 0) {
                        parseData(string);
                        mCommonRecyclerView.setRefreshing(false);
                    } else {
                        ToastUtils.makeShortText(this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Maps the body onto StartUpClassSearchBean and appends its lesson list. data and lesson_list
     * are both dereferenced, so the reply must contain them. An empty list shows the no-data toast
     * and still refreshes the adapter.
     */
    private void parseData(String string) {
        StartUpClassSearchBean bean = GsonUtil.json2Bean(string, StartUpClassSearchBean.class);
        List<StartUpClassSearchBean.DataBean.LessonListBean> lesson_list = bean.getData().getLesson_list();
        if (lesson_list.size() == 0) {
            ToastUtils.makeShortText(this, getResources().getString(R.string.search_no_data));
        }
        mLists.addAll(lesson_list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void myClick(View view, int type) {

    }

    @Override
    public void myViewPosition(int position, int type) {

    }

    @Override
    public void myViewPosition(View view, int position, int type) {

    }

    @Override
    public void onLoadMore(View loadMoreView) {

    }

    /**
     * Each tab branch leaves exactly one of the four tabs selected, which is the state initData
     * reads when building the type code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvName:
                mTvPhone.setSelected(false);
                mTvName.setSelected(true);
                mTvWeChat.setSelected(false);
                mTvShop.setSelected(false);

                llBg.setBackgroundResource(R.drawable.triangle_name);

                mEtSearch.setHint("搜索代理姓名");
                // Name, WeChat and shop accept free text; only the phone tab uses the phone
                // keypad.
                mEtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case R.id.tvPhone:
                mTvPhone.setSelected(true);
                mTvName.setSelected(false);
                mTvWeChat.setSelected(false);
                mTvShop.setSelected(false);

                llBg.setBackgroundResource(R.drawable.triangle_phone);

                mEtSearch.setHint("搜索代理手机号");
                mEtSearch.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case R.id.tvWeChat:
                mTvPhone.setSelected(false);
                mTvName.setSelected(false);
                mTvWeChat.setSelected(true);
                mTvShop.setSelected(false);

                llBg.setBackgroundResource(R.drawable.triangle_wechat);

                mEtSearch.setHint("搜索代理微信号");
                mEtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case R.id.tvShop:
                mTvPhone.setSelected(false);
                mTvName.setSelected(false);
                mTvWeChat.setSelected(false);
                mTvShop.setSelected(true);

                llBg.setBackgroundResource(R.drawable.triangle_shop);

                mEtSearch.setHint("搜索代理店铺");
                mEtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case R.id.ivDelete:
                // Empties the field and hides the icon without starting a search; the rows on
                // screen stay as they are.
                mEtSearch.setText("");
                mIvDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.tvSearch:
                // Trimmed so that input made only of spaces counts as empty and shows the keyword
                // prompt instead of searching.
                String search = mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(search)) {
                    ToastUtils.makeShortText(this, "请输入关键字");
                } else {
                    initData(search);
                }
                break;
        }
    }
}
