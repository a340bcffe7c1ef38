/*
 * Shows search results for a keyword and a type code passed in through its arguments. The search
 * runs once, when the view is created. newInstance stores key and type in a Bundle, and initView
 * reads them back, binds the adapter to mLists and calls initData to post the request. The reply
 * reaches backSuccessHttp, then parseData, which appends the lessons to mLists and refreshes the
 * adapter.
 */
package com.selnerex.biyoulan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnerex.biyoulan.adapter.StartUpClassSearchAdapter;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.base.BaseFragment;
import com.selnerex.biyoulan.bean.StartUpClassSearchBean;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;
import com.selnerex.biyoulan.myview.refresh.LoadMoreFooterView;
import com.selnerex.biyoulan.myview.refresh.OnLoadMoreListener;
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
public class MainBuySearchFragment extends BaseFragment implements ItemClicker, OnLoadMoreListener {

    private CommonRecyclerView mCommonRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private StartUpClassSearchAdapter mAdapter;
    private List<StartUpClassSearchBean.DataBean.LessonListBean> mLists = new ArrayList<>();

    private static MainBuySearchFragment fragment;

    /**
     * Key and type go into the fragment's arguments rather than fields, so they survive the
     * framework recreating the fragment. The type string is sent to the server exactly as given.
     */
    public static MainBuySearchFragment newInstance(String key, String type) {
        MainBuySearchFragment fragment = new MainBuySearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_buy_search, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // getArguments() holds key and type only when the fragment was built through newInstance.
        String key = getArguments().getString("key");
        String type = getArguments().getString("type");

        mCommonRecyclerView = (CommonRecyclerView) view.findViewById(R.id.common_recyclerView);
        loadMoreFooterView = mCommonRecyclerView.getLoadMoreFooterView();
        mCommonRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new StartUpClassSearchAdapter(getActivity(), mLists, this);
        mCommonRecyclerView.setIAdapter(mAdapter);
        mCommonRecyclerView.setLoadMoreEnabled(true);

        initData(key, type);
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
        // Moves the footer to its loading state only when the footer allows it and the adapter has
        // at least one item, so an empty list never shows a loading footer.
        if (loadMoreFooterView.canLoadMore() && mAdapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.STATUS_LOADING);
        }
    }

    /**
     * Clears the old results before posting so the reply replaces them. The adapter is not
     * notified here, so old rows stay on screen until parseData calls notifyDataSetChanged.
     */
    private void initData(String content, String type) {
        if (mLists.size() != 0) {
            mLists.clear();
        }
        showWaitDialog();
        String url = "https://api.shop.example/index.php?g=api2&m=classroom&a=search";
        Map<String, String> map = new HashMap<>();
        map.put("search", content);
        map.put("type", type);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, getActivity(), url, map, this, HttpStaticApi.HTTP_CLASSUP_SEARCH);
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
                    if (status == 0) {
                        parseData(string);
                        mCommonRecyclerView.setRefreshing(false);
                    } else {
                        ToastUtils.makeShortText(getActivity(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * An empty lesson list shows the no-data toast. getActivity and getResources need the fragment
     * still attached when the reply arrives.
     */
    private void parseData(String string) {
        StartUpClassSearchBean bean = GsonUtil.json2Bean(string, StartUpClassSearchBean.class);
        List<StartUpClassSearchBean.DataBean.LessonListBean> lesson_list = bean.getData().getLesson_list();
        if (lesson_list.size() == 0) {
            ToastUtils.makeShortText(getActivity(), getResources().getString(R.string.search_no_data));
        }
        mLists.addAll(lesson_list);
        mAdapter.notifyDataSetChanged();
    }
}
