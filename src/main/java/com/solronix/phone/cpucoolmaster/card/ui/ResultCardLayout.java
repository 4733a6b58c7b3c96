/*
 * Shows cooling results as a header (thermometer, title and an optional seconds countdown) above a
 * card list and background that the user can drag up to collapse the header. showTitle must run
 * first to build the header views; then showResults sets the adapter and animates the list in.
 * Once the list is shown, the header views are revealed and animated, and a requested countdown
 * ticks once per second until a random cooled temperature replaces the title.
 * onInterceptTouchEvent decides whether a drag belongs to this layout, and onTouchEvent shifts the
 * list and background top margins. computeProgress turns the list margin into a 0 to 1 progress
 * that drives the header scale, the collapsed flag and the snap on release. Scroll callbacks
 * record the deepest visible position, which logEntrance reports.
 */
package com.solronix.phone.cpucoolmaster.card.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.m;
import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.StatsReportHelper;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.CpuGuardAnimations;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.ThermometerView;
import com.solronix.phone.cpucoolmaster.utils.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 冷却结果卡片
 */
public class ResultCardLayout extends RelativeLayout {

    /**
     * Relayed from the list-in animation in showResults. The callback passed there may be null,
     * and it is then skipped.
     */
    public interface ResultCardCallback {
        
        void onShown();
        void onHidden();
        void onMidway();
    }

    private Context context;
    private ListView listView;
    private View titleContent;
    private View listContent;
    private LayoutParams contentParams;
    private View viewBg;
    private LayoutParams bgParams;
    private View slideArrow;
    private View slideArrowText;
    
    private int listPaddingTop;
    // 间隙
    private int minMargin;
    // 结果卡片头部高度
    private int headerHeight;
    // 背景view的高度
    private int bgHeight;
    // 动画进度 0 到 1
    private float progress = 1f;
    // 最长滑动距离
    private float travelRange;
    
    private VelocityTracker velocityTracker;
    /**
     * downY anchors the slop test in onInterceptTouchEvent. lastY is the previous y in
     * onTouchEvent, so each move applies only its own delta.
     */
    private int downY;
    private int touchSlop;
    private int lastY;
    // 每次滑动第一次移动控制变量
    private boolean firstMove = true;
    
    private ThermometerView thermometer;
    private TextView headerNumber;
    private View headerTitle;
    // 温度标题position Y变化距离
    private int slideDistance;
    
    /**
     * Seconds shown in the header; countdownTask lowers it by one on each run.
     */
    private int countdown = 30;
    
    private boolean showCountdown = false;
    
    private boolean collapsed;
    private boolean atListTop;
    
    private int screenHeight;
    
    private CardPage entranceType;
    
    // 列表滚动停留时的最大可见位置
    private int maxVisiblePosition;
    /**
     * Set on any scroll callback where fewer rows are visible than the list holds, and never
     * cleared. logEntrance requires it.
     */
    private boolean scrolledDown;
    
    private com.a.a.c slideButtonAnimation;

    /**
     * Each run lowers and shows the count, then reposts itself while the count is above 1.
     * Starting from 30, the first run shows 29s. The run that shows 1s starts the
     * cooled-temperature animation instead of reposting, making 29 runs in all.
     */
    private Runnable countdownTask = new Runnable() {
        
        @Override
        public void run() {
            countdown--;
            String txt = countdown + "s";
            headerNumber.setText(txt);
            if (countdown > 1) {
                scheduleCountdown();
            } else {
                showCooledTemperature();
            }
        }
    };
    
    public ResultCardLayout(Context context) {
        super(context);
        init(context);
    }

