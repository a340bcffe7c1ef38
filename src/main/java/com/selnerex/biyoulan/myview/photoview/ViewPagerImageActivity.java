/*
 * Shows a list of image URLs from the starting intent as swipeable full-screen pages. onCreate
 * reads the extras and builds a PagerAdapter that creates one ImageView per page and loads it with
 * Glide. It also adds a page listener that keeps the "n/total" label in step with the current
 * page; showIndex is the one place the label is written.
 */
package com.selnerex.biyoulan.myview.photoview;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image browser: the URLs of extra {@code image_urls} (ArrayList&lt;String&gt;) in a ViewPager,
 * starting at extra {@code image_index}, with "n/total" below. A tap on an image closes it.
 */
public class ViewPagerImageActivity extends BaseActivity {

    private List<String> urls;
    private TextView tvIndex;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_image);
        Object extra = getIntent().getSerializableExtra("image_urls");
        // A missing extra, or one that is not a List, leaves an empty list: the pager then has no
        // pages and the label stays blank.
        urls = extra instanceof List ? (List<String>) extra : new ArrayList<String>();
        int index = getIntent().getIntExtra("image_index", 0);
        tvIndex = (TextView) findViewById(R.id.tv_image_index);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_images);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ViewPagerImageActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back();
                    }
                });
                // A URL that fails to load shows request_default instead.
                Glide.with(ViewPagerImageActivity.this).load(urls.get(position)).error(R.drawable.request_default).into(iv);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An index of 0, a negative one or one past the end keeps the pager on the first page;
        // false jumps there without a scroll animation.
        if (index > 0 && index < urls.size()) {
            pager.setCurrentItem(index, false);
        }
        // Writes the label for the start page too, since staying on page 0 reports no page change.
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Positions are 0-based and the label is 1-based: position 2 of 5 URLs shows "3/5".
        tvIndex.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }
}
