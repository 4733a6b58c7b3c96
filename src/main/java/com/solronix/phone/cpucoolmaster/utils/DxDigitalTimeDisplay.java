/*
 * Displays hours and minutes as two text fields with labels, inside a horizontal linear layout
 * declared in XML. The constructor reads optional size and padding attributes and inflates the
 * child layout. onFinishInflate then looks up the children, applies any nonzero attributes and the
 * light typeface, and makes the whole view one clickable, focusable unit. setTime stores the
 * values and redraws them, touch events redraw the stored values, and clicks are passed on to
 * clickListener with this view as the source.
 */
package com.solronix.phone.cpucoolmaster.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.R;

public class DxDigitalTimeDisplay extends LinearLayout implements View.OnClickListener {

    private boolean passThrough;
    private TextView hoursText, minutesText;
    private TextView hoursLabel, minutesLabel;
    private Typeface digitalTypeface;

    private int hours, minutes;

    /**
     * Receives taps on the whole view, with this view as the source.
     */
    public View.OnClickListener clickListener = null;

    /**
     * A zero value in any of these four means the attribute was absent, so the layout's own value
     * is kept.
     */
    private float hoursTextSize;
    private float labelTextSize;
    private int hourPadding;
    private float labelPadding;


    public DxDigitalTimeDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray a = context.obtainStyledAttributes(attrs,  
                R.styleable.DxDigitalTimeDisplay);
        
        hoursTextSize = a.getDimension(R.styleable.DxDigitalTimeDisplay_hoursTextSize, 0);
        labelTextSize = a.getDimension(R.styleable.DxDigitalTimeDisplay_labelTextSize, 0);
        hourPadding = a.getDimensionPixelSize(R.styleable.DxDigitalTimeDisplay_paddingHours, 0);
        // labelPadding is stored as a float but holds a whole pixel size, and it is cast back to
        // int when applied.
        labelPadding = a.getDimensionPixelSize(R.styleable.DxDigitalTimeDisplay_paddingLabel, 0);
        
        a.recycle();
        
        // Inflating here adds the child layout during construction, so the children exist when
        // onFinishInflate runs.
        setupTypeface();
    }

    private void setupTypeface() {
        FontManager fontManager = FontManager.getInstance(getContext());
        digitalTypeface = fontManager.getLightFont();
        inflate(getContext(), R.layout.digital_time_display, this);
    }

    @Override
    protected void onFinishInflate() {
        // LayoutInflater calls this for views built from XML, so this view must be declared in a
        // layout, because every child lookup and attribute application happens here.
        super.onFinishInflate();

        hoursText = (TextView) findViewById(R.id.digital_time_text_hours);
        // setLayerType is guarded by a release check, so older releases skip the software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hoursText.setLayerType(View.LAYER_TYPE_SOFTWARE, hoursText.getPaint());
        }
        minutesText = (TextView) findViewById(R.id.digital_time_text_minutes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            minutesText.setLayerType(View.LAYER_TYPE_SOFTWARE, minutesText.getPaint());
        }
        
        hoursLabel = (TextView) findViewById(R.id.digital_time_text_hours_lable);
        minutesLabel = (TextView) findViewById(R.id.digital_time_text_minutes_lable);
        
        if(hoursTextSize!= 0){
            hoursText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hoursTextSize);
            minutesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hoursTextSize);
        }
        
        if(labelTextSize!= 0){
            hoursLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
            minutesLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        }
        
        if(hourPadding!= 0){
            LinearLayout.LayoutParams layoutParams = 
                    (LinearLayout.LayoutParams) hoursText.getLayoutParams();
            // Left, top and bottom padding copy the hours field's margins, and only the right side
            // takes hourPadding. The minutes field also reuses the hours field's margins.
            hoursText.setPadding(layoutParams.leftMargin, layoutParams.topMargin, 
                    hourPadding, layoutParams.bottomMargin);
            minutesText.setPadding(layoutParams.leftMargin, layoutParams.topMargin, 
                    hourPadding, layoutParams.bottomMargin);
        }
        
        if(labelPadding!= 0){
            LinearLayout.LayoutParams layoutParams = 
                    (LinearLayout.LayoutParams) hoursLabel.getLayoutParams();
            // Only the hours label gets the label padding.
            hoursLabel.setPadding(layoutParams.leftMargin, layoutParams.topMargin, 
                    (int)labelPadding, layoutParams.bottomMargin);
        }
        
        // getLightFont returns null outside English locales, and null leaves the default typeface.
        hoursText.setTypeface(digitalTypeface);
        minutesText.setTypeface(digitalTypeface);

        setOnClickListener(this);
        setClickable(true);
        setFocusable(true);
        // Blocking descendant focus makes the layout take focus and clicks as one item.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Shows the given hours and minutes; touches redraw these same values.
     */
    public void setTime(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
        updateDisplay();
    }

    private void updateDisplay() {
        // Negative values show as 0. Values 1 to 9 get a leading zero but 0 does not, so 5 hours
        // and 0 minutes show 05 and 0, and 12 hours and 7 minutes show 12 and 07.
        int hours = this.hours > 0 ? this.hours : 0;
        int minutes = this.minutes > 0 ? this.minutes : 0;

        String minutesStr = minutes < 10 && minutes != 0 ? "0" + String.valueOf(minutes)
                : String.valueOf(minutes);
        String hoursStr = hours < 10 && hours != 0 ? "0" + String.valueOf(hours)
                : String.valueOf(hours);

        hoursText.setText(hoursStr);
        minutesText.setText(minutesStr);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(DxDigitalTimeDisplay.this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With passThrough set, touches skip the redraw and get only the default handling.
        if (passThrough)
            return super.onTouchEvent(event);

        // Down, up and cancel each redraw the stored time. Every action then reaches the default
        // handler, which fires the click on a clickable view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateDisplay();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                updateDisplay();
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setTextColor(int color){
        hoursText.setTextColor(color);
        hoursLabel.setTextColor(color);
        minutesText.setTextColor(color);
        minutesLabel.setTextColor(color);
        
    }
}
