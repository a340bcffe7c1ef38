/*
 * Runs an image carousel. setList copies the items into the shared list, builds a fresh
 * BannerAdapter that reads that list and the style, rebuilds the dot row and restarts the timer. A
 * page-change listener repaints the dots. The advance runnable is posted on the main-thread
 * handler only while the view is attached and there are at least two items; it moves the pager on
 * and reposts itself. Attaching restarts the timer and detaching cancels it, so the carousel
 * pauses while off screen.
 */
package com.selnerex.biyoulan.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.selnerex.biyoulan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a ViewPager of images with a row of dots below, turning to the next image every
 * 4 seconds while shown. Items are image URLs (String) or drawable ids (Integer).
 */
public class GoodDetailBannerView extends FrameLayout {

    /**
     * Receives the index of the tapped page within the list last given to setList.
     */
    public interface OnBannerItemClickListener {
        void onClick(int position);
    }

    private static final long INTERVAL = 4000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> items = new ArrayList<Object>();
    private int style;
    private OnBannerItemClickListener listener;

    /**
     * Moves to the next page with animation, wrapping from the last page back to the first: with 3
     * items, page 2 goes to (2 + 1) % 3 = 0. It reposts itself every time, even with one item, so
     * only removeCallbacks in restart or onDetachedFromWindow ends the loop.
     */
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public GoodDetailBannerView(Context context) {
        this(context, null);
    }

    public GoodDetailBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        int pad = dp(8);
        dots.setPadding(pad, pad, pad, pad);
        // Added after the pager, so the dot row is drawn over the bottom edge of the images.
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /**
     * Shows these images. style 0 (home) and 1 (shop) crop the images to fill the banner; style 2 (the
     * welcome pages) shows them whole, stretched to the banner.
     */
    public void setList(ArrayList<?> list, int style) {
        // Set before the adapter is created, because instantiateItem reads the style as each page
        // is built.
        this.style = style;
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // A new adapter makes the pager drop its old pages and start again at page 0, which
        // matches markDot(0) below.
        pager.setAdapter(new BannerAdapter());
        dots.removeAllViews();
        // The items.size() > 1 test makes no dots at all for zero or one item, so markDot then
        // finds no children and does nothing.
        for (int i = 0; items.size() > 1 && i < items.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        markDot(0);
        // Cancels any pending advance first, so repeated setList calls never leave two timers
        // running.
        restart();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    /** Without an exact height the banner is half as high as it is wide. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width of 1080 px with WRAP_CONTENT height (AT_MOST 800) gives min(540, 800) =
        // 540, and an UNSPECIFIED height gives 540.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(widthMeasureSpec) / 2;
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Gives every dot a new oval drawable, white for the selected page and translucent white for
     * the rest; a position past the last dot leaves them all translucent.
     */
    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            dots.getChildAt(i).setBackground(d);
        }
    }

    private void restart() {
        handler.removeCallbacks(advance);
        // The isAttachedToWindow test stops a setList made before attachment from starting the
        // timer; onAttachedToWindow starts it then instead.
        if (items.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(advance, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the loop so the handler holds no pending post for this view while it is off
        // screen.
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    /**
     * Converts density-independent pixels to whole pixels, truncating the result: 7 dp on a screen
     * of density 3.0 is 21 px.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = new ImageView(getContext());
            // Style 2 stretches the image to the page with FIT_XY; any other value crops it,
            // centred, to fill the page.
            iv.setScaleType(style == 2 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
            // The listener field is read at click time, so a listener set after setList still gets
            // clicks; the position is the one captured when the page was built.
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
            Object item = items.get(position);
            // Integer items are drawable resource ids. Anything else is turned into a string and
            // loaded by Glide, which shows request_default if the load fails.
            if (item instanceof Integer) {
                iv.setImageResource((Integer) item);
            } else {
                Glide.with(getContext()).load(String.valueOf(item)).error(R.drawable.request_default).into(iv);
            }
            // The ImageView itself is returned as the page key, which is why isViewFromObject
            // compares by identity.
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
