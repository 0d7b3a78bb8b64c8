/*
 * Asks the server whether a newer build of the host app exists and, if so, offers a download
 * dialog. readVersionInfo fills versionCode and versionName from the package manager, and
 * checkUpdate sends them with the package name and app id. The reply sets needUpdate and
 * downloadUrl, which check and openDownloadPage read later. One shared instance, created eagerly
 * in Holder, keeps this state between calls.
 */
package app.api.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.meta.android.mpg.common.api.bean.UpgradeBean;

import java.util.HashMap;
import java.util.Map;

import app.core.ResourceUtil;
import app.http.Callback;
import app.http.HttpUtil;
import app.sdk.ResultCallback;
import app.util.Logger;

public final class UpgradeChecker {
    /**
     * Stay 0 and null until readVersionInfo succeeds; checkUpdate sends whatever they hold at that
     * moment.
     */
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public View dialogView;
    public boolean needUpdate = false;
    /**
     * Set to true once any reply or failure has arrived, whatever the result.
     */
    public boolean checked;

    public UpgradeChecker() {
    }

    public static UpgradeChecker getInstance() {
        return Holder.getInstance();
    }

    public void showUpgradeDialog(final Activity activity) {
        // A new view is inflated on each call and replaces the previous dialogView.
        dialogView = ResourceUtil.inflateLayout(activity, "mpg_view_upgrade");
        Button downloadBtn = dialogView.findViewById(ResourceUtil.getViewId(activity, "downloadBtn"));
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownloadPage(activity);
            }
        });
        PopupHelper.getInstance().showViewAsync(activity, dialogView, 1);
    }

    public void readVersionInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flag 0 asks for the basic package info; if the lookup fails, the fields keep their
            // previous values and only the stack trace is printed.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
            Logger.log(versionCode, versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call readVersionInfo first, since this reads the stored version fields rather than querying
     * the package again.
     */
    public void checkUpdate(Context context, ResultCallback resultCallback) {
        requestUpgrade(context.getPackageName(), versionCode, versionName, resultCallback);
    }

    /**
     * @param packageName 包名
     * @param versionCode 版本号
     * @param versionName 版本名
     * @param callback    回调
     */
    public final void requestUpgrade(String packageName, int versionCode, String versionName, ResultCallback callback) {
        // The request body carries the package name, the app id from SessionConfig as appKey, and
        // both version values as strings.
        Map<String, String> params = new HashMap<>();
        params.put("pkg", packageName);
        params.put("appKey", SessionConfig.getInstance().getAppId());
        params.put("versionCode", String.valueOf(versionCode));
        params.put("versionName", versionName);
        HttpUtil.postJsonObject("https://www.game-api.example/apiserv/api/intermodal/checkVersion", params,
                new Callback<UpgradeBean>() {
                    @Override
                    public void onSuccess(UpgradeBean responseBean) {
                        checked = true;
                        if (responseBean != null && responseBean.getReturn_code() == 200 &&
                                responseBean.getData() != null) {
                            // Only a 200 reply with data can set needUpdate; every other outcome
                            // resets it and downloadUrl and reports false with a null URL to the
                            // callback.
                            needUpdate = responseBean.getData().isNeedUpdate();
                            downloadUrl = responseBean.getData().getUrl();
                            if (callback != null) {
                                callback.onResult(needUpdate, downloadUrl);
                            }
                        } else {
                            needUpdate = false;
                            downloadUrl = null;
                            if (callback != null) {
                                callback.onResult(false, null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        checked = true;
                        needUpdate = false;
                        downloadUrl = null;
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                    }
                }, UpgradeBean.class);
    }

    /**
     * Shows the upgrade dialog when the last check found an update; nothing otherwise.
     */
    public void check(Activity activity) {
        if (needUpdate) {
            showUpgradeDialog(activity);
        }
    }

    public final void openDownloadPage(Activity activity) {
        // Hands the URL from the last successful check to the system's ACTION_VIEW handler.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
    }

    public static class Holder {
        /**
         * Created when Holder is first loaded, so every getInstance call returns the same object.
         */
        public static UpgradeChecker instance = new UpgradeChecker();

        public static UpgradeChecker getInstance() {
            return instance;
        }
    }
}
