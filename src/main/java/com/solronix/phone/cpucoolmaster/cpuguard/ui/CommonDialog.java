/*
 * Base dialog that the clean and unselect dialogs extend. It loads a shared layout with a title, a
 * body area and a two-button panel, and sizes the panel to the screen width. Subclasses can hide
 * the title, buttons or dividers and put in their own body view. Both buttons just dismiss, and
 * dismiss then notifies an optional listener. Key handling swallows the search key and can also
 * consume back.
 */
package com.solronix.phone.cpucoolmaster.cpuguard.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.utils.DisplayUtils;

public class CommonDialog extends Dialog {


    private boolean consumeBackKey;
    private KeyEventListener keyEventListener;
    private DismissListener dismissListener;
    private boolean dismissOnTap = true;

    public interface KeyEventListener {
        void onKey(int keyCode, KeyEvent event);
    }


    protected Context context;

    public CommonDialog(Context context) {
        super(context, R.style.My_Intelligence_Dialog);
        setContentView(R.layout.common_dialog);
        this.context = context;
        // The constructor always passes false, so the panel is sized to 90% of the screen width
        // and outside taps cancel the dialog.
        applyLayout(false);
    }


    private void applyLayout(boolean isOrientationChange) {

        View titleBlankView = findViewById(R.id.common_dialog_blank_area);
        // The true branch only stretches the window to fill the screen and skips the width and
        // outside-tap setup.
        if (isOrientationChange) {
            getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            setCanceledOnTouchOutside(true);
            DisplayUtils.adjustView(titleBlankView, context);
            LinearLayout dialogPanel = (LinearLayout) findViewById(R.id.common_dialog_width);

            int windowWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

            // Dialog takes 90% of the screen width
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Integer math truncates the width: 1080 pixels gives 972, and 1079 gives 9711 / 10 =
            // 971.
            dialogPanel.setLayoutParams(params);
        }



        // Both buttons only dismiss; the two dialogs in this package hide this panel and wire
        // their own controls instead.
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }



    @Override
    public void setTitle(int resId) {
        ((TextView) findViewById(R.id.title)).setText(resId);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The search key is swallowed
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void dismiss() {
        // The listener runs after the window is closed, on each dismiss call, including those made
        // by the button handlers.
        super.dismiss();

        if (this.dismissListener != null) {
            this.dismissListener.onDismissed();
        }
    }

    
    public interface DismissListener {
        void onDismissed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The listener sees every key-down, including a back press that is then consumed below.
        if (this.keyEventListener != null) {
            this.keyEventListener.onKey(keyCode, event);
        }

        // When consumeBackKey is true, back is consumed here and never reaches Dialog's
        // default handling, so back does not close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.consumeBackKey) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void hideTitleBar() {
        findViewById(R.id.title).setVisibility(View.GONE);
        findViewById(R.id.common_bkg).setBackgroundResource(0);
    }

    protected void hideButtonPanel() {
        findViewById(R.id.button_panel).setVisibility(View.GONE);
    }

    protected void hideDividers() {
        findViewById(R.id.iv_divider).setVisibility(View.GONE);
        findViewById(R.id.ll_divider).setVisibility(View.GONE);
    }

    /**
     * Switches the dialog to its non-scrolling body container and appends v to it, hiding the
     * scrolling body and its padding view. Each call adds another child, so calling it twice shows
     * both views.
     */
    protected void setBodyView(View v) {

        ViewGroup noneScrollBody = (ViewGroup) findViewById(R.id.dialog_none_scroll_body);
        View scrollViewBody = findViewById(R.id.dialog_body);
        View scrollViewBodyPadding = findViewById(R.id.dialog_body_padding_left_right);
        scrollViewBody.setVisibility(View.GONE);
        scrollViewBodyPadding.setVisibility(View.GONE);

        noneScrollBody.setVisibility(View.VISIBLE);
        noneScrollBody.addView(v);
    }


    @Override
    public void show() {

        View rightBtn = findViewById(R.id.right_btn);
        View leftBtn = findViewById(R.id.left_btn);

        // The divider between the buttons is shown only when both exist and are visible; nothing
        // here hides it again.
        if (rightBtn != null && leftBtn != null && rightBtn.getVisibility() == View.VISIBLE && leftBtn.getVisibility() == View.VISIBLE) {
            findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
        }

        super.show();
    }


}
