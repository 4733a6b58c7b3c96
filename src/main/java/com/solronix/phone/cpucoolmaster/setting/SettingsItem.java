/*
 * Builds one row of a settings list inside a given container and lets the caller put it in
 * checkbox mode or arrow mode. The constructor inflates the row layout and keeps its child views.
 * create then picks the mode, sets the title and stores the two listeners. Checkbox changes reach
 * SwitchListener and taps on the row reach the click listener, so the row's own click handler does
 * not flip the checkbox.
 */
package com.solronix.phone.cpucoolmaster.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.R;

public class SettingsItem implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Context context;
    private ViewGroup root;
    private ImageView arrow;
    private CheckBox toggle;
    private TextView title;
    private TextView desc;
    private boolean checkable;
    
    private int state = -1;

    private SwitchListener switchListener;
    private View.OnClickListener clickListener;

    public interface SwitchListener {
        public void onChanged(boolean checkable, boolean value);
    }

    /**
     * Settings界面的列表带Switch和Arrow的选项
     */
    public SettingsItem(ViewGroup container) {
        this.context = container.getContext();
        LayoutInflater.from(context).inflate(
                R.layout.setting_settings_item, container);
        // Inflating with a parent attaches the new layout to the container, so the row is taken as
        // the container's last child.
        this.root = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        this.title = (TextView) root.findViewById(R.id.title);
        this.desc = (TextView) root.findViewById(R.id.desc);
        this.toggle = (CheckBox) root.findViewById(R.id.btn_switch);
        this.arrow = (ImageView) root.findViewById(R.id.btn_arrow);
    }

    /**
     * Reports the mode flag with the new value once showSwitch has registered this item, for user
     * taps and for setChecked calls alike.
     */
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (switchListener != null)
            switchListener.onChanged(checkable, isChecked);
    }

    @Override public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(v);
    }

    public void showSwitch() {
        checkable = true;
        toggle.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.GONE);
        toggle.setOnCheckedChangeListener(SettingsItem.this);
        root.setOnClickListener(SettingsItem.this);
    }

    public void showArrow() {
        checkable = false;
        toggle.setVisibility(View.GONE);
        arrow.setVisibility(View.VISIBLE);
        root.setOnClickListener(SettingsItem.this);
    }

    public void setTitle(int id) {
        title.setText(id);
    }

    public void setDesc(int id) {
        desc.setText(id);
        desc.setVisibility(View.VISIBLE);
        // A description needs the taller second row height. Reassigning the same params asks the
        // layout to measure the row again.
        root.getLayoutParams().height = context.getResources()
                .getDimensionPixelSize(R.dimen.setting_settings_item_height_2);
        root.setLayoutParams(root.getLayoutParams());
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }

    /**
     * Ignored in arrow mode, where the checkbox is hidden and checkable is false.
     */
    public void setChecked(boolean value) {
        if (checkable)
            toggle.setChecked(value);
    }

    public static SettingsItem create(ViewGroup container, boolean hasSwitch, int title,
                                      SwitchListener listener, View.OnClickListener clickListener) {
        SettingsItem item = new SettingsItem(container);
        if (hasSwitch) {
            item.showSwitch();
        } else {
            item.showArrow();
        }

        // Zero means no title, so the layout's own text stays.
        if (title != 0) {
            item.setTitle(title);
        }

        // Listeners are stored after the mode is set, so nothing is reported during setup, though
        // a later setChecked call does report.
        item.switchListener = listener;
        item.clickListener = clickListener;
        return item;
    }

}