    public ResultCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResultCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ResultCardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    
    /**
     * Field initializers have run by now, so minMargin is still 0 when travelRange is derived.
     * headerHeight must be read before that line.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.result_card_view, this);
        slideDistance = DisplayUtils.dip2px(context, 7);
        touchSlop = DisplayUtils.dip2px(context, 2);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.result_card_header_height);
        travelRange = headerHeight - minMargin;
        bgHeight = getResources().getDimensionPixelSize(R.dimen.result_card_view_bg_height);
        screenHeight = DisplayUtils.getScreenHeight(context);
    }

    /**
     * The framework calls this only when the layout itself is inflated from XML, so the view
     * fields are bound only in that case.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        viewBg = findViewById(R.id.view_bg);
        listView = (ListView) findViewById(R.id.card_list_view);

        // header view 撑开下拉空间
        View headerView = new View(context);
        // Being list position 0, this spacer is the child onScroll measures when deciding whether
        // the list is at its top.
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelOffset(R.dimen.cpu_guard_progress_bar_item_margin));
        headerView.setLayoutParams(headerParams);
        listView.addHeaderView(headerView);
        listPaddingTop = listView.getPaddingTop();
        
        listContent = findViewById(R.id.list_content);
        contentParams = (LayoutParams) listContent.getLayoutParams();
        bgParams = (LayoutParams) viewBg.getLayoutParams();
        slideArrow = findViewById(R.id.slide_arrow);
        slideArrowText = findViewById(R.id.slide_arrow_tv);
        
        slideArrowText.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                JSONObject sub = new JSONObject();
                // Falls back to "other" when setEntranceType was never called.
                String source = entranceType == null ? "other" : entranceType.getCode();
                try {
                    sub.put("rcbtf", source);
                    StatsReportHelper.reportJson("rcbtc", sub);
                } catch (JSONException e) {
                }
            }
        });
        
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Keeps the largest last-visible position seen when scrolling stops, so
                        // scrolling back up never lowers it.
                        int maxPos = view.getLastVisiblePosition();
                        if (maxPos > maxVisiblePosition) {
                            maxVisiblePosition = maxPos;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount < totalItemCount) {
                    scrolledDown = true;
                }
                // 默认有了下拉header
                if (firstVisibleItem == 0) {
                    View child = listView.getChildAt(0);
                    // With no laid-out child the list is not treated as at top, so a collapsed
                    // layout will not take downward drags.
                    if (child == null) {
                        atListTop = false;
                        return;
                    }
                    int childTop = child.getTop();
                    // Counts as at top while the first child's top is above the padding minus
                    // touchSlop. With no padding and a 6 px slop, a top of -5 qualifies and -6
                    // does not.
                    atListTop = childTop > listPaddingTop - touchSlop;
                } else {
                    atListTop = false;
                }
            }
        });
    }

    public void showResults(final CardListAdapter listAdapter, final ResultCardCallback callback,
            final boolean animate) {
        listView.setAdapter(listAdapter);
        // Posting lets the new adapter's rows be laid out before the animation reads the list. The
        // animate flag only controls the stats report.
        listView.post(new Runnable() {

            @Override
            public void run() {
                if (animate) {
                    StatsReportHelper.reportNumber("rpssk", entranceType.getCode(), 1);
                }
                listView.setVisibility(View.VISIBLE);
                CpuGuardAnimations.animateListIn(listView, null, new CpuGuardAnimations.ListAnimationListener() {

                    @Override
                    public void onMidway() {
                        if (callback != null) {
                            callback.onMidway();
                        }
                        // At midway, the visible range is checked to decide whether a scroll hint
                        // is needed.
                        checkHintVisibility();
                    }

                    @Override
                    public void onShown() {
                        if (callback != null) {
                            callback.onShown();
                        }
                        startThermometerAnimation();
                    }

                    @Override
                    public void onHidden() {
                        if (callback != null) {
                            callback.onHidden();
                        }
                    }
                });
            }
        });
    }

    private void startThermometerAnimation() {

        // Does nothing until showTitle has built the header. titleContent, used further down, is
        // bound by that same call.
        if (thermometer == null || headerTitle == null) {
            return;
        }

        m va = m.b(0f, 1f);
        va.c(300);
        va.a(new m.b() {
            @Override
            public void a(m animation) {
                float value = (Float) animation.l();
                com.a.c.a_2.e(thermometer, value);
                com.a.c.a_2.f(thermometer, value);
                com.a.c.a_2.a(thermometer, value);
                
                // The offset shrinks as the value grows: with slideDistance 21 px, a value of 0
                // gives 21, 0.5 gives 10 and 1 gives 0.
                int transY = (int) (slideDistance * (1 - value));

                com.a.c.a_2.g(headerTitle, transY);
                com.a.c.a_2.a(headerTitle, value);
                if (headerNumber != null) {
                    com.a.c.a_2.g(headerNumber, transY);
                    com.a.c.a_2.a(headerNumber, value);
                }
            }
        });
        va.a(new com.a.a.b() {
            @Override
            public void a(com.a.a.a_2 animation) {
                super.a(animation);
                // The countdown starts only when showTitle asked for it, which is also the only
                // case in which headerNumber is bound.
                if (showCountdown) {
                    scheduleCountdown();
                }
                StatsReportHelper.reportCardAction(entranceType, "cisa");
            }
        });
        
        titleContent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatsReportHelper.reportCardAction(entranceType, "cica");
            }
        });

        // showTitle left these views invisible; they are revealed just before the animation
        // starts.
        thermometer.setVisibility(View.VISIBLE);
        headerTitle.setVisibility(View.VISIBLE);
        if (headerNumber != null) {
            headerNumber.setVisibility(View.VISIBLE);
        }
        va.a();
    }

    public void setEntranceType(CardPage entranceType) {
        this.entranceType = entranceType;
    }

    /**
     * Keeps the returned animation so that the first drag in moveContent can cancel it.
     */
    private void startRecommendTask() {
        slideButtonAnimation = CpuGuardAnimations.startSlideButtonAnimation(context, slideArrowText);
        JSONObject sub = new JSONObject();
        String source = entranceType == null ? "other" : entranceType.getCode();
        try {
            sub.put("rcbtf", source);
            StatsReportHelper.reportJson("rcbts", sub);
        } catch (JSONException e) {
        }
    }
    
