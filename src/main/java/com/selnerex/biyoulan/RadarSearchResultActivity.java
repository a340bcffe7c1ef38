/*
 * Shows a radar search result list built from ten locally made rows, adds ten more rows three
 * seconds after each load-more request the footer accepts, and offers a drop-down popup that jumps
 * to main tabs or a brand page. onCreate calls initView, which fills mList, hands that same list
 * to the adapter and wires the back button, the top-right icon and the load-more listener to this
 * activity. The popup's shop entry reads mInfo, which onResume refreshes from UserInfo. Row clicks
 * arrive through myViewPosition and only show a toast.
 */
package com.selnerex.biyoulan;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnerex.biyoulan.adapter.RadarSearchResultAdapter;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.RadarSearchResultBean;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.geek.BrandShowActivity;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;
import com.selnerex.biyoulan.myview.refresh.LoadMoreFooterView;
import com.selnerex.biyoulan.myview.refresh.OnLoadMoreListener;
import com.selnerex.biyoulan.utils.DpPxUtils;
import com.selnerex.biyoulan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RadarSearchResultActivity extends BaseActivity  implements View.OnClickListener, ItemClicker,OnLoadMoreListener {


    private CommonRecyclerView mRecyclerView;
    /**
     * Backing list shared with mAdapter; rows appended here appear on screen only after
     * notifyDataSetChanged, as onLoadMore does.
     */
    private List<RadarSearchResultBean> mList;
    private RadarSearchResultAdapter mAdapter;
    /**
     * Set in onResume, so it is read again each time the activity returns to the foreground.
     */
    private UserInfo mInfo;
    /**
     * Taken from the recycler view after the load-more listener is set; onLoadMore reads and
     * changes its status.
     */
    private LoadMoreFooterView loadMoreFooterView;
    private ImageView mIvMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_radar_search_result);
        initView();
    }

    private void initView() {
        TextView back = (TextView) findViewById(R.id.ib_baseact_back);
        TextView center = (TextView) findViewById(R.id.tv_baseact_center);
        mIvMore = ((ImageView) findViewById(R.id.top_right));
        mIvMore.setImageResource(R.drawable.geek_exit);
        mRecyclerView = ((CommonRecyclerView) findViewById(R.id.recyclerView));
        // Inflated with a null parent, so the header root's XML layout parameters are not applied;
        // it is added as a header before the adapter is set.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_radar_search_header, null);

        mRecyclerView.addHeaderView(header);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        // Ten placeholder rows whose names and phone strings are built by appending the index 0 to
        // 9 to fixed prefixes.
        for (int i=0;i<10;i++){
            RadarSearchResultBean bean=new RadarSearchResultBean();
            bean.setHeader("");
            bean.setName("极小享"+i);
            bean.setPhone("1501234560"+i);
            mList.add(bean);

        }

        // The activity is passed as the ItemClicker, so row callbacks land in myClick and
        // myViewPosition below.
        mAdapter = new RadarSearchResultAdapter(this,mList,this);
        mRecyclerView.setIAdapter(mAdapter);

        mRecyclerView.setOnLoadMoreListener(this);
        loadMoreFooterView = mRecyclerView.getLoadMoreFooterView();

        back.setOnClickListener(this);
        mIvMore.setOnClickListener(this);

        center.setText("雷达找人");
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the top-right icon are registered with this listener; any other
        // id falls through and does nothing.
        switch (v.getId()){
            case R.id.ib_baseact_back:
                back();
                break;
            case R.id.top_right:
                showPopupWindow(mIvMore);

                break;
        }
    }

    /**
     * Builds the popup on every call, so each tap creates a new window with fresh listeners.
     */
    public void showPopupWindow(View parent) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.alert_exit, null);
        TextView home = (TextView) layout.findViewById(R.id.tv_shouye);
        TextView geek = (TextView) layout.findViewById(R.id.tv_geek);
        TextView shop = (TextView) layout.findViewById(R.id.tv_shop);

        // Measuring with UNSPECIFIED specs lets the layout report its natural size, which then
        // becomes the fixed popup width and height.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        layout.measure(w, h);
        int height = layout.getMeasuredHeight();
        int width = layout.getMeasuredWidth();
        final PopupWindow pop = new PopupWindow(layout, width,
                height);
        pop.setFocusable(true);

        // Alpha is set to 1.0 here and again on dismiss, so the activity window stays fully opaque
        // while the popup shows.
        WindowManager.LayoutParams lp =
                getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        Drawable drawable = new BitmapDrawable(null, "");
        pop.setBackgroundDrawable(drawable);
        int dpY = DpPxUtils.dip2px(this, 5);
        // Anchored below the icon, shifted 100 px to the right and 5 dp down, converted to pixels
        // by DpPxUtils.
        pop.showAsDropDown(parent, 100, dpY);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp =
                        getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home and geek entries both reopen MainActivity with setTabSelection passed as a
                // string, "0" here and "3" for geek; each dismisses the popup after starting it.
                startActivity(new Intent(getApplicationContext(),MainActivity.class).putExtra("setTabSelection","0"));
                pop.dismiss();
            }
        });
        geek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),MainActivity.class).putExtra("setTabSelection","3"));
                pop.dismiss();
            }
        });
        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, BrandShowActivity.class);
                // Reads mInfo as set in onResume; the brand page receives that user's sel_id.
                intent.putExtra("sel_id", mInfo.getSel_id());
                startActivity(intent);

                pop.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInfo=UserInfo.instance(this);
    }

    @Override
    public void myClick(View view, int position) {

    }

    @Override
    public void myViewPosition(int position, int itemViewType) {
        // Type 0 is the whole row, 1 the avatar and 2 the private chat button; each shows the
        // position in a toast, and other types are ignored.
        switch (itemViewType) {
            case 0://item点击
                ToastUtils.makeShortText(this, "position = " + position + "item");
                break;
            case 1://头像点击
                ToastUtils.makeShortText(this, "position = " + position + "头像");
                break;
            case 2://私聊点击
                ToastUtils.makeShortText(this, "position = " + position + "私聊");
                break;
        }
    }

    @Override
    public void myViewPosition(View view, int position, int itemViewType) {

    }

    /**
     * Created on the main thread when the activity is constructed, so the runnable posted in
     * onLoadMore also runs there and can touch mList and mAdapter.
     */
    private Handler mHandler=new Handler();
    @Override
    public void onLoadMore(View loadMoreView) {
        //only when more can be loaded and there is already data does the footer switch state.
        if (loadMoreFooterView.canLoadMore() && mAdapter.getItemCount() > 0) {
            //start to load the more data.
            loadMoreFooterView.setStatus(LoadMoreFooterView.STATUS_LOADING);
        } else {
            return;
        }

        // This runs only when the footer check above passes. After 3000 ms it appends ten rows,
        // sets the footer back to STATUS_GONE and redraws the whole list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Appends ten more rows to the shared list; their names carry a "more" suffix so
                // they differ from the first ten.
                for (int i=0;i<10;i++){
                    RadarSearchResultBean bean=new RadarSearchResultBean();
                    bean.setHeader("");
                    bean.setName("极小享more"+i);
                    bean.setPhone("1501234560"+i);
                    mList.add(bean);

                }

                loadMoreFooterView.setStatus(LoadMoreFooterView.STATUS_GONE);
                mAdapter.notifyDataSetChanged();
            }
        },3000);

    }



}
