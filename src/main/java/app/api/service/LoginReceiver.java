/*
 * Waits for the login result broadcast that LoginImpl.launchMetaApp asks for. Both action names
 * are built from the host activity's package name, so each app listens only for its own reply.
 * When all four user extras are non-empty, it stores the session and continues with checkState(2);
 * otherwise it reports a failure through LoadingView.
 */
package app.api.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meta.android.mpg.common.EventResult;

import app.util.IntentExtras;
import app.util.Logger;

/**
 * 接收从MetaApp返回来的登录结果
 */
public final class LoginReceiver extends BroadcastReceiver {

    public String respAction;
    public Activity activity;

    public LoginReceiver(Activity activity) {
        this.activity = activity;
    }

    /**
     * Also caches respAction, which onReceive compares against, so it must run before any reply
     * arrives, as launchMetaApp does when registering. For example, "com.example.game" gives
     * "com.example.game_META_LOGIN_RESP".
     */
    public String getRespAction() {
        respAction = activity.getPackageName() + "_META_LOGIN_RESP";
        return respAction;
    }

    public String getReqAction() {
        return activity.getPackageName() + "_META_LOGIN_REQ";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("LoginReceiver onReceive", action, intent);
        // Broadcasts with other actions are ignored and leave the receiver registered.
        if (respAction.equals(action)) {
            String uid = IntentExtras.getStringExtra(intent, "extra_cpuid", "");
            String sid = IntentExtras.getStringExtra(intent, "extra_cpsid", "");
            String username = IntentExtras.getStringExtra(intent, "extra_username", "");
            String userIcon = IntentExtras.getStringExtra(intent, "extra_usericon", "");
            // A missing extra defaults to "", so any one absent value fails the check.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid) &&
                    !TextUtils.isEmpty(username) && !TextUtils.isEmpty(userIcon)) {
                Logger.log("LoginReceiver onReceive get user", uid, username, userIcon);
                SessionConfig.getInstance().saveUserInfo(uid, sid, username, userIcon);
                LoginImpl.getInstance().checkState(2);
            } else {
                Logger.log("LoginReceiver onReceive get null");
                // 获取用户信息错误
                LoadingView.getInstance().completeLoading(activity, false, EventResult.ERROR_LOGIN_FAIL_METAAPP);
            }
            // Unregisters only after a matching reply, so each launch handles one response.
            activity.unregisterReceiver(this);
        }
    }
}
