/*
 * Shows a full-screen overlay window that plays an animation sequence twice and then removes
 * itself. getInstance() hands out one shared object. show() adds the window, and prepare() chains
 * inflateViews(), bindViews() and setupAnimations() to build the views and a new sequence. The
 * sequence's completion listener counts passes in step: it rebuilds everything for the second
 * pass, and after that it fades out the tips and calls dismiss(). dismiss() removes the window,
 * unregisters the home-key receiver and nulls every animation field.
 */
package com.solronix.phone.cpucoolmaster.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.a.a.m;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.AnimationCallback;
import com.solronix.phone.cpucoolmaster.utils.DisplayUtils;
import com.solronix.phone.cpucoolmaster.utils.PackageUtils;

public class RateRecommendWindow {
    /**
     * Created lazily by getInstance(); all callers share this one window and its state.
     */
    private static RateRecommendWindow instance;

    /**
     * Built once in the constructor and reused by every addView call.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private LayoutInflater inflater;
    /**
     * Outer layout, inflated once per shown window and kept across both passes; dismiss() nulls it
     * so the next show() inflates a new one.
     */
    private View windowView;
    /**
     * Inner layout, inflated anew by every inflateViews() call and put into animContainer by
     * bindViews(), so each pass animates a fresh copy.
     */
    private View contentView;
    private FrameLayout animContainer;
    private View triggerView;
    private View circleView;
    private View rectView;
    private View tipsView;
    /**
     * Slide distance used by the progress listener, set once from DisplayUtils.dip2px(context,
     * 330).
     */
    private int offset;
    /**
     * Count of finished passes: 0 during the first, 1 during the second; setupAnimations() reads
     * it to pick the start of the sequence.
     */
    private int step;

