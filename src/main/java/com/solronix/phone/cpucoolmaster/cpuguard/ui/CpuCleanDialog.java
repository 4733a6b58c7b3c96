/*
 * Detail dialog for one app in the guard list. It replaces the base dialog's title bar, button
 * panel and dividers with its own body: the app's icon, name and HTML summary, an optional colored
 * content title, and a summary string. The close control and an outside tap dismiss it.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;

public class CpuCleanDialog extends CommonDialog implements View.OnClickListener {

    private TextView titleView;
    private ImageView iconView;
    private TextView appSummaryView;
    private TextView contentTitleView;
    private TextView contentSummaryView;
    private CommonRippleRelativeLayout closeButton;
    public CpuCleanDialog(Context context) {
        super(context);
        hideTitleBar();
        hideButtonPanel();

        // With a null parent, the root's XML layout attributes are not applied; setBodyView then
        // adds the body to the non-scrolling container.
        View body = getLayoutInflater().inflate(R.layout.cpu_guard_clean_dialog, null);
        titleView = (TextView)body.findViewById(R.id.cpu_app_title);
        iconView = (ImageView)body.findViewById(R.id.cpu_icon);
        appSummaryView = (TextView)body.findViewById(R.id.cpu_app_summary);
        contentTitleView = (TextView)body.findViewById(R.id.cpu_content_title);
        contentSummaryView = (TextView)body.findViewById(R.id.cpu_content_summary);
        closeButton = (CommonRippleRelativeLayout) body.findViewById(R.id.ic_close);
        closeButton.setOnClickListener(this);
        setBodyView(body);
        findViewById(R.id.iv_divider).setVisibility(View.GONE);
        findViewById(R.id.ll_divider).setVisibility(View.GONE);
        setCanceledOnTouchOutside(true);
        // Construction itself is counted, so a dialog that is built but never shown still reports.
        StatsReportHelper.reportNumber("cgc", "cgcds", 1);
    }

    @Override
    public void onClick(View v) {
        if(v == closeButton) {
            dismiss();
        }
    }

    public void setAppTitle(String title) {
        titleView.setText(title);
    }

    public void setAppIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setAppSummary(String html) {
        appSummaryView.setText(Html.fromHtml(html));
    }

    public void setContentTitle(String html) {
        contentTitleView.setVisibility(View.VISIBLE);
        contentTitleView.setText(Html.fromHtml(html));
    }

    /**
     * Grade 4 and above uses the abnormal color, matching the adapter's red threshold; level 3
     * gets the normal color. This only colors the content title, which setContentTitle makes
     * visible.
     */
    public void setTemperatureLevel(int level) {

        if(level >= 4) {
            contentTitleView.setTextColor(getContext().getResources().getColor(R.color.cpu_guard_temp_abnormal_color));
        } else {
            contentTitleView.setTextColor(getContext().getResources().getColor(R.color.cpu_guard_temp_normal_color));
        }
    }

    public void setContentSummary(int resId) {
        contentSummaryView.setText(resId);
    }
}