    private void showSlideHint() {
        CpuGuardAnimations.startSlideArrowAnimation(context, slideArrow);
    }

    /**
     * Returns when the last row is already on screen. The adapter's count includes the spacer
     * header: with 6 rows the last position is 5, so a last visible position of 5 shows no hint
     * and 3 does.
     */
    private void checkHintVisibility() {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        int count = listView.getAdapter().getCount();

        if (count - 1 <= listView.getLastVisiblePosition()) {
            return;
        }

        // The slide-button tip is used until the first drag turns the setting off in moveContent;
        // after that, only the arrow hint is shown.
        if (AppSettings.isSlideButtonTipEnabled()) {
            startRecommendTask();
        } else {
            showSlideHint();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // 未收起时拦截，收起时仅在列表到顶且向下滑时拦截
            int logicScrollStep = y - downY;
            // Moves within touchSlop of the down point never intercept, so taps still reach the
            // cards.
            if (Math.abs(logicScrollStep) < touchSlop) {
                break;
            }
            // For example, when collapsed with the list at its top, a 10 px downward drag is taken
            // here to reopen the header, while an upward drag is left to the list.
            if ((collapsed && atListTop && logicScrollStep > 0) || (!collapsed)) {
                return true;
            }
            break;
        }
        
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            if (firstMove) {
                lastY = y;
                firstMove = false;
            }
            final int deltaY = y - lastY;
            // Drags move content only once showResults has made the list visible.
            if (listView.getVisibility() == View.VISIBLE) {
                // 滚动header
                moveContent(listContent, contentParams, deltaY);
                // 移动背景
                moveBackground(viewBg, bgParams, deltaY);
                // At full collapse, the event is rewritten as ACTION_DOWN and dispatched again.
                // This resets downY in onInterceptTouchEvent and lets the child under the finger
                // receive it as a new gesture start, so further upward movement scrolls the list.
                if (progress == 0) {
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    dispatchTouchEvent(ev);
                }
            }
            lastY = y;
            break;
        case MotionEvent.ACTION_UP:
            firstMove = true;
            // On release, the content snaps from wherever the drag left its top margin.
            animateSnap(contentParams.topMargin);
            recycleVelocityTracker();
            break;
        case MotionEvent.ACTION_CANCEL:
            recycleVelocityTracker();
        }

