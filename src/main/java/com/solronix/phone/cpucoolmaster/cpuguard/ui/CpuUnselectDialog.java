/*
 * Confirmation dialog shown before unchecking a high-grade app, with the app's icon, title and an
 * HTML summary, plus cancel and confirm buttons and a toggle. Confirm runs the listener from
 * setConfirmListener, saves the toggle's state as the skip preference and closes; cancel only
 * closes. Construction and cancel are counted in stats, and confirm reports the toggle state when
 * a listener is set.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuUnselectDialog extends CommonDialog implements View.OnClickListener {

    private TextView appTitleView;
    private ImageView iconView;
    private TextView contentSummaryView;
    private View.OnClickListener confirmListener;
    /**
     * An ImageView used as a checkbox: its selected state is the toggle value, flipped on each
     * tap.
     */
    private final ImageView checkView;

    public CpuUnselectDialog(Context context) {
        super(context);
        hideTitleBar();
        hideButtonPanel();

        View body = getLayoutInflater().inflate(R.layout.cpu_guard_unselect_dialog, null);
        body.findViewById(R.id.cpu_unselect_dialog_cancel_btn).setOnClickListener(this);
        body.findViewById(R.id.cpu_unselect_dialog_confirm_btn).setOnClickListener(this);
        appTitleView = (TextView)body.findViewById(R.id.cpu_unselect_dialog_app_title);
        iconView = (ImageView)body.findViewById(R.id.cpu_unselect_dialog_icon);
        contentSummaryView = (TextView)body.findViewById(R.id.cpu_unselect_dialog_content_summary);
        checkView = (ImageView) body.findViewById(R.id.cpu_guard_unselect_check);
        checkView.setOnClickListener(this);

        findViewById(R.id.iv_divider).setVisibility(View.GONE);
        findViewById(R.id.ll_divider).setVisibility(View.GONE);
        setBodyView(body);
        setCanceledOnTouchOutside(true);
        StatsReportHelper.reportNumber("cgc", "cguds", 1);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel closes without calling the listener, so the item stays checked.
        if (id == R.id.cpu_unselect_dialog_cancel_btn) {
            dismiss();
            StatsReportHelper.reportNumber("cgc", "cgudcac", 1);
        } else if (id == R.id.cpu_unselect_dialog_confirm_btn) {
            // Without a listener, confirm still saves the skip preference and closes, but reports
            // nothing.
            if (confirmListener != null) {
                confirmListener.onClick(v);
                JSONObject object = new JSONObject();
                try {
                    object.put("cgudcs", checkView.isSelected());
                    StatsReportHelper.reportJson("cgjc", object);
                } catch (JSONException e) {
                }
            }
            // Once this is saved as true, the adapter stops showing this dialog and unchecks
            // high-grade apps directly.
            AppSettings.setUnselectDialogSkipped(checkView.isSelected());
            dismiss();
        } else if (id == R.id.cpu_guard_unselect_check) {
            checkView.setSelected(!checkView.isSelected());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }


    public void setAppTitle(String title) {
        appTitleView.setText(title);
    }

    public void setAppIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }


    public void setContentSummary(String html) {
        contentSummaryView.setVisibility(View.VISIBLE);
        contentSummaryView.setText(Html.fromHtml(html));
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }
}
