/*
 * Plots two integer series as lines over a shared x axis. onMeasure defaults the height to 200 dp.
 * onDraw lays out a plot area inside fixed margins and draws one grid line per y label. It spaces
 * the points evenly by the longest of the two series and the x labels, then calls drawSeries once
 * per series with the same x step and value-to-pixel factor. The public fields are read on every
 * draw, so changes to them show at the next redraw.
 */
package com.selnerex.biyoulan.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of two series over the same days: "this" (drawn red) and "last" (drawn blue). The caller
 * sets the x labels {@link #xTitles}, the y maximum {@link #y} and the y tick labels
 * {@link #yTitlesStrings} (top to bottom), then hands the series in, each of which redraws.
 */
public class StatscsView extends View {

    /**
     * One label per point; labels are thinned out when drawn, and null entries are skipped.
     */
    public String[] xTitles = new String[0];
    /**
     * The value drawn at the top grid line; zero or below makes the chart use its largest data
     * value instead.
     */
    public int y = 50;
    /**
     * Used only as label text; the line positions come from y, not from these numbers.
     */
    public int[] yTitlesStrings = new int[]{50, 40, 30, 20, 10, 0};

    private List<Integer> thisData = new ArrayList<Integer>();
    private List<Integer> lastData = new ArrayList<Integer>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public StatscsView(Context context) {
        this(context, null);
    }

    public StatscsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        gridPaint.setColor(0xFFE0E0E0);
        gridPaint.setStrokeWidth(1);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /** The total series (red). */
    public void updateThisData(List<Integer> data) {
        thisData = data == null ? new ArrayList<Integer>() : data;
        invalidate();
    }

    /** The active series (blue). */
    public void updateLastData(List<Integer> data) {
        lastData = data == null ? new ArrayList<Integer>() : data;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Takes the width as given and asks for 200 dp of height, which an exact height spec
        // overrides.
        setMeasuredDimension(w, resolveSize((int) dp(200), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The margins leave room for the y labels on the left and the x labels below.
        float left = dp(36), top = dp(12), right = getWidth() - dp(16), bottom = getHeight() - dp(24);
        if (right <= left || bottom <= top) {
            return;
        }
        int ticks = yTitlesStrings == null ? 0 : yTitlesStrings.length;
        for (int i = 0; i < ticks; i++) {
            // Spreads the lines evenly from top to bottom: with 6 labels the i-th line sits i / 5
            // of the way down, and a single label goes at the bottom.
            float ly = ticks == 1 ? bottom : top + (bottom - top) * i / (ticks - 1);
            canvas.drawLine(left, ly, right, ly, gridPaint);
            String label = String.valueOf(yTitlesStrings[i]);
            // Right-aligns the label 4 dp left of the plot and lowers it by a third of the text
            // size, so it sits roughly centred on its line.
            canvas.drawText(label, left - dp(4) - textPaint.measureText(label), ly + textPaint.getTextSize() / 3, textPaint);
        }
        int n = Math.max(Math.max(thisData.size(), lastData.size()), xTitles == null ? 0 : xTitles.length);
        if (n == 0) {
            return;
        }
        // Example: 7 points on a 300 px wide plot give a step of 50 px; a single point sits at the
        // left edge.
        float step = n == 1 ? 0 : (right - left) / (n - 1);
        // Draws about six x labels at most: 30 points give ceil(30 / 6) = 5, so labels 0, 5, ...
        // 25 are drawn.
        int labelEvery = Math.max(1, (int) Math.ceil(n / 6.0));
        for (int i = 0; xTitles != null && i < xTitles.length; i += labelEvery) {
            if (xTitles[i] != null) {
                float w = textPaint.measureText(xTitles[i]);
                // Centres the label under its point but keeps it within the view's width.
                float x = Math.min(Math.max(left + step * i - w / 2, 0), getWidth() - w);
                canvas.drawText(xTitles[i], x, bottom + dp(16), textPaint);
            }
        }
        // With y = 50 and a plot 200 px high, each unit is 4 px, so a value of 25 is drawn 100 px
        // above the bottom; values over y go above the top line.
        float max = y;
        if (max <= 0) {
            for (Integer v : thisData) max = Math.max(max, v == null ? 0 : v);
            for (Integer v : lastData) max = Math.max(max, v == null ? 0 : v);
            max = Math.max(max, 1);
        }
        drawSeries(canvas, thisData, 0xFFE53935, left, bottom, step, (bottom - top) / max);
        drawSeries(canvas, lastData, 0xFF1E88E5, left, bottom, step, (bottom - top) / max);
    }

    /**
     * Null values plot as 0. Each point gets a small ring drawn with the stroke paint, and the
     * path joins the points in order.
     */
    private void drawSeries(Canvas canvas, List<Integer> data, int color, float left, float bottom, float step, float unit) {
        if (data.isEmpty()) {
            return;
        }
        linePaint.setColor(color);
        path.reset();
        for (int i = 0; i < data.size(); i++) {
            float v = data.get(i) == null ? 0 : data.get(i);
            float px = left + step * i, py = bottom - v * unit;
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
            canvas.drawCircle(px, py, dp(2), linePaint);
        }
        canvas.drawPath(path, linePaint);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
