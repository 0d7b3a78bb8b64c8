/*
 * Shows a draggable floating ball over an activity and a feature panel that the ball toggles, both
 * placed through PopupHelper: the ball under key 3 and the panel under key 5. The ball's touch
 * listener moves the popup by each finger delta and turns a release within 5 pixels of the press
 * into a click. Each release also schedules hideRunnable 1.5 seconds later, which slides the ball
 * to the nearer side edge with a third of it off-screen. All timers run on one main-looper
 * Handler, and ballX/ballY are the shared record that lets hideRunnable tell whether the ball
 * moved since it was scheduled. showPanel must run before showNullTip, because showPanel fills the
 * panel's view fields.
 */
package app.api.service;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.core.ResourceUtil;
import app.util.ClickThrottle;
import app.util.Logger;
import app.util.ScreenUtil;

/**
 * 悬浮球入口管理类
 */
public final class FloatBallManager {
    /**
     * Last activity passed to showFloatBall or showPanel; hideRunnable and showNullTip use this
     * field rather than a parameter.
     */
    private Activity activity;
    private float lastX, lastY; // 每次手指移动时更新的位置
    private float touchDownX, touchDownY; // 第一次接触屏幕的位置
    private boolean moved = false; // 记录是否移动了按钮
    private View panelView, floatBallView; // 展开的面板视图、悬浮球视图
    private ImageView packNullImage, voucherNullImage, activityNullImage;
    private TextView packTextView, voucherTextView, activityTextView, nullText;
    private LinearLayout nullLayout;
    private int screenWidth;
    /**
     * Ball position read back from PopupHelper after the first show and after each release;
     * hideRunnable docks only while the live position still equals it.
     */
    private int ballX, ballY;
    /**
     * Bound to the main looper, so delayed docking and tip timeouts run on the UI thread, and
     * ACTION_DOWN can cancel a pending hideRunnable by reference.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Flipped after each click that passes the throttle, and chooses whether that click hides or
     * shows the panel.
     */
    private boolean panelShown = false;

    /**
     * Holder idiom: INSTANCE is created when this nested class is first loaded, on the first
     * getInstance call, and class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static FloatBallManager INSTANCE = new FloatBallManager();

        static FloatBallManager getInstance() {
            return INSTANCE;
        }
    }

    private FloatBallManager() {
    }

    public static FloatBallManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Repeated calls reuse the inflated ball view but attach fresh listeners and show it again.
     */
    public void showFloatBall(Activity activity) {
        this.activity = activity;
        initFloatBall(activity);
    }