    // Closes the window when the home key is pressed
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a close-dialogs broadcast whose "reason" extra equals "homekey" dismisses; any
            // other reason, or none, is ignored.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) &&
                    TextUtils.equals(intent.getStringExtra("reason"), "homekey")) {
                dismiss();
            }
        }
    };


    /**
     * True from show() until dismiss() removes the view; a repeated show() while it is true adds
     * nothing.
     */
    private boolean attached = false;
    /**
     * Read from CoolerMasterApp.instance when the object is built, so it must be set before
     * getInstance() is first called.
     */
    private Context context = CoolerMasterApp.instance;

    private com.a.a.i tipsAlpha;


    private com.a.a.i containerScaleX;


    private com.a.a.i containerScaleY;


    private com.a.a.i circleScaleX;


    private com.a.a.i circleScaleY;


    private com.a.a.i circleAlpha;

    private m progressAnimator;

    public void show() {
        // Does nothing on Android M (API 23) or later, or when the package com.android.vending is
        // not installed.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) &&
                PackageUtils.isInstalled("com.android.vending")) {
            context.registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // A second show() while the window is up does not restart it; step goes back to 0 only
            // for a new window.
            if (!attached) {
                step = 0;
                attached = true;
                // prepare() must run before addView so that windowView exists and the sequence is
                // already built.
                prepare();
                windowManager.addView(windowView, layoutParams);
            }
        }

    }

    public void dismiss() {
        // The view is removed only if show() attached it and it still has a parent; the animation
        // cleanup below runs in every case.
        if (windowView != null && attached) {
            if (windowView.getParent() != null) {
                windowManager.removeView(windowView);
                attached = false;
                // Drops the current contentView before the references are nulled.
                animContainer.removeAllViews();
                windowView = null;
                contentView = null;
                if (closeDialogReceiver != null) {
                    // Unregistered once per removed window; the receiver is kept, so the next
                    // show() registers it again.
                    CoolerMasterApp.instance.unregisterReceiver(closeDialogReceiver);
                }
            }
        }

        // Each animation field goes through its cleanup calls and is set to null, so the next
        // show() builds new objects in setupAnimations().
        if (scaleSet != null) {
            scaleSet.c();
            scaleSet.b();
            scaleSet = null;
        }

        if (sequence != null) {
            sequence.c();
            sequence.b();
            sequence = null;
        }

        if (tipsAlpha != null) {
            tipsAlpha.c();
            tipsAlpha.b();
            tipsAlpha = null;
        }

        if (containerScaleX != null) {
            containerScaleX.c();
            containerScaleX.b();
            containerScaleX = null;
        }

        if (containerScaleY != null) {
            containerScaleY.c();
            containerScaleY.b();
            containerScaleY = null;
        }

        if (circleScaleX != null) {
            circleScaleX.c();
            circleScaleX.b();
            circleScaleX = null;
        }

        if (circleScaleY != null) {
            circleScaleY.c();
            circleScaleY.b();
            circleScaleY = null;
        }

        if (circleAlpha != null) {
            circleAlpha.b();
            circleAlpha = null;
        }

        if (progressAnimator != null) {
            progressAnimator.b();
            progressAnimator = null;
        }
        // Clears any view animation on the tips, such as the fade-out started after the second
        // pass.
        if (tipsView != null) {
            tipsView.clearAnimation();
        }
    }

    /**
     * Private, so getInstance() is the only way in. It sets the overlay once: a full-screen
     * TYPE_SYSTEM_ALERT window that takes neither focus nor touches, so input reaches whatever is
     * underneath, drawn with an RGBA_8888 format.
     */
    private RateRecommendWindow() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.format = PixelFormat.RGBA_8888;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        offset = DisplayUtils.dip2px(context, 330);
    }

    /**
     * Builds the window on the first call and returns that same object afterwards.
     */
    public static RateRecommendWindow getInstance() {
        if (instance == null) {
            synchronized (RateRecommendWindow.class) {
                if (instance == null) {
                    instance = new RateRecommendWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Inflates only when windowView is missing and relies on inflateViews() for contentView. It
     * swaps the previous pass's content for the current one, then looks up the views the
     * animations use.
     */
    private void bindViews() {
        if (windowView == null) {
            inflateViews();
        }
        animContainer = (FrameLayout) windowView.findViewById(R.id.rate_recommend_anim_content);
        animContainer.removeAllViews();
        animContainer.addView(contentView);
        triggerView = windowView.findViewById(R.id.rate_recommend_triggle);
        circleView = windowView.findViewById(R.id.rate_recommend_circle);
        rectView = windowView.findViewById(R.id.rate_recommend_rect);
        tipsView = windowView.findViewById(R.id.bottom_tips);
    }

    private com.a.a.c sequence;
    private com.a.a.c scaleSet;

    private void setupAnimations() {
        // Does nothing unless the views are bound; otherwise it builds new animation objects on
        // every call and starts the sequence.
        if (windowView != null && animContainer != null) {
            sequence = new com.a.a.c();
            tipsAlpha = com.a.a.i.a(tipsView, "alpha", 0f, 1f);
            tipsAlpha.b(300);
            tipsAlpha.a(new com.a.a.b() {
                @Override
                public void a(com.a.a.a_2 animator) {
                    // On the first pass, the container becomes visible only through this callback
                    // on tipsAlpha; the second pass makes it visible directly below.
                    animContainer.setVisibility(View.VISIBLE);
                }
            });
            scaleSet = new com.a.a.c();
            containerScaleX = com.a.a.i.a(animContainer, "scaleX", 1f, 0.8f);
            containerScaleY = com.a.a.i.a(animContainer, "scaleY", 1f, 0.8f);
            scaleSet.c(300);
            scaleSet.a(containerScaleX, containerScaleY);
            scaleSet.a(new com.a.a.b() {
                @Override
                public void a(com.a.a.a_2 animator) {
                    // circleView is shown through this callback on scaleSet, which holds the
                    // container's shrink from 1 to 0.8 on both axes.
                    circleView.setVisibility(View.VISIBLE);
                }
            });
            circleScaleX = com.a.a.i.a(circleView, "scaleX", 0f, 1f);
            circleScaleY = com.a.a.i.a(circleView, "scaleY", 0f, 1f);
            scaleSet.c(300);

            circleAlpha = com.a.a.i.a(circleView, "alpha", 1f, 0f);
            circleAlpha.b(200);

            // Shifts triggerView upward: translationY goes from 0 to the negative value from
            // dip2px(context, -5).
            com.a.a.i triggerTranslateAnimator = com.a.a.i.a(triggerView, "translationY", 0, DisplayUtils.dip2px(context, -5));
            triggerTranslateAnimator.b(150);
            circleAlpha.a(new com.a.a.b() {
                @Override
                public void a(com.a.a.a_2 animator) {
                    // rectView is shown through this callback on circleAlpha, the circle's fade
                    // from 1 to 0.
                    rectView.setVisibility(View.VISIBLE);
                }
            });

            // Fades the content out while sliding it up
            progressAnimator = m.b(0f, 1f);
            progressAnimator.a(new m.b() {

                @Override
                public void a(m animation) {
                    // The value runs from 0 to 1 over 650 ms with deceleration. At 0.5 the alpha is
                    // 0.5 and the second call gets -offset * 0.5, e.g. -330 px when offset is 660.
                    float value = (Float) animation.l();
                    com.a.c.a_2.a(animContainer, 1f - value);
                    com.a.c.a_2.h(animContainer, -offset * value);
                }
            });
            progressAnimator.c(650);
            progressAnimator.a(new DecelerateInterpolator());

            // The first pass (step 0) includes the container shrink and the tips fade-in; the
            // second pass leaves both out.
            if (step == 0) {
                sequence.a(scaleSet).b(tipsAlpha);
            } else {
                animContainer.setVisibility(View.VISIBLE);
                sequence.a(circleScaleX);
            }
            sequence.a(circleScaleX).a(circleScaleY).b(scaleSet);
            sequence.a(circleAlpha).a(triggerTranslateAnimator).b(circleScaleX);

            sequence.a(progressAnimator).b(circleAlpha);
            sequence.a();
            // Plays the sequence twice, then fades out the tips and closes the window
            sequence.a(new com.a.a.b() {
                @Override
                public void a(com.a.a.a_2 animator) {
                    // Trace: the first pass ends with step 1, so the container is reset and
                    // prepare() rebuilds it; the second ends with step 2, so step returns to 0 and
                    // the tips fade out.
                    step++;
                    if (step <= 1) {
                        // Undoes the progress listener's final values, a(…, 0) and h(…, -offset)
                        // at value 1, so the new content starts in place and visible.
                        com.a.c.a_2.h(animContainer, 0);
                        com.a.c.a_2.a(animContainer, 1);
                        // Inflates a new contentView, binds it and builds a new sequence;
                        // windowView is kept because it is still attached.
                        prepare();
                    } else {
                        step = 0;
                        Animation out = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                        out.setAnimationListener(new AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // dismiss() runs only after the fade-out finishes, so the tips are
                                // gone before the window is removed.
                                dismiss();
                            }
                        });
                        tipsView.startAnimation(out);
                    }
                }
            });
        }
    }

    /**
     * windowView is inflated only when missing because it may already be attached; contentView is
     * always new.
     */
    private void inflateViews() {
        if (windowView == null) {
            log("new init Layout");
            windowView = inflater.inflate(R.layout.rate_recommend_window_layout, null);
        }
        contentView = inflater.inflate(R.layout.rate_recommend_content_layout, null);
    }

    /**
     * Order matters: views must exist before binding, and binding sets animContainer and the child
     * views that setupAnimations() checks and animates.
     */
    private void prepare() {
        inflateViews();
        bindViews();
        setupAnimations();
    }

    /**
     * Has no body, so messages passed here are discarded.
     */
    private void log(String message) {
    }
}
