/*
 * Shows a swipeable first-run guide of full-screen images, one page per entry in PAGES, built
 * lazily by an inline PagerAdapter. A page-change listener shows the start button only on the last
 * page. Tapping the button asks SpUtil to set is_first to false in account_info, opens
 * NewLoginActivity and ends this screen.
 */
package com.selnerex.biyoulan.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.login.NewLoginActivity;
import com.selnerex.biyoulan.utils.SpUtil;

/** The first-run guide: three pages; the last one's button ends the first run and opens the welcome screen. */
public class GuideUIActivity extends BaseActivity {
	/**
	 * The page count and the last page's index both follow this array's length, so adding a
	 * drawable adds a page.
	 */
	private static final int[] PAGES = {R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager vp = (ViewPager) findViewById(R.id.vp_guide);
		final TextView start = (TextView) findViewById(R.id.tv_guide_start);
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own ImageView, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(GuideUIActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageResource(PAGES[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This runs only on a page change, so before any swipe the button keeps its layout
				// visibility; with three pages it shows at position 2.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpUtil.init(GuideUIActivity.this, "account_info", Context.MODE_APPEND).putBoolean("is_first", false);
				startActivity(new Intent(GuideUIActivity.this, NewLoginActivity.class));
				// Ending the guide means Back from the next screen does not return here.
				finish();
			}
		});
	}
}
