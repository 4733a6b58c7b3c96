/*
 * refreshTask reposts itself through postDelayed after each run. start runs it at once, and the
 * chain continues until stop removes the pending post. Each run copies the tail of CpuGuard's
 * temperature list, invalidates and passes the current temperature to the listener. onDraw scales
 * those samples between their min and max.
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
import com.solronix.phone.cpucoolmaster.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The live CPU temperature curve of the main screen. While started it reads CpuGuard's history
 * every two seconds, draws its latest samples and tells the listener the current temperature.
 */
public class RealTimeCurveView extends View {

    public interface CpuStatusChangeListener {
        void onCpuTemperatureChanged(double temperature);
    }

    private static final long REFRESH_INTERVAL = 2000L;
    // The curve shows at most this many of the latest samples.
    private static final int MAX_POINTS = 60;
    // The vertical scale spans at least this many degrees, so small changes stay small.
    private static final double MIN_RANGE = 4.0;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Path linePath = new Path();
    private final Path fillPath = new Path();
    /**
     * Only ever replaced with a new copy, never edited in place, so onDraw reads one whole
     * snapshot.
     */
    private List<Double> temperatures = new ArrayList<>();
    private CpuStatusChangeListener listener;
    private boolean running;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
            postDelayed(this, REFRESH_INTERVAL);
        }
    };

    public RealTimeCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dip2px(context, 2));
        linePaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x33FFFFFF);
        gridPaint.setColor(0x22FFFFFF);
    }

    public void setCpuStatusChangeListener(CpuStatusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the history now and then every two seconds until stop.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        // Clears any pending post, so only the chain started here continues.
        removeCallbacks(refreshTask);
        refreshTask.run();
    }

    public void stop() {
        running = false;
        removeCallbacks(refreshTask);
    }

    private void refresh() {
        CpuGuard cpuGuard = CpuGuard.getInstance();
        List<Double> history = cpuGuard.getTemperatureList();
        // With 75 samples, from is 15 and the last 60 are kept; with 30 samples, from is 0 and all
        // are kept.
        int from = Math.max(0, history.size() - MAX_POINTS);
        temperatures = new ArrayList<>(history.subList(from, history.size()));
        invalidate();
        if (listener != null) {
            listener.onCpuTemperatureChanged(cpuGuard.getCurrentTemperature());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        // Inset by the stroke width at the top and bottom so the line is not clipped at the
        // highest and lowest readings.
        float top = getPaddingTop() + linePaint.getStrokeWidth();
        float width = getWidth() - getPaddingRight() - left;
        float bottom = getHeight() - getPaddingBottom() - linePaint.getStrokeWidth();
        float height = bottom - top;

        for (int i = 0; i <= 4; i++) {
            float y = top + height * i / 4;
            canvas.drawLine(left, y, left + width, y, gridPaint);
        }

        int count = temperatures.size();
        // At least two points are needed, because x is divided by count − 1.
        if (count < 2 || width <= 0 || height <= 0) {
            return;
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (double t : temperatures) {
            min = Math.min(min, t);
            max = Math.max(max, t);
        }
        // Readings from 40.0 to 41.0 span only 1 degree, so the scale becomes 38.5 to 42.5 around
        // the middle, 40.5. This also keeps max − min from being zero when all readings are equal.
        if (max - min < MIN_RANGE) {
            double middle = (max + min) / 2;
            min = middle - MIN_RANGE / 2;
            max = middle + MIN_RANGE / 2;
        }

        linePath.reset();
        fillPath.reset();
        // The fill starts at the bottom left, follows the curve and closes along the bottom edge,
        // so only the area under the line is filled.
        fillPath.moveTo(left, bottom);
        for (int i = 0; i < count; i++) {
            float x = left + width * i / (count - 1);
            // The minimum maps to bottom and the maximum to top; with min 38.5, max 42.5 and
            // height 100, a reading of 40.5 sits 50 px above bottom.
            float y = (float) (bottom - (temperatures.get(i) - min) / (max - min) * height);
            if (i == 0) {
                linePath.moveTo(x, y);
            } else {
                linePath.lineTo(x, y);
            }
            fillPath.lineTo(x, y);
        }
        fillPath.lineTo(left + width, bottom);
        fillPath.close();
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(linePath, linePaint);
    }
}