        return super.onTouchEvent(ev);
    }
    
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void moveContent(View view, LayoutParams params, int deltaY) {
        // A downward drag while already fully open, or no movement at all, changes nothing.
        if ((deltaY > 0 && contentParams.topMargin == headerHeight) || deltaY == 0) {
            return;
        }
        
        // The first real drag turns the slide-button tip off for good and stops its animation.
        if (AppSettings.isSlideButtonTipEnabled()) {
            cancelSlideButtonAnimation();
            AppSettings.setSlideButtonTipEnabled(false);
        }

        // Clamped to [minMargin, headerHeight]: with headerHeight 300, a margin of 280 dragged
        // down 30 becomes 300.
        int top = contentParams.topMargin + deltaY;
        if (top <= minMargin) {
            top = minMargin;
        }
        if (top >= headerHeight) {
            top = headerHeight;
        }
        params.topMargin = top;
        // progress is updated here, before onTouchEvent calls moveBackground, which relies on it
        // to pin the background at full collapse.
        updateTitleAnimation(top);
        view.setLayoutParams(params);
    }

    /**
     * The background moves by bgHeight/headerHeight times the drag: with bgHeight 400 and
     * headerHeight 200, a 10 px upward drag lowers its margin by 20. The margin is clamped to
     * [minMargin, bgHeight] and pinned to minMargin once progress reaches 0.
     */
    private void moveBackground(View view, RelativeLayout.LayoutParams params, int deltaY) {
        if ((deltaY > 0 && bgParams.topMargin == bgHeight) || deltaY == 0) {
            return;
        }

        // 移动幅度根据deltaY按比例计算
        int top = (int) (bgParams.topMargin + (float) (bgHeight * deltaY) / headerHeight);
        
        // 幅度控制
        if (top <= minMargin || progress <= 0) {
            top = minMargin;
        }
        
        if (top >= bgHeight) {
            top = bgHeight;
        }

        params.topMargin = top;
        view.setLayoutParams(params);
    }

    private void updateTitleAnimation(int top) {
        // 跟随移动的整个过程，头部title的动画执行
        computeProgress(top);
        updateCollapsedState();
        if (0 <= progress && progress <= 1) {
            // 动画进度更新(参数缩放和透明动画)
            com.a.c.a_2.b(titleContent, titleContent.getWidth() / 2);
            com.a.c.a_2.c(titleContent, 0);

            com.a.c.a_2.e(titleContent, progress);
            com.a.c.a_2.f(titleContent, progress);
            com.a.c.a_2.a(titleContent, progress);
		}
	}

    /**
     * After computeProgress the value always lies within [0, 1], so collapsed is true only at
     * exactly 0.
     */
    private void updateCollapsedState() {
        if (progress == 0f) {
            collapsed = true;
        } else if (progress <= 1f) {
            collapsed = false;
        }
    }

    /**
     * Maps the list's top margin linearly onto [0, 1]. With minMargin 0 and travelRange 300, a
     * margin of 150 gives 0.5, and 320 clamps to 1.
     */
    private float computeProgress(int top) {
        progress = (top - minMargin) / travelRange;
        
        if (progress <= 0f) {
            progress = 0f;
        } else if (progress >= 1f) {
            progress = 1f;
        }

        return progress;
    }

    /**
     * Snaps to whichever end is nearer. With travelRange 300, a release at margin 120 (progress
     * 0.4) collapses to minMargin, and one at 180 reopens to headerHeight, each over 150 ms.
     */
    private void animateSnap(int top) {

        float updateProgress = computeProgress(top);

        updateCollapsedState();

        // Without a header from showTitle nothing animates: the margins stay where the drag left
        // them, though progress and collapsed still change.
        if (titleContent != null) {

            com.a.c.a_2.b(titleContent, titleContent.getWidth() / 2);
            com.a.c.a_2.c(titleContent, 0);
            m topAnim;
            m bgAnim;
            com.a.a.i sX;
            com.a.a.i sY;
            com.a.a.i alpha;
            if (updateProgress < .5f) {

                // progress and collapsed are set to the target before the animation runs, so the
                // intercept logic already treats the layout as being at its destination.
                progress = 0f;
                updateCollapsedState();

                topAnim = m.b(contentParams.topMargin, minMargin);
                topAnim.c(150);

                bgAnim = m.b(bgParams.topMargin, minMargin);
                bgAnim.c(150);

                sX = com.a.a.i.a(titleContent, "scaleX", updateProgress, 0f);
                sX.b(150);

                sY = com.a.a.i.a(titleContent, "scaleY", updateProgress, 0f);
                sY.b(150);

                alpha = com.a.a.i.a(titleContent, "alpha", updateProgress, 0f);
                alpha.b(150);
            } else {

                progress = 1f;
                updateCollapsedState();
                topAnim = m.b(contentParams.topMargin, headerHeight);
                topAnim.c(150);
                
                bgAnim = m.b(bgParams.topMargin, bgHeight);
                bgAnim.c(150);

                sX = com.a.a.i.a(titleContent, "scaleX", updateProgress, 1f);
                sX.b(150);

                sY = com.a.a.i.a(titleContent, "scaleY", updateProgress, 1f);
                sY.b(150);

                alpha = com.a.a.i.a(titleContent, "alpha", updateProgress, 1f);
                alpha.b(150);
            }

            topAnim.a(new m.b() {

                @Override
                public void a(m animation) {
                    float transY = (Float) animation.l();
                    // Each frame writes the animated value back as an int margin and reapplies the
                    // params.
                    contentParams.topMargin = (int) transY;
                    listContent.setLayoutParams(contentParams);
                }
            });
            
            bgAnim.a(new m.b() {

                @Override
                public void a(m animation) {
                    float transY = (Float) animation.l();
                    bgParams.topMargin = (int) transY;
                    viewBg.setLayoutParams(bgParams);
                }
            });

            com.a.a.c snapAnim = new com.a.a.c();
            snapAnim.a(bgAnim, topAnim, sX, sY, alpha);
            
            snapAnim.a();
        }
    }

    /**
     * 隐藏卡片
     * @param listener 监听结束回调
     */
    public void hideWithAnimation(final com.a.a.b listener) {
        // Changes only the background's top margin, setting it to value times the screen height;
        // setViewBgMarginTop never lets it drop below bgHeight.
        m bgAnim = m.b(1f, 0f);
        bgAnim.c(300);
        bgAnim.a(new m.b() {

            @Override
            public void a(m animation) {
                float value = (Float) animation.l();
                setViewBgMarginTop((int) (value * screenHeight));
            }
        });
        
        bgAnim.a(new com.a.a.b() {
            @Override
            public void b(com.a.a.a_2 animation) {
                super.b(animation);
                // The caller's listener is invoked from this override after super.b, so it must be
                // non-null.
                listener.b(animation);
            }
        });
        
        bgAnim.a();
    }
    
    /**
     * 卡片列表入场: the list and its background rise from the bottom of the screen in 300 ms.
     * @param listener b 在开始时, a 在结束时回调
     */
    public void startEnterAnimation(com.a.a.b listener) {
        // Each frame shifts the list content by value times screenHeight and sets the background
        // margin to the same amount, floored at bgHeight. For example, 0.25 of a 1920 px screen is
        // 480 px.
        m enterAnim = m.b(1f, 0f);
        enterAnim.c(300);
        enterAnim.a(new m.b() {

            @Override
            public void a(m animation) {
                float value = (Float) animation.l();
                com.a.c.a_2.g(listContent, value * screenHeight);
                setViewBgMarginTop((int) (value * screenHeight));
            }
        });
        enterAnim.a(listener);
        enterAnim.a();
    }

    /**
     * Floors the margin at bgHeight: with bgHeight 400, a requested 150 becomes 400, so the
     * background never rises above its expanded position.
     */
    private void setViewBgMarginTop(int margin) {
        if (viewBg != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewBg.getLayoutParams();
            params.topMargin = margin < bgHeight ? bgHeight : margin;
            viewBg.setLayoutParams(params);
        }
    }

    /**
     * Each call inflates and adds another header to the container and rebinds the header fields to
     * it. headerNumber is bound only when a countdown is requested and stays null otherwise.
     */
    public void showTitle(String title, boolean _showCountdown) {
        showCountdown = _showCountdown;
        View headerItem = LayoutInflater.from(getContext()).inflate(R.layout.result_card_layout_title_one, null);
        thermometer = (ThermometerView) headerItem.findViewById(R.id.header_icon_one);
        headerTitle = headerItem.findViewById(R.id.header_title_one);
        thermometer.setVisibility(View.INVISIBLE);
        headerTitle.setVisibility(View.INVISIBLE);
        thermometer.setAnimationEnabled(showCountdown);
        ((TextView)headerTitle).setText(Html.fromHtml(title));
        FrameLayout container = (FrameLayout) findViewById(R.id.title_content_container);
        // The header item takes the background's height.
        container.addView(headerItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bgHeight));
        titleContent = headerItem.findViewById(R.id.title_content);
        if (showCountdown) {
            headerNumber = (TextView) headerItem.findViewById(R.id.header_number_tv_one);
            String text = countdown + "s";
            headerNumber.setText(text);
            headerNumber.setVisibility(View.INVISIBLE);
        }
    }
    
    private void scheduleCountdown() {
        // One second between ticks.
        CoolerMasterApp.instance.postDelayed(countdownTask, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The countdown runs on the app-wide handler, so it stops when the layout leaves its
        // window.
        CoolerMasterApp.instance.removeCallbacks(countdownTask);
    }

    private void showCooledTemperature() {
        // The value runs from 0 to 2. Below 1, the number and title fade out. At the first value
        // of 1 or more, the number is hidden and the title text is replaced, and after that the
        // title fades back in by value - 1.
        m countdownAlpha = m.b(0f, 2f).c(800);
        countdownAlpha.a(new m.b() {

            @Override
            public void a(m animation) {
                float value = (Float) animation.l();
                if (value < 1f) {
                    com.a.c.a_2.a(headerNumber, 1f - value);
                    com.a.c.a_2.a(headerTitle, 1f - value);
                } else {
                    if (headerNumber.getVisibility() == View.GONE) {
                        com.a.c.a_2.a(headerTitle, value - 1f);
                        return;
                    }
                    // Hiding the number marks the text swap as done, so the swap runs on only one
                    // frame.
                    headerNumber.setVisibility(View.GONE);
                    // 以0.1度为单位
                    int temperature = (int) ((Math.random() * 3 + 2) * 10);
                    String number;
                    String tag;
                    if (AppSettings.isCelsius()) {
                        number = Double.toString(temperature / 10d);
                        tag = ResultCardLayout.this.getContext().getString(R.string.celsius);
                    } else {
                        number = Float.toString(Math.round(temperature * 9 / 5f) / 10f);
                        tag = ResultCardLayout.this.getContext().getString(R.string.fahrenheit);
                    }
                    
                    String text = getResources().getString(R.string.cooler_temp_has_down, number + tag);
                    ((TextView)headerTitle).setText(Html.fromHtml(text));
                }
            }
        });
        countdownAlpha.a(new com.a.a.b() {
            @Override
            public void a(com.a.a.a_2 animation) {
                super.a(animation);
                thermometer.startCoolingAnimation();
            }
        });
        countdownAlpha.a();
    }
    
    private void cancelSlideButtonAnimation() {
        // Stopped and cleared, so a later call does nothing.
        if (slideButtonAnimation != null) {
            slideButtonAnimation.b();
            slideButtonAnimation = null;
        }
    }

    public void logEntrance(CardPage entranceType) {
        // Reports only after the list has overflowed the screen and a scroll has stopped with a
        // last visible position above 0.
        if (maxVisiblePosition > 0 && scrolledDown) {
            StatsReportHelper.reportCardPosition(entranceType, maxVisiblePosition);
        }
    }
}
