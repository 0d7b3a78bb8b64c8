/*
 * Shows a popup listing activity entries fetched from the server, with one tappable row per entry.
 * init binds the inflated root view and starts the fetch. A response with code 200 and data fills
 * the rows in showItems, which shows the popup only after that. Any other outcome goes to
 * showEmpty, which dismisses the view and shows a tip. The single shared instance keeps rootView
 * and the activity between calls, so the layout is inflated once and reused.
 */
package app.api.service;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.core.MetaAppLauncher;
import app.core.ResourceUtil;
import app.http.Callback;
import app.util.ScreenUtil;
import com.meta.android.mpg.common.api.bean.ActivityBean;
import com.meta.android.mpg.common.api.internal.ui.RoundImageView;

import java.util.List;

/**
 * 活动页内容选择入口界面
 */
public class ActivityListDialog {
    public View rootView;
    public Activity activity;

    public LinearLayout listLayout;
    public LinearLayout.LayoutParams itemParams;

    public ActivityListDialog() {
    }

    /**
     * Creates one LayoutParams lazily and hands the same object to every row: full width, with an
     * 8 dp top margin. It reads the activity field for the dp conversion, so init must have run
     * first.
     */
    public final LinearLayout.LayoutParams getItemParams() {
        if (itemParams == null) {
            itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParams.topMargin = ScreenUtil.dpToPx(activity, 8.0F);
        }
        return itemParams;
    }

    public static ActivityListDialog getInstance() {
        return Holder.get();
    }

    /**
     * 初始化
     */
    public void init(Activity act) {
        activity = act;
        // The root view is inflated only on the first init and is kept by the singleton. Later
        // calls rebind the close button and the list to that same view.
        if (rootView == null) {
            rootView = ResourceUtil.inflateLayout(act, "mpg_view_activity_list");
        }
        listLayout = rootView.findViewById(ResourceUtil.getViewId(act, "activityLayout"));
        ImageView closeIv = rootView.findViewById(ResourceUtil.getViewId(act, "closeIv"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupHelper.getInstance().dismissViewAsync(act, rootView);
            }
        });
        // The fetch result decides what the user sees: rows when the response is code 200 with
        // data, otherwise the empty tip, which also covers a network failure.
        GiftApi.fetchActivity(new Callback<ActivityBean>() {
            @Override
            public void onSuccess(ActivityBean response) {
                if (response != null
                        && response.getReturn_code() == 200
                        && response.getData() != null) {
                    showItems(response.getData());
                } else {
                    showEmpty(ResourceUtil.getStringValue(act, "mpg_activity_null"));
                }
            }

            @Override
            public void onFailure(String msg) {
                showEmpty(ResourceUtil.getStringValue(act, "mpg_activity_null"));
            }
        });
    }

    /**
     * 未获取到活动内容
     *
     * @param msg 提示语
     */
    public final void showEmpty(String msg) {
        PopupHelper.getInstance().dismissViewAsync(activity, rootView);
        FloatBallManager.getInstance().showNullTip(msg, 3);
    }

    /**
     * 填充活动内容
     *
     * @param items 活动内容列表
     */
    public final void showItems(List<ActivityBean.Item> items) {
        // A null or empty list is handled like a failed fetch, so showViewAsync is never reached
        // with no rows.
        if (items == null || items.size() == 0) {
            showEmpty(ResourceUtil.getStringValue(activity, "mpg_activity_null"));
            return;
        }
        // Old rows are cleared first because the root view is reused, and repeated calls would
        // otherwise stack duplicate rows.
        listLayout.removeAllViews();
        for (final ActivityBean.Item item : items) {
            View itemView = ResourceUtil.inflateLayout(activity, "mpg_view_item_activity");
            RoundImageView bannerIv = itemView.findViewById(ResourceUtil.getViewId(activity, "bannerIv"));
            TextView contentTv = itemView.findViewById(ResourceUtil.getViewId(activity, "contentTv"));
            Glide.with(activity).load(item.getActivityImage()).into(bannerIv);
            contentTv.setText(item.getActivityName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap passes the item's jump type and parameter to the launcher, then closes
                    // the popup.
                    MetaAppLauncher.launchWithParams(activity, item.getJumpType(), item.getJumpParam());
                    PopupHelper.getInstance().dismissViewAsync(activity, rootView);
                }
            });
            listLayout.addView(itemView, getItemParams());
        }
        // The popup is shown only after every row has been added.
        PopupHelper.getInstance().showViewAsync(activity, rootView, 8);
    }

    public static class Holder {
        public static ActivityListDialog INSTANCE = new ActivityListDialog();

        public static ActivityListDialog get() {
            return INSTANCE;
        }
    }
}