    private void initFloatBall(Activity activity) {
        screenWidth = ScreenUtil.getScreenSize(activity)[0];
        // The ball view is inflated once and kept, so later calls only rebind listeners to it.
        if (floatBallView == null) {
            floatBallView = ResourceUtil.inflateLayout(activity, "mpg_view_float_ball");
        }
        floatBallView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float currentX = event.getRawX();
                float currentY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.logWithTag("FloatBallManager", "action down", currentX, currentY);
                        touchDownX = currentX;
                        lastX = currentX;
                        touchDownY = currentY;
                        lastY = currentY;
                        moved = false;
                        // A new touch cancels any pending dock, so the ball is not slid away
                        // mid-drag.
                        handler.removeCallbacks(hideRunnable);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Logger.logWithTag("FloatBallManager", "action move", currentX, currentY);
                        // The position is read back from PopupHelper on every move and the
                        // rounded delta added, so movement follows the window's current spot
                        // rather than a cached one.
                        int[] position = PopupHelper.getInstance().getViewPosition(3);
                        int dx = Math.round(currentX - lastX);
                        int dy = Math.round(currentY - lastY);
                        PopupHelper.getInstance().updateViewAt(activity, floatBallView, 3, position[0] + dx, position[1] + dy);
                        lastX = currentX;
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger.logWithTag("FloatBallManager", "action up", currentX, currentY);
                        if (Math.abs(lastX - touchDownX) > 5 || Math.abs(lastY - touchDownY) > 5) { //移动范围超出5像素，则判定为位移操作
                            moved = true;
                        }
                        // Because this listener consumes the event, performClick is what routes a
                        // tap into the OnClickListener below.
                        if (!moved) {
                            Logger.logWithTag("FloatBallManager", "performClick");
                            v.performClick();
                        }
                        // Docking waits 1.5 s after each release, and ballX/ballY are refreshed
                        // right after so hideRunnable compares against the released position.
                        handler.postDelayed(hideRunnable, 1500);
                        lastX = currentX;
                        lastY = currentY;
                        int[] arr = PopupHelper.getInstance().getViewPosition(3);
                        ballX = arr[0];
                        ballY = arr[1];
                        break;
                }
                // Consuming every event keeps the down, move and up sequence coming to this
                // listener.
                return true;
            }
        });
        floatBallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps repeated on the same view id within ClickThrottle's window are dropped
                // before the toggle, so panelShown flips only for accepted taps.
                if (ClickThrottle.isRepeatTap(v.getId())) {
                    return;
                }
                if (panelShown) {
                    hidePanel(activity);
                } else {
                    showPanel(activity);
                }
                panelShown = !panelShown;
            }
        });
        // The ball is shown under key 3, and every position read and move in this class uses the
        // same key.
        PopupHelper.getInstance().showViewAsync(activity, floatBallView, 3);
        // Posted after the show, so the position is read once the show has stored it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int[] position = PopupHelper.getInstance().getViewPosition(3);
                ballX = position[0];
                ballY = position[1];
            }
        });
        // Initial dock timer, so an untouched ball slides to the edge 1.5 s after appearing.
        handler.postDelayed(hideRunnable, 1500);
    }

    /**
     * Docks the ball only if the popup still sits at the recorded ballX/ballY; otherwise it does
     * nothing.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            int[] arr = PopupHelper.getInstance().getViewPosition(3);
            if (ballX == arr[0] && ballY == arr[1]) {//判断拖动后位置是否有改变
                int x;
                // Left half docks to minus a third of the width, right half to screenWidth minus
                // two thirds, so a third is off-screen either way; with screenWidth 1080 and width
                // 90, ballX 100 gives -30 and ballX 800 gives 1020.
                if (ballX < (screenWidth / 2)) {//小于屏幕的一半
                    x = -Math.round(floatBallView.getWidth() * 1.0f / 3);
                } else {
                    x = screenWidth - Math.round(floatBallView.getWidth() * 2.0f / 3);
                }
                int y = ballY;

                // One sixth of the distance per tick, truncated toward zero: from 100 to -30 gives
                // -21, from 800 to 1020 gives 36; under 6 pixels it is 0 and the ball jumps
                // straight there.
                final int stepX = (x - ballX) / 6;
                if (stepX == 0) {
                    PopupHelper.getInstance().updateViewAt(activity, floatBallView, 3, x, y);
                } else {
                    // Ticks every 50 ms over 300 ms, each adding stepX to the live position;
                    // onFinish then sets x exactly, absorbing truncation and any variation in tick
                    // count.
                    new CountDownTimer(300, 50) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            int[] arr = PopupHelper.getInstance().getViewPosition(3);
                            PopupHelper.getInstance().updateViewAt(activity, floatBallView, 3, arr[0] + stepX, ballY);
                        }

                        @Override
                        public void onFinish() {
                            PopupHelper.getInstance().updateViewAt(activity, floatBallView, 3, x, ballY);
                        }
                    }.start();
                }
            }
        }
    };

    /**
     * Inflates the panel and wires its three entries on the first call only, then shows it under
     * key 5 on every call.
     */
    public void showPanel(Activity activity) {
        this.activity = activity;
        if (panelView == null) {
            panelView = ResourceUtil.inflateLayout(activity, "mpg_view_feature");
            packTextView = panelView.findViewById(ResourceUtil.getViewId(activity, "packTv"));
            voucherTextView = panelView.findViewById(ResourceUtil.getViewId(activity, "voucherTv"));
            activityTextView = panelView.findViewById(ResourceUtil.getViewId(activity, "activityTv"));
            nullLayout = panelView.findViewById(ResourceUtil.getViewId(activity, "nullLayout"));
            packNullImage = panelView.findViewById(ResourceUtil.getViewId(activity, "packNullIv"));
            voucherNullImage = panelView.findViewById(ResourceUtil.getViewId(activity, "voucherNullIv"));
            activityNullImage = panelView.findViewById(ResourceUtil.getViewId(activity, "activityNullIv"));
            nullText = panelView.findViewById(ResourceUtil.getViewId(activity, "nullTv"));
            packTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isRepeatTap(v.getId())) {
                        return;
                    }
                    // Each entry opens its list only when SessionConfig reports a positive count;
                    // otherwise showNullTip shows the empty message with marker 1, 2 or 3 for
                    // pack, voucher or activity.
                    if (SessionConfig.getInstance().getPackCount() > 0) {
                        GiftListPanel.getInstance().loadGifts(activity, false);
                    } else {
                        showNullTip(ResourceUtil.getStringValue(activity, "mpg_pack_null"), 1);
                    }
                }
            });
            voucherTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isRepeatTap(v.getId())) {
                        return;
                    }
                    if (SessionConfig.getInstance().getVoucherCount() > 0) {
                        GiftListPanel.getInstance().loadGifts(activity, true);
                    } else {
                        showNullTip(ResourceUtil.getStringValue(activity, "mpg_voucher_null"), 2);
                    }
                }
            });
            activityTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isRepeatTap(v.getId())) {
                        return;
                    }
                    if (SessionConfig.getInstance().getActivityCount() > 0) {
                        ActivityListDialog.getInstance().init(activity);
                    } else {
                        showNullTip(ResourceUtil.getStringValue(activity, "mpg_activity_null"), 3);
                    }
                }
            });
        }
        PopupHelper.getInstance().showViewAsync(activity, panelView, 5);
    }

    public void hidePanel(Activity activity) {
        // Dismisses by view, not by key; panelView is null until showPanel has run.
        PopupHelper.getInstance().dismissViewAsync(activity, panelView);
    }

    /**
     * Every view field used here is set in showPanel, so the panel must have been shown first;
     * types other than 1 to 3 show the text without changing any marker image.
     */
    public void showNullTip(String content, int type) {
        // The entries stop taking clicks for the tip's 1.5 s, so another tip cannot start while
        // this one shows.
        packTextView.setClickable(false);
        voucherTextView.setClickable(false);
        activityTextView.setClickable(false);
        nullText.setText(content);
        switch (type) {
            case 1:
                packNullImage.setVisibility(View.VISIBLE);
                voucherNullImage.setVisibility(View.INVISIBLE);
                activityNullImage.setVisibility(View.INVISIBLE);
                break;
            case 2:
                voucherNullImage.setVisibility(View.VISIBLE);
                packNullImage.setVisibility(View.INVISIBLE);
                activityNullImage.setVisibility(View.INVISIBLE);
                break;
            case 3:
                activityNullImage.setVisibility(View.VISIBLE);
                packNullImage.setVisibility(View.INVISIBLE);
                voucherNullImage.setVisibility(View.INVISIBLE);
                break;
        }
        nullLayout.setVisibility(View.VISIBLE);
        // Shows the panel under key 5 again once the tip is visible, using the stored activity
        // rather than a parameter.
        PopupHelper.getInstance().showViewAsync(activity, panelView, 5);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1.5 s the tip is hidden, the entries take clicks again and only this
                // type's marker is hidden, since the other two were already made invisible above.
                nullLayout.setVisibility(View.GONE);
                packTextView.setClickable(true);
                voucherTextView.setClickable(true);
                activityTextView.setClickable(true);
                switch (type) {
                    case 1:
                        packNullImage.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        voucherNullImage.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        activityNullImage.setVisibility(View.INVISIBLE);
                        break;
                }
                PopupHelper.getInstance().showViewAsync(activity, panelView, 5);
            }
        }, 1500);
    }
}
