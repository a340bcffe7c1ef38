/*
 * Builds the shop home screen. On creation it POSTs for the home data; the HTTP callbacks either
 * parse the reply into the recycler view or swap in an error view that retries when clicked.
 * parseData creates the adapter and the banner header, and adds a scroll listener that swaps
 * between two top bars and plays a staggered animation once the list passes 280dp. A Handler swaps
 * the three "today" entries handed to the adapter every 8 seconds until onDestroyView removes it.
 * mBeanList, mTList and mAdapter are set only in parseData, and the runnable, the scroll listener
 * and the item clicks all depend on them.
 */
package com.selnerex.biyoulan;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.adapter.MainBottomBuyAdapter;
import com.selnerex.biyoulan.adapter.help.BuyCarItemClicker;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.base.BaseFragment;
import com.selnerex.biyoulan.bean.MainBuyBean;
import com.selnerex.biyoulan.gooddetail.GoodDetailActivity;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.myview.GoodDetailBannerView;
import com.selnerex.biyoulan.myview.RoundImageView;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;
import com.selnerex.biyoulan.myview.refresh.LoadMoreFooterView;
import com.selnerex.biyoulan.myview.refresh.OnRefreshListener;
import com.selnerex.biyoulan.utils.DpPxUtils;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.LogUtil;
import com.selnerex.biyoulan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainBottomBuyFragment extends BaseFragment implements ItemClicker,
        OnRefreshListener, View.OnClickListener, BuyCarItemClicker {

    private View mHeader;
    private GoodDetailBannerView mBanner;
    private CommonRecyclerView mRecyclerView;
    private RelativeLayout mRlHeaderTwo;
    private RelativeLayout mRlSearchTwo;
    private RelativeLayout mRlBuyTwo;
    /**
     * True while mSet may be started. initAnimation sets it, it is cleared when the set starts,
     * and it is set again when the list scrolls back under the threshold.
     */
    private boolean animatorOver;
    private AnimatorSet mSet;
    private LinearLayout mTopOne;
    private LinearLayout mTopTwo;
    private Handler mHandler = new Handler();
    /**
     * Cleared by onRefresh. While it is true, initData shows the wait dialog, so this covers the
     * first load and any error-view retry made before a pull-to-refresh.
     */
    private boolean isFirstLoad = true;
    private RelativeLayout mError;
    private RelativeLayout mContent;
    private MainBottomBuyAdapter mAdapter;
    private String TAG = MainBottomBuyFragment.class.getSimpleName();
    private List<MainBuyBean.DataBean.ContentBean> mBeanList;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * A three-slot window over the first content entry's today_data. It is built in parseData and
     * overwritten in place by runnable. The adapter gets this same list, so notifyItemChanged(0)
     * rebinds with the new entries.
     */
    private List<MainBuyBean.DataBean.ContentBean.TodayDataBean> mTList;
    /**
     * Index of the current group of three in today_data. Group n covers items 3n to 3n+2.
     */
    private int page;
    private ArrayList<String> mImageList;
    /**
     * The banner's pixel height, read once after the first layout pass; 0 until then.
     */
    private int mHeight;

    /**
     * Each run moves to the next group of three and posts itself again. With 7 today items, size/3
     * = 2, so page goes 0 → 1 (items 3–5), then 2 wraps to 0 (items 0–2), and item 6 is never
     * shown.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            page++;
            // Integer division drops any leftover items past the last full group. With 3 to 5
            // items, size/3 is 1, so page always wraps back to 0.
            if (page == mBeanList.get(0).getToday_data().size() / 3) {
                page = 0;
            }
            mTList.set(0, mBeanList.get(0).getToday_data().get(page * 3 + 0));
            mTList.set(1, mBeanList.get(0).getToday_data().get(page * 3 + 1));
            mTList.set(2, mBeanList.get(0).getToday_data().get(page * 3 + 2));
            mAdapter.notifyItemChanged(0);
            // Reposting makes this repeat every 8 seconds until onDestroyView removes the
            // callback.
            mHandler.postDelayed(this, 8000);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_bottom_buy, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // initData runs before any view below is looked up. Its callbacks touch mContent, mError
        // and mRecyclerView, so they must not arrive before initView returns.
        initData();
        mContent = (RelativeLayout) view.findViewById(R.id.content);
        mError = (RelativeLayout) view.findViewById(R.id.error);
        mTopOne = (LinearLayout) view.findViewById(R.id.ll_top_one);
        RoundImageView ivHeader = (RoundImageView) view.findViewById(R.id.header);
        TextView tvSearch = (TextView) view.findViewById(R.id.tvSearch);
        RelativeLayout rlBuy = (RelativeLayout) view.findViewById(R.id.rlBuy);
        ImageView ivBuy = (ImageView) view.findViewById(R.id.ivBuy);

        mTopTwo = (LinearLayout) view.findViewById(R.id.ll_top_two);
        RoundImageView ivHeaderTwo = (RoundImageView) view.findViewById(R.id.headerTwo);
        mRlHeaderTwo = (RelativeLayout) view.findViewById(R.id.rlHeaderTwo);
        mRlSearchTwo = (RelativeLayout) view.findViewById(R.id.rlSearchTwo);
        mRlBuyTwo = (RelativeLayout) view.findViewById(R.id.rlBuyTwo);

        EaseUserUtils.setAvatar(getActivity(), ivHeader, "");
        EaseUserUtils.setAvatar(getActivity(), ivHeaderTwo, "");

        ivHeader.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        rlBuy.setOnClickListener(this);
        mRlHeaderTwo.setOnClickListener(this);
        mRlSearchTwo.setOnClickListener(this);
        mRlBuyTwo.setOnClickListener(this);
        // A click on the error view goes to onClick, which calls initData again.
        mError.setOnClickListener(this);
        //核心recyclerView
        mRecyclerView = (CommonRecyclerView) view.findViewById(R.id.common_recyclerView);
        loadMoreFooterView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
        // The load-more footer starts hidden. onRefresh hides it again, and no code here shows it.
        loadMoreFooterView.setStatus(LoadMoreFooterView.STATUS_GONE);

        // Must come after the rl…Two views are found, because initAnimation uses them as animation
        // targets.
        initAnimation();


    }

    private void initData() {
        if (isFirstLoad) {
            // The dialog is closed in both backSuccessHttp and backFailureHttp under the same
            // request code.
            showWaitDialog();
        }

        String url = "https://shop.example/index.php?g=api2&m=shop&a=index";
        // The POST carries an empty parameter map. The fragment itself is passed as the callback
        // that receives the reply.
        Map<String, String> map = new HashMap<>();
        // HttpStaticApi.HTTP_MAIN_BUY is the request code. backSuccessHttp and backFailureHttp only
        // react to this same value.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, getActivity(), url, map, this, HttpStaticApi.HTTP_MAIN_BUY);
    }

    /**
     * Loads three animators for the buy, search and header parts of the second top bar, delayed 0,
     * 50 and 100 ms, so playTogether runs them staggered from right to left.
     */
    private void initAnimation() {
        Animator oneSet = AnimatorInflater.loadAnimator(getActivity(), R.animator.obja_main_buy_one);
        Animator twoSet = AnimatorInflater.loadAnimator(getActivity(), R.animator.obja_main_buy_two);
        Animator threeSet = AnimatorInflater.loadAnimator(getActivity(), R.animator.obja_main_buy_three);

        oneSet.setTarget(mRlBuyTwo);
        twoSet.setTarget(mRlSearchTwo);
        threeSet.setTarget(mRlHeaderTwo);
        twoSet.setStartDelay(50);
        threeSet.setStartDelay(100);
        mSet = new AnimatorSet();
        mSet.playTogether(oneSet, twoSet, threeSet);
        animatorOver = true;
    }

    /**
     * Adds a global layout listener to mHeader that removes itself on its first call and then
     * reads the banner's height. It must be called after the header is attached, or no layout pass
     * will reach it.
     */
    private void getBannerHeight() {
        ViewTreeObserver observer = mHeader.getViewTreeObserver();//banner
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);//加载一次之后便不再需要监听
                mHeight = mBanner.getHeight();
                System.out.println("banner = " + mHeight);

            }
        });
    }

    //以下是各种回调
    @Override
    public void backSuccessHttp(String data, int method) {
        // Only HTTP_MAIN_BUY is handled; other request codes are ignored.
        switch (method) {
            case HttpStaticApi.HTTP_MAIN_BUY:
                dismissDialog();
                // Any reply that reaches this callback reveals the content and hides the error
                // view, even one with a non-zero status.
                mContent.setVisibility(View.VISIBLE);
                mError.setVisibility(View.GONE);
                LogUtil.e(TAG, data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.getString("msg");
                    int status = jsonObject.getInt("status");
                    // Only status 0 is parsed; any other status shows the server's msg. A missing
                    // msg or status throws JSONException, which shows the error view as a failed
                    // request does.
                    if (status == 0) {
                        parseData(data);
                    } else {
                        ToastUtils.makeShortText(getActivity(), msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The raw reply is passed on, but backFailureHttp ignores it and only shows
                    // the error view.
                    backFailureHttp(data, method);
                }
                break;
        }
    }

    @Override
    public void backFailureHttp(String data, int method) {
        switch (method) {
            case HttpStaticApi.HTTP_MAIN_BUY:
                dismissDialog();
                // Content is hidden and the clickable error view shown, so the user can retry
                // through onClick.
                mContent.setVisibility(View.GONE);
                mError.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Requires at least one content entry whose today_data has at least three items. Fewer entries
     * make the get calls here and in runnable throw IndexOutOfBoundsException.
     */
    private void parseData(String data) {
        MainBuyBean mainBuyBean = GsonUtil.json2Bean(data, MainBuyBean.class);
        mBeanList = mainBuyBean.getData().getContent();
        mTList = new ArrayList<>();
        // Seeds the window with group 0, matching page's initial value of 0.
        for (int i = 0; i < 3; i++) {
            mTList.add(mBeanList.get(0).getToday_data().get(i));
        }

        // The fragment is passed twice, as the ItemClicker and as the BuyCarItemClicker, so
        // adapter clicks come back to the myViewPosition overloads below.
        mAdapter = new MainBottomBuyAdapter(getActivity(), mBeanList, mTList, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setIAdapter(mAdapter);

        mRecyclerView.setOnRefreshListener(this);
        //延迟8000ms
        mHandler.postDelayed(runnable, 8000);
        //顶部Banner等
        List<MainBuyBean.DataBean.BannerBean> banner = mainBuyBean.getData().getBanner();

        // Collects each banner entry's content string as the image list for the banner view.
        mImageList = new ArrayList<>();
        for (int i = 0; i < banner.size(); i++) {
            mImageList.add(banner.get(i).getContent());
        }
        // The header container is passed only to supply layout params (attach is false).
        // addHeaderView attaches the header further down.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.layout_good_detail_app, mRecyclerView.getHeaderContainer(), false);

        mBanner = (GoodDetailBannerView) mHeader.findViewById(R.id.banner);
        mBanner.setList(mImageList, 1);
        mBanner.setOnBannerItemClickListener(new GoodDetailBannerView.OnBannerItemClickListener() {
            @Override
            public void onClick(int position) {
                // For now a banner click only toasts the clicked index.
                Toast.makeText(getActivity(), position + "", Toast.LENGTH_SHORT).show();
            }
        });
        mRecyclerView.addHeaderView(mHeader);

        // Runs after addHeaderView, so the header is attached and will receive the layout pass the
        // listener waits for.
        getBannerHeight();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recomputed from the first visible child on every scroll event instead of summing
                // dy.
                int scrollY = getScrolledDistance();
                // 280dp is converted to pixels, so the switch happens at the same visual depth on
                // every screen density.
                if (scrollY > DpPxUtils.dip2px(getActivity(), 280)) {
                    //向上滑且已到达预定距离
                    mTopTwo.setVisibility(View.VISIBLE);
                    mTopOne.setVisibility(View.GONE);
                    //开始动画,且开始后不准再开启
                    if (animatorOver) {
                        // The guard stops each later scroll event past the threshold from
                        // restarting the set while it plays.
                        mSet.start();
                        animatorOver = false;
                    }
                    mTopOne.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));

                } else {
                    mTopOne.setVisibility(View.VISIBLE);
                    mTopTwo.setVisibility(View.GONE);
                    //取消动画,且取消后准许开启
                    mSet.cancel();
                    animatorOver = true;
                    mTopOne.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the 8-second rotation so the runnable no longer posts itself or touches the
        // adapter after the view is gone.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onRefresh() {
        // No new request is made. The refresh only hides the first top bar and, after 3000 ms,
        // stops the spinner and shows the bar again.
        isFirstLoad = false;
        mTopOne.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setRefreshing(false);

                mTopOne.setVisibility(View.VISIBLE);
            }
        }, 3000);
        loadMoreFooterView.setStatus(LoadMoreFooterView.STATUS_GONE);
    }

    //获取 recyclerView 已滚动的距离
    private int getScrolledDistance() {
        // Assumes every item has the first visible child's height. The result reduces to position
        // × height − decorated bottom. For example, position 2, height 300, bottom 120 gives
        // (3·300 − 120) − 300 = 480.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        //since, we know that only the first visible item and last visible item
        //can be partially displayed
        //so get the first item and measure its top bound
        View firstVisibleItem = mRecyclerView.getChildAt(0);
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int itemHeight = firstVisibleItem.getHeight();
        int firstItemBottom = layoutManager.getDecoratedBottom(firstVisibleItem);

        int realDy = (firstItemPosition + 1) * itemHeight - firstItemBottom;
        return realDy - itemHeight;
    }

    //获取 剩余可下滚距离
    private int getRemainCanScrollDistance() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        View firstVisibleItem = mRecyclerView.getChildAt(0);
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();
        int recyclerViewHeight = mRecyclerView.getHeight();
        int itemHeight = firstVisibleItem.getHeight();
        int firstItemBottom = layoutManager.getDecoratedBottom(firstVisibleItem);
        return (itemCount - firstItemPosition - 1) * itemHeight - recyclerViewHeight + firstItemBottom;
    }

    @Override
    public void onClick(View v) {
        // Each control on the first top bar shares its case with its counterpart on the second
        // bar, so both bars behave the same.
        switch (v.getId()) {
            case R.id.tvSearch:
            case R.id.rlSearchTwo:
                ToastUtils.makeShortText(getActivity(), "center search");
                startActivity(new Intent(getActivity(), MainBuySearchActivity.class));
                break;
            case R.id.header:
            case R.id.rlHeaderTwo:
                // The avatar buttons only show a toast; no screen is opened.
                ToastUtils.makeShortText(getActivity(), "left header");

                break;
            case R.id.rlBuy:
            case R.id.rlBuyTwo:
                ToastUtils.makeShortText(getActivity(), "right car");
                startActivity(new Intent(getActivity(), RadarSearchActivity.class));
                break;
            case R.id.error:
                // Retries the same request. The wait dialog appears only while isFirstLoad is
                // still true.
                initData();
                break;
        }
    }

    @Override
    public void myClick(View view, int type) {

    }

    @Override
    public void myViewPosition(int position, int type) {
        // Only type 0 reacts. The toast shows position + 2 as the layout position next to the raw
        // position.
        switch (type) {
            case 0:
                Toast.makeText(getActivity(), "点击layoutPosition = " + (position + 2) + "实际为" + position + "的发现美好事物", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void myViewPosition(View view, int position, int type) {
        switch (type) {
            case 0:
                Toast.makeText(getActivity(), "点击layoutPosition = " + type + "  的 内部 第" + position + "个item", Toast.LENGTH_SHORT).show();
                // position indexes mTList, so it must be 0 to 2. The product opened is whichever
                // item runnable last placed in that slot.
                startActivity(new Intent(getActivity(), GoodDetailActivity.class).putExtra("g_id", mTList.get(position).getG_id()));
                break;
            case 1:
                Toast.makeText(getActivity(), "点击layoutPosition = " + type + "  的 内部 第" + position + "的发现好物", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void myViewPosition(int storePosition, int productPosition, int type) {
        // Types 1 and 2 show the same toast, built from the store and product positions.
        switch (type) {
            case 1:
                Toast.makeText(getActivity(), "点击layoutPosition = " + type + "  的 内部 第" + storePosition + "的第" + productPosition + "个", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getActivity(), "点击layoutPosition = " + type + "  的 内部 第" + storePosition + "的第" + productPosition + "个", Toast.LENGTH_SHORT).show();

                break;
        }
    }
}
