/*
 * Each draw makes two passes over the paired timestamp and temperature lists. The first finds
 * their bounds, and the second maps each pair into the padded view area to build the curve and its
 * filled area, then marks the newest value with a dot and a label. The setters only store their
 * value and request a redraw.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.solronix.phone.cpucoolmaster.cpuguard.CpuGuard;
import com.solronix.phone.cpucoolmaster.utils.TemperatureUtils;

import java.util.Iterator;

/**
 * Draws CpuGuard.CpuHistory's temperatures over time: the curve, the area under it, and the last
 * value in the current unit. NORMAL paints it green, ABNORMAL red.
 */
public class CPUPathView extends View {

    public enum PathState {
        NORMAL(Color.rgb(0x66, 0xBB, 0x6A)),
        ABNORMAL(Color.rgb(0xEF, 0x53, 0x50));

        /**
         * The stroke colour; the fill reuses it with a lowered alpha in onDraw.
         */
        final int color;

        PathState(int color) {
            this.color = color;
        }
    }

    private CpuGuard.CpuHistory history;
    private PathState state = PathState.NORMAL;
    private final Path line = new Path();
    private final Path area = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CPUPathView(Context context) {
        this(context, null);
    }

    public CPUPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        areaPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
    }

    public void setTempDatas(CpuGuard.CpuHistory history) {
        this.history = history;
        invalidate();
    }

    public void setPathState(PathState state) {
        this.state = state;
        invalidate();
    }

    /**
     * Does not invalidate; the next onDraw returns early because history is null.
     */
    public void release() {
        history = null;
        line.reset();
        area.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (history == null || history.timestamps == null || history.temperatures == null) {
            return;
        }
        // Pairs are taken in list order and a longer list's extra entries are ignored; fewer than
        // two points cannot make a line.
        int count = Math.min(history.timestamps.size(), history.temperatures.size());
        if (count < 2) {
            return;
        }
        long firstTime = Long.MAX_VALUE, lastTime = Long.MIN_VALUE;
        double minTemp = Double.MAX_VALUE, maxTemp = -Double.MAX_VALUE, lastTemp = 0;
        Iterator<Long> times = history.timestamps.iterator();
        Iterator<Double> temps = history.temperatures.iterator();
        for (int i = 0; i < count; i++) {
            long t = times.next();
            double temp = temps.next();
            firstTime = Math.min(firstTime, t);
            lastTime = Math.max(lastTime, t);
            minTemp = Math.min(minTemp, temp);
            maxTemp = Math.max(maxTemp, temp);
            lastTemp = temp;
        }
        // 2 degrees of room above and below the curve
        minTemp -= 2;
        // With these margins the divisor maxTemp - minTemp is at least 4: a flat series at 40
        // gives 38 to 42 and is drawn halfway up.
        maxTemp += 2;
        // At least 1 ms, so equal timestamps do not divide by zero.
        float span = Math.max(1, lastTime - firstTime);

        float left = getPaddingLeft() + 4 * density;
        float right = getWidth() - getPaddingRight() - 4 * density;
        // Leaves room above the plot for the label drawn over the last point.
        float top = getPaddingTop() + textPaint.getTextSize() + 8 * density;
        float bottom = getHeight() - getPaddingBottom() - 2 * density;
        if (right <= left || bottom <= top) {
            return;
        }

        line.reset();
        area.reset();
        float x = left, y = bottom;
        times = history.timestamps.iterator();
        temps = history.temperatures.iterator();
        for (int i = 0; i < count; i++) {
            // x is scaled from the earliest time and y from minTemp upward; after the loop x and y
            // hold the last point.
            x = left + (times.next() - firstTime) / span * (right - left);
            y = (float) (bottom - (temps.next() - minTemp) / (maxTemp - minTemp) * (bottom - top));
            if (i == 0) {
                line.moveTo(x, y);
                // The fill starts on the bottom edge under the first point and is closed back down
                // at the last x.
                area.moveTo(x, bottom);
            }
            line.lineTo(x, y);
            area.lineTo(x, y);
        }
        area.lineTo(x, bottom);
        area.close();

        linePaint.setColor(state.color);
        areaPaint.setColor(state.color);
        // Set after setColor, which also sets the alpha from the colour.
        areaPaint.setAlpha(0x50);
        canvas.drawPath(area, areaPaint);
        canvas.drawPath(line, linePaint);
        canvas.drawCircle(x, y, 3 * density, textPaint);

        // The last temperature is passed in tenths, rounded: 41.26 becomes 413; the two returned
        // strings are joined as the label.
        String[] temp = TemperatureUtils.formatTemperature(getContext(), (int) Math.round(lastTemp * 10));
        String label = temp[0] + temp[1];
        // Centred on the last point but kept inside the plot; when the label is wider than the
        // plot, the left edge wins because max is applied last.
        float labelX = Math.max(left, Math.min(x - textPaint.measureText(label) / 2, right - textPaint.measureText(label)));
        canvas.drawText(label, labelX, y - 6 * density, textPaint);
    }
}
