/*
 * Backs the CPU guard list with AppGrade items, each pairing an app with a grade, a percent and a
 * checked flag. getView binds a recycled row and attaches two click handlers. The checkbox toggles
 * the item's checked flag, but asks for confirmation through CpuUnselectDialog when unchecking an
 * app graded 4 or more. A row tap opens a CpuCleanDialog with that app's details. Selection
 * changes go to an optional listener, and getSelectedItems collects the checked items.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.apps.AppEntry;
import com.solronix.phone.cpucoolmaster.apps.AppManager;
import com.solronix.phone.cpucoolmaster.cpuguard.CpuGuard;

import java.util.ArrayList;
import java.util.List;

public class CpuGuardAdapter extends ArrayAdapter {
    private Context context;
    /**
     * This is the same list object that is handed to the base class, so clear and addAll in
     * replaceItems change the caller's list too.
     */
    private List<CpuGuard.AppGrade> items;
    private CpuGuard guardManager;
    private final LayoutInflater inflater;
    /**
     * Only one clean dialog at a time: a row tap is ignored while the last one is still showing.
     */
    private CpuCleanDialog cleanDialog;
    private Resources resources;
    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Holds the last confirmation dialog, so another checkbox tap is ignored while it is showing.
     */
    private CpuUnselectDialog unselectDialog;

    private SelectionListener selectionListener;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public CpuGuardAdapter(Context context, List<CpuGuard.AppGrade> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        guardManager = CpuGuard.getInstance();
    }

    /**
     * A null list throws. Otherwise the contents are swapped without per-change notifications, and
     * the view is refreshed once at the end.
     */
    public void replaceItems(List<CpuGuard.AppGrade> newItems) {
        if (newItems == null) {
            throw new IllegalArgumentException();
        } else {
            this.setNotifyOnChange(false);
            this.items.clear();
            this.items.addAll(newItems);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns a copy, so callers can't change the adapter's list through it.
     */
    public List<CpuGuard.AppGrade> getItems() {
        return new ArrayList<>(items);
    }

    public List<CpuGuard.AppGrade> getSelectedItems() {
        List<CpuGuard.AppGrade> result = new ArrayList<CpuGuard.AppGrade>();
        for (CpuGuard.AppGrade item : items) {
            if (item.checked) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CpuGuard.AppGrade getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are reused. A new row is inflated and its child views cached in a ViewHolder tag,
        // while a recycled row gets its holder back from the tag. Every field is rebound below so
        // nothing from the previous item remains.
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.cpu_guar_list_item, parent, false);

            holder = new ViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.cpu_icon);
            holder.highlightView = (ImageView) view.findViewById(R.id.cpu_icon_highlight);
            holder.nameView = (TextView) view.findViewById(R.id.cpu_name);
            holder.progressBar = (CpuGuardProgressBar) view.findViewById(R.id.percent_bar);
            holder.titleView = (TextView) view.findViewById(R.id.percent_title);
            holder.summaryView = (TextView) view.findViewById(R.id.percent_summary);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cpu_checkbox);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CpuGuard.AppGrade grade = getItemAt(position);


        // If the package is not found, the icon is cleared, so a recycled row shows no other
        // app's icon.
        try {
            Drawable icon = AppManager.getEntryOrThrow(grade.app.packageName).getIcon();
            holder.iconView.setBackgroundDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            holder.iconView.setBackgroundDrawable(null);
        }

        holder.nameView.setText(grade.app.getLabel());

        holder.progressBar.setProgress(grade.grade);

        holder.titleView.setText(Integer.toString(grade.grade));

        // Grade 4 is the high threshold used throughout: grade 4 shows red text and the highlight
        // image, while grade 3 shows blue text with no highlight.
        if (grade.grade >= 4) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.cpu_guard_progress_bar_red));
            holder.highlightView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.cpu_guard_progress_bar_blue));
            holder.highlightView.setVisibility(View.GONE);
        }

        holder.summaryView.setText(resources.getString(R.string.cpu_guard_list_percent_summer));

        // The listener is replaced on each bind, so it acts on the item bound to this row.
        holder.checkBox.setChecked(grade.checked);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking a high-grade app asks for confirmation first
                if (grade.checked && (grade.grade >= 4) && !AppSettings.isUnselectDialogSkipped()) {
                    if (unselectDialog != null && unselectDialog.isShowing()) {
                        return;
                    }
                    // The CheckBox has already toggled itself by the time onClick runs. Resetting
                    // it to grade.checked keeps it ticked until the user confirms.
                    holder.checkBox.setChecked(grade.checked);
                    unselectDialog = new CpuUnselectDialog(context);
                    unselectDialog.setAppIcon(grade.app.getIcon());
                    unselectDialog.setAppTitle(grade.app.getLabel());
                    unselectDialog.setContentSummary(resources.getString(R.string.cpu_guard_unselect_dialog_summary_text, grade.grade));
                    unselectDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming flips the flag to unchecked, tells the selection listener
                            // and refreshes the list so the row redraws.
                            grade.checked = !grade.checked;
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged();
                            }
                            CpuGuardAdapter.this.notifyDataSetChanged();
                        }
                    });
                    unselectDialog.show();
                } else {
                    grade.checked = !grade.checked;
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged();
                    }
                }
                // This runs on both paths. After the dialog path the row redraws with the
                // unchanged flag; after a plain toggle it redraws with the new one.
                CpuGuardAdapter.this.notifyDataSetChanged();
            }
        });

        View root = view.findViewById(R.id.rippleLayout_list_item);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cleanDialog != null && cleanDialog.isShowing()) {
                    return;
                }
                // The item is looked up from a copy of the current items, by the position captured
                // when the row was bound.
                List<CpuGuard.AppGrade> list = getItems();
                cleanDialog = new CpuCleanDialog(context);
                CpuGuard.AppGrade g = list.get(position);
                AppEntry entry = g.app;
                cleanDialog.setAppTitle(entry.getLabel());
                cleanDialog.setAppIcon(entry.getIcon());
                cleanDialog.setContentSummary(guardManager.getSummaryResId(g.grade));
                if (g.grade >= 4) {
                    cleanDialog.setAppSummary(context.getResources().getString(R.string.cpu_guard_dialog_title_summary2, g.percent));
                } else {
                    cleanDialog.setAppSummary(context.getResources().getString(R.string.cpu_guard_dialog_title_summary1, g.percent));
                }
                // The colored content line is set only for apps with a record count above zero.
                int times = AppSettings.getRecordCount(entry.packageName);
                if (times > 0) {
                    cleanDialog.setTemperatureLevel(g.grade);
                    cleanDialog.setContentTitle(context.getResources().getString(R.string.cpu_guard_dialog_content_content, times));
                }
                cleanDialog.show();
            }
        });

        return view;
    }


    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private static class ViewHolder {
        public ImageView iconView;
        public ImageView highlightView;
        public TextView nameView;
        public CpuGuardProgressBar progressBar;
        public TextView titleView;
        public TextView summaryView;
        public CheckBox checkBox;
    }
}
