/*
 * Shows two pages in a ViewPager, MyCollectionFragment then MyFocusFragment, with two text tabs
 * and a sliding underline. A tab click sets the pager's page, and the pager's callbacks move the
 * underline during a swipe and recolor the tabs when a page settles. currentIndex, updated in
 * onPageSelected, tells onPageScrolled which page the swipe started from. screenWidth, set in
 * initTabLineWidth, makes the underline half the screen wide and scales its margin.
 */
package com.selnerex.biyoulan.personalcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.FragmentAdapter;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.personalcenter.collection.MyCollectionFragment;
import com.selnerex.biyoulan.personalcenter.collection.MyFocusFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MySmallClassActivity  extends BaseActivity implements View.OnClickListener{

    private TextView tv_love;
    private ImageView iv_comment_back;
    private TextView tv_myfoucs;
    /**
     * The parent must be a LinearLayout, since this view's layout params are cast to
     * LinearLayout.LayoutParams.
     */
    private RelativeLayout mTabLineIv; // 滑动条
    private ViewPager mPageVp;
    /**
     * Page the user was on before the current swipe; starts at 0, matching setCurrentItem(0).
     */
    private int currentIndex;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Display width in pixels; it stays zero until initTabLineWidth runs at the end of onCreate.
     */
    private int screenWidth;
    private MyCollectionFragment myCollectionFragment;
    private MyFocusFragment myFocusFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysmallclass);
        // Views must be found before init and addListener use them, and initTabLineWidth needs the
        // tab line found.
        findById();
        init();
        addListener();
        initTabLineWidth();
    }

    @Override
    public void initTopBar() {

    }

    private void addListener() {
        tv_love.setOnClickListener(this);
        tv_myfoucs.setOnClickListener(this);
        iv_comment_back.setOnClickListener(this);
    }

    private void findById() {
        tv_love= (TextView) findViewById(R.id.tv_love);
        iv_comment_back= (ImageView) findViewById(R.id.iv_back);

        tv_myfoucs= (TextView) findViewById(R.id.tv_myfoucs);
        mTabLineIv= (RelativeLayout) findViewById(R.id.layout_tab_line);
        mPageVp= (ViewPager) findViewById(R.id.id_page_vp);
    }


    private void init() {
        myCollectionFragment = new MyCollectionFragment();
        myFocusFragment=new MyFocusFragment();

            // The order here fixes the page indices: 0 is the collection page and 1 the focus
            // page, matching the tab handlers.
            mFragmentList.add(myCollectionFragment);
            mFragmentList.add(myFocusFragment);


        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),mFragmentList);

        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionoffest,int positionoffsetpx) {


                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mTabLineIv.getLayoutParams();
                Log.e("offset:", positionoffest + "");

                // Each branch turns the swipe offset into a margin in half-screen steps: with
                // screenWidth 1080 and a swipe from page 0 halfway right (offset 0.5), leftMargin
                // is 0.5*540 + 0 = 270.
                if (currentIndex == 0 && position == 0) { //0->1
                    lp.leftMargin = (int)(positionoffest * (screenWidth*1.0/2) + currentIndex*(screenWidth/2));

                } else if (currentIndex == 1 && position == 0) { //1->0
                    // Swiping from page 1 back to page 0 reports position 0; at offset 0.25 the
                    // margin is -(0.75)*540 + 540 = 135, and it moves toward 0 as the offset
                    // falls.
                    lp.leftMargin = (int)(-(1 - positionoffest) * (screenWidth*1.0/2) + currentIndex*(screenWidth/2));

                }else if (currentIndex == 1 && position == 1) { //1->2
                    lp.leftMargin = (int)(positionoffest * (screenWidth*1.0/2) +currentIndex*(screenWidth/2));
                }
                else if (currentIndex == 2 && position == 1) { //2->1
                    lp.leftMargin = (int)(-(1 - positionoffest) * (screenWidth*1.0/2) +currentIndex*(screenWidth/2));
                }


                // Setting the params again lays the view out with the new margin; when no branch
                // matches, the previous margin is applied unchanged.
                mTabLineIv.setLayoutParams(lp);

            }

            @Override
            public void onPageSelected(int pager) {
                // Both tabs turn grey first and then only the selected one turns red, so exactly
                // one tab stays highlighted.
                resetTextView();
                switch (pager) {
                    case 0:
                        tv_love.setTextColor(Color.parseColor("#e81941"));
                        break;
                    case 1:
                        tv_myfoucs.setTextColor(Color.parseColor("#e81941"));
                        break;

                }
                // Updated after recoloring, so the next swipe computes its margin from the page
                // that just settled.
                currentIndex = pager;
            }
        });
    }

    /**
     * 设置滑动条的宽度为屏幕的1/2(根据ViewPager的个数设置)
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dpMetrics);
        // The full display width is used, so the underline math assumes the tab row spans the
        // screen.
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // Half the width for two tabs: with 1080 pixels the line is 540 wide.
        lp.width = screenWidth / 2;
        mTabLineIv.setLayoutParams(lp);
    }

    private void resetTextView() {
        tv_love.setTextColor(Color.parseColor("#666666"));
        tv_myfoucs.setTextColor(Color.parseColor("#666666"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_love:
                // Colors are set right away; a page change that follows also fires onPageSelected,
                // which applies the same colors and updates currentIndex.
                tv_love.setTextColor(Color.parseColor("#e81941"));
                tv_myfoucs.setTextColor(Color.parseColor("#666666"));
                mPageVp.setCurrentItem(0);

                break;
            case R.id.tv_myfoucs:
                tv_myfoucs.setTextColor(Color.parseColor("#e81941"));
                tv_love.setTextColor(Color.parseColor("#666666"));

                mPageVp.setCurrentItem(1);

                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause below to report the session to Umeng analytics.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
