/*
 * Draws a radar ripple behind the layout's children. The constructor adds four centred 64 dp
 * circle views and one AnimatorSet that grows each circle to six times its size while fading it
 * out, with each ripple starting a quarter cycle after the one before. startRippleAnimation shows
 * the circles and starts the set, and stopRippleAnimation ends it and hides them. The running flag
 * makes repeated calls harmless, and detaching stops the animation.
 */
package com.selnerex.biyoulan.myview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnerex.biyoulan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout with circles centred behind its children that, once started, keep growing and
 * fading out one after another (a radar ripple).
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 4;
    private static final int DURATION = 3000;
    private static final float SCALE = 6f;

    private final List<View> ripples = new ArrayList<View>();
    private AnimatorSet animatorSet;
    /**
     * Guards start and stop, so the set is not restarted while it runs or ended twice.
     */
    private boolean running;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.app));
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Each ripple draws the largest circle that fits its square bounds, in the app colour;
            // the growth comes from the scale animators, not from onDraw.
            View ripple = new View(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    float r = Math.min(getWidth(), getHeight()) / 2f;
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
                }
            };
            ripple.setVisibility(INVISIBLE);
            ripple.setAlpha(0f);
            LayoutParams lp = new LayoutParams(size, size);
            lp.addRule(CENTER_IN_PARENT, TRUE);
            // Added at indices 0 to 3 in the constructor, before any children from the layout, so
            // the ripples are drawn beneath them.
            addView(ripple, i, lp);
            ripples.add(ripple);
            // Staggers the four ripples across one cycle: 3000 * i / 4 gives 0, 750, 1500 and 2250
            // ms. The cast to long happens before the multiplication.
            long delay = (long) DURATION * i / RIPPLE_COUNT;
            // Over 3 s a ripple grows from 64 dp to 384 dp across while its alpha falls from 0.6
            // to 0.
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 1f, SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 1f, SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "alpha", 0.6f, 0f), delay));
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    /**
     * Makes an animator loop forever from its start value. The start delay postpones only the
     * first run, so the stagger carries into every later cycle.
     */
    private static ObjectAnimator repeat(ObjectAnimator a, long delay) {
        a.setRepeatCount(ValueAnimator.INFINITE);
        a.setRepeatMode(ValueAnimator.RESTART);
        a.setDuration(DURATION);
        a.setStartDelay(delay);
        return a;
    }

    public void startRippleAnimation() {
        if (running) {
            return;
        }
        for (View ripple : ripples) {
            ripple.setVisibility(VISIBLE);
        }
        animatorSet.start();
        running = true;
    }

    public void stopRippleAnimation() {
        if (!running) {
            return;
        }
        // Stops all the animators before the ripples are hidden.
        animatorSet.end();
        for (View ripple : ripples) {
            ripple.setVisibility(INVISIBLE);
        }
        running = false;
    }

    public boolean isRippleAnimationRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
