/*
 * Places floating views straight into an activity's WindowManager, one slot per integer position.
 * Each slot keeps its View, the owning activity's class name and cached LayoutParams in three
 * SparseArrays keyed by position. createLayoutParams builds a slot's params on first use, and
 * later calls reuse and change that same object. Most entry points post their work to a
 * main-looper Handler, so shows, flag changes and dismissals run in posting order on the main
 * thread. updateViewAt and dismissView act at once on the caller's thread. destroyPopView drops
 * every slot recorded for a given activity class and queues removal of its view.
 */
package app.api.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import app.util.Logger;
import app.util.ScreenUtil;

public final class PopupHelper {

    /**
     * Holds only the view last shown or updated at each position; a new view at the same position
     * replaces the entry without touching the earlier one.
     */
    private SparseArray<View> views = new SparseArray<>();
    /**
     * Stores the class name, not the instance, so destroyPopView matches every instance of the
     * same activity class.
     */
    private SparseArray<String> activityNames = new SparseArray<>();
    /**
     * Created once per position and shared by the show and update paths. The width and height
     * depend on the orientation at the time the params were created, and a later rotation does not
     * recompute them.
     */
    private SparseArray<WindowManager.LayoutParams> layoutParams = new SparseArray<>();
    /**
     * Posts to the main looper, so queued operations run one after another in submission order.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private PopupHelper() {
    }

    public static PopupHelper getInstance() {
        return PopupHelperHolder.get();
    }

    private static class PopupHelperHolder {
        private static PopupHelper instance = new PopupHelper();

        private static PopupHelper get() {
            return instance;
        }
    }

    public void onActivityDestroyed(Activity activityPre) {
    }

    /**
     * 异步移除该 activity 已经添加的popup
     */
    public void destroyPopViewAsync(final Activity activityPre) {
        // Posting keeps the removal behind any show that was queued earlier for the same activity.
        handler.post(new Runnable() {
            @Override
            public void run() {
                destroyPopView(activityPre);
            }
        });
    }

    /**
     * 根据位置改变已经添加的popup位置
     */
    void updateViewAt(Activity activity, View v, int position, int paramx,
                      int paramy) {
        // Runs synchronously. It sets x and y on the cached params, which stay in place until the
        // next coordinate update; flag-only updates leave them alone.
        updateViewFlags(activity, v, position, paramx, paramy, STATE_UPDATE_COORDINATE);
    }

