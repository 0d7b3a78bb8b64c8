/*
 * Shows a short-lived notice of available packs, vouchers and activities. loadNotice binds the
 * popup's rows and requests the counts from GiftApi. A successful, non-empty reply reveals one row
 * per item type with a positive count, records that count in SessionConfig, and shows the popup
 * for 2000 ms. The single shared instance keeps one inflated view that every call rebinds.
 */
package app.api.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ResourceUtil;
import app.http.Callback;

import com.meta.android.mpg.common.api.bean.NoticeBean;

public final class NoticeView {
    private View rootView;
    private LinearLayout packLayout;
    private TextView packText;
    private LinearLayout voucherLayout;
    private TextView voucherText;
    private LinearLayout activityLayout;
    private TextView activityText;
    private Handler handler;

    public static NoticeView getInstance() {
        return NoticeViewHolder.getInstance();
    }

    public static class NoticeViewHolder {
        private static NoticeView instance = new NoticeView();

        public static NoticeView getInstance() {
            return instance;
        }
    }

    public void loadNotice(Activity activity) {
        bindViews(activity);
        GiftApi.fetchGiftNum(new Callback<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean data) {
                boolean autoClose = false;
                // A non-200 code, null data or an empty list leaves the rows as they were and
                // shows nothing; request failures are likewise ignored.
                if (data != null && data.getReturn_code() == 200 && data.getData() != null && data.getData().size() > 0) {
                    // All rows are hidden first so only items in this reply can show. For example,
                    // items {type 1, num 0} and {type 2, num 3} leave just the voucher row visible
                    // and set the voucher count to 3.
                    packLayout.setVisibility(View.GONE);
                    voucherLayout.setVisibility(View.GONE);
                    activityLayout.setVisibility(View.GONE);
                    // Types other than 1, 2 and 3 are skipped; a repeated type overwrites the
                    // earlier count and text.
                    for (NoticeBean.Item item : data.getData()) {
                        if (item.getType() == 1) {
                            if (item.getNum() > 0) {
                                SessionConfig.getInstance().setPackCount(item.getNum());
                                packLayout.setVisibility(View.VISIBLE);
                                packText.setText(item.getDescription());
                                autoClose = true;
                            }
                        } else if (item.getType() == 2) {
                            if (item.getNum() > 0) {
                                SessionConfig.getInstance().setVoucherCount(item.getNum());
                                voucherLayout.setVisibility(View.VISIBLE);
                                voucherText.setText(item.getDescription());
                                autoClose = true;
                            }
                        } else if (item.getType() == 3) {
                            if (item.getNum() > 0) {
                                SessionConfig.getInstance().setActivityCount(item.getNum());
                                activityLayout.setVisibility(View.VISIBLE);
                                activityText.setText(item.getDescription());
                                autoClose = true;
                            }
                        }
                    }
                    // autoClose is true only if some row became visible, so a reply whose counts
                    // are all zero shows no popup.
                    if (autoClose) {
                        handler = new Handler(Looper.getMainLooper());
                        PopupHelper.getInstance().showViewAsync(activity, rootView, 4);
                        // Scheduled right after the show, so the popup closes 2000 ms later.
                        PopupHelper.getInstance().dismissViewDelayed(activity, rootView, 2000);
                    }
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void bindViews(Context context) {
        // Inflated once with the first context passed in; later calls reuse it but look the row
        // views up again.
        if (rootView == null) {
            rootView = ResourceUtil.inflateLayout(context, "mpg_view_notice");
        }
        packLayout = rootView.findViewById(ResourceUtil.getViewId(context, "packLayout"));
        packText = rootView.findViewById(ResourceUtil.getViewId(context, "packTv"));
        voucherLayout = rootView.findViewById(ResourceUtil.getViewId(context, "voucherLayout"));
        voucherText = rootView.findViewById(ResourceUtil.getViewId(context, "voucherTv"));
        activityLayout = rootView.findViewById(ResourceUtil.getViewId(context, "activityLayout"));
        activityText = rootView.findViewById(ResourceUtil.getViewId(context, "activityTv"));
    }
}