    /**
     * 显示popup
     */
    public void showViewAsync(final Activity activityPre, final View v,
                              final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showView(activityPre, v, position);
            }
        });
    }

    /**
     * ORs each flag into the cached params. For example, flags 0x08 plus {0x10, 0x200} become
     * 0x218. The 0, 0 coordinates passed on are ignored in this state.
     */
    void addViewFlags(final Activity activityPre, final View v,
                      final int position, final int... flags) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateViewFlags(activityPre, v, position, 0, 0, STATE_ADD_FLAGS, flags);
            }
        });
    }

    /**
     * Clears each flag with AND NOT. For example, 0x218 with 0x10 removed becomes 0x208.
     */
    void removeViewFlags(final Activity activityPre, final View v,
                         final int position, final int... flags) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateViewFlags(activityPre, v, position, 0, 0, STATE_REMOVE_FLAGS, flags);
            }
        });
    }

    /**
     * Select which part of the cached params updateViewFlags changes: coordinates, added flags or
     * removed flags.
     */
    private static final int STATE_UPDATE_COORDINATE = 0;
    private static final int STATE_ADD_FLAGS = 1;
    private static final int STATE_REMOVE_FLAGS = 2;

    /**
     * Returns true only when the WindowManager call did not throw. A null activity or view returns
     * false and records nothing. On API 19 and later an attached view is updated in place and a
     * detached one is added. Below API 19 isAttachedToWindow cannot be checked, so the view is
     * always added.
     */
    private boolean updateViewFlags(Activity activity, View v, int position,
                                    int paramx, int paramy, int updateState, int... flags) {
        Logger.log("PopupHelper","updateViewLayout", activity, v, position);
        if (activity == null || v == null)
            return false;

        LayoutParams params = layoutParams.get(position);
        if (params == null) {
            params = createLayoutParams(activity, position);
            layoutParams.put(position, params);
        }
        if (updateState == STATE_UPDATE_COORDINATE) {
            params.x = paramx;
            params.y = paramy;
        }

        // STATE_UPDATE_COORDINATE has no case here, so a coordinate update leaves the flags
        // unchanged.
        switch (updateState) {
            case STATE_ADD_FLAGS:
                for (int flag : flags) {
                    params.flags |= flag;
                }
                break;
            case STATE_REMOVE_FLAGS:
                for (int flag : flags) {
                    params.flags &= ~flag;
                }
                break;
        }

        // The slot is recorded before the WindowManager call, so the maps hold the view even when
        // that call fails.
        views.put(position, v);
        activityNames.put(position, activity.getClass().getName());

        boolean success = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && v.isAttachedToWindow()) {
                activity.getWindowManager().updateViewLayout(v, params);
            } else {
                activity.getWindowManager().addView(v, params);
            }
            success = true;
        } catch (Throwable e) {
            Logger.log("PopupHelper","updateViewLayout", e);
        }
        return success;
    }

    /**
     * 获取当前popup的位置
     */
    int[] getViewPosition(int index) {
        // An unknown index yields {0, 0}, which is the same as a slot actually placed at the
        // origin.
        int[] location = new int[2];
        LayoutParams params = layoutParams.get(index);
        if (params != null) {
            location[0] = params.x;
            location[1] = params.y;
        }
        return location;
    }

    public void onActivityResumed(Activity activity) {
    }

    /**
     * 异步View销毁消失
     */
    void dismissViewAsync(final Activity activity, final View v) {
        // Removes only the window view. The maps keep their entries, so a later show at the same
        // position reuses the cached params.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissView(activity, v);
            }
        });
    }

    /**
     * 延迟移除View
     */
    void dismissViewDelayed(final Activity activity, final View v, int delay) {
        // Delay is in milliseconds; the activity and view are held by the Runnable until it runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissView(activity, v);
            }
        }, delay);
    }

    /**
     * 弹窗移除
     *
     * @param activity show Window 要使用 activity context
     * @return true 移除成功
     */
    boolean dismissView(Activity activity, View view) {
        Logger.log("PopupHelper","dismissView", activity, view);
        boolean success = false;
        if (activity != null && view != null) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    activity.getWindowManager().removeViewImmediate(view);
                    success = true;
                } else {
                    if (view.isAttachedToWindow()) {
                        activity.getWindowManager().removeViewImmediate(view);
                        success = true;
                    }
                }
            } catch (Throwable e) {
                Logger.log("PopupHelper","dismissView", e);
            }
        }
        return success;
    }

    /**
     * 显示添加floatView
     */
    private boolean showView(Activity activity, View view, int position) {
        Logger.log("PopupHelper","displayView", activity, view, position);
        if (activity == null || view == null)
            return false;

        LayoutParams layoutParams = this.layoutParams.get(position);
        if (layoutParams == null) {
            layoutParams = createLayoutParams(activity, position);
            this.layoutParams.put(position, layoutParams);
        }
        this.layoutParams.put(position, layoutParams);
        views.put(position, view);
        activityNames.put(position, activity.getClass().getName());
        boolean addSuccess = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && view.isAttachedToWindow()) {
                activity.getWindowManager()
                        .updateViewLayout(view, layoutParams);
            } else {
                activity.getWindowManager().addView(view, layoutParams);
            }
            addSuccess = true;
        } catch (Throwable e) {
            Logger.log("PopupHelper","displayView", e);
        }
        return addSuccess;
    }

    /**
     * Reads orientation once here; the resulting sizes stay fixed in the cache for that position.
     */
    private LayoutParams createLayoutParams(Context context, int position) {
        LayoutParams params = new WindowManager.LayoutParams();
        boolean isLand = ScreenUtil.isLandscape(context);
        int width;
        int height;

        // Positions 1, 2, 7 and 9 are centred vertically: 400 dp wide in landscape and full width
        // in portrait, with height wrapping content.
        switch (position) {
            case 1:
            case 2:
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER_VERTICAL;
                if (isLand) {
                    params.width = ScreenUtil.dpToPx(context, 400);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                break;
            case 8:
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER_VERTICAL;
                // In portrait, positions 8 and 6 are full width with a fixed height equal to the
                // 400 dp width, instead of wrapping content.
                width = ScreenUtil.dpToPx(context, 400);
                height = width;
                if (isLand) {
                    params.width = width;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = height;
                }
                break;
            case 7:
            case 9:
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER_VERTICAL;
                if (isLand) {
                    params.width = ScreenUtil.dpToPx(context, 400);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                break;
            case 3:
                // 上
                params.x = 0;
                params.y = ScreenUtil.dpToPx(context, 24);
                params.gravity = Gravity.START | Gravity.TOP;
                // The flags start at 0 on new params, so += works like OR here. Together with the
                // step after the switch, position 3 ends with FLAG_LAYOUT_NO_LIMITS plus
                // FLAG_NOT_FOCUSABLE, which is 0x200 + 0x8 = 0x208.
                params.flags += WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            case 4:
            case 5:
                // 中上
                params.x = 0;
                params.y = ScreenUtil.dpToPx(context, 24);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            case 0:
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                if (isLand) {
                    // In landscape, position 0 is pushed down by the status-bar height and
                    // narrowed to 400 dp.
                    params.y = ScreenUtil.getStatusBarHeight(context);
                    width = ScreenUtil.dpToPx(context, 400);
                    params.width = width;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                break;
            case 6:
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER_VERTICAL;
                width = ScreenUtil.dpToPx(context, 400);
                height = width;
                if (isLand) {
                    params.width = width;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = height;
                }
                break;
            case 10:
                // 全屏
                params.x = 0;
                params.y = 0;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            // Other positions keep the constructor defaults and receive only the common settings
            // below.
            default:
                break;
        }
        // Forces x to 0 for every position, so horizontal placement comes from gravity until
        // updateViewAt sets x.
        params.x = 0;
        params.format = PixelFormat.RGBA_8888;
        // Makes the popup window not take key input focus, so the activity window keeps it.
        params.flags += WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return params;
    }

    /**
     * 异步移除属于该 activity 的所有popup
     */
    private void destroyPopView(Activity activityPre) {
        Logger.log("PopupHelper", "destroyPopView", views);
        for (int i = 0; i < views.size(); i++) {
            int position = views.keyAt(i);
            View view = views.valueAt(i);
            if (activityPre != null
                    && activityPre.getClass().getName()
                    .equals(activityNames.get(position))) {
                // Queued rather than immediate, so the window removal runs in a later main-loop
                // turn, after the maps below are already cleared.
                dismissViewAsync(activityPre, view);
                layoutParams.remove(position);
                activityNames.remove(position);
                // Stepping i back keeps the scan correct after the removal shifts entries down.
                // For example, with keys [0, 3, 5], removing index 1 sets i to 0, and the loop
                // then reads index 1, which now holds key 5.
                views.removeAt(i--);
            }
        }
    }
}
