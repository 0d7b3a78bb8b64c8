package com.meta.android.mpg.common.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import android.app.Activity;

import com.meta.android.mpg.common.EventResult;

import app.api.service.LoginImpl;
import app.api.service.SessionConfig;
import app.core.MsgUtil;
import app.util.AppVersion;
import app.util.IntentExtras;
import app.util.Logger;

public class MetaEntryActivity extends Activity {

    /**
     * These are set by validateIntent and read by handleLoginResult. A failed check may leave
     * values from an earlier intent, but handleLoginResult then returns early.
     */
    public String queryType;
    public String queryExtra;
    public Uri contentUri;

    public final void validateIntent(Intent intent) {
        if (intent == null) {
            Logger.logWithTag("MetaEntryImpl", "onCreate intent is null");
            finish();
            return;
        }

        // A missing extra yields 0, and the sender's version must equal this build's version code
        // exactly.
        int sdkVersion = IntentExtras.getIntExtra(intent, "_metaMsg_sdkVersion", 0);
        if (sdkVersion != AppVersion.getVersionCode()) {
            Logger.logWithTag("MetaEntryImpl", "sdk version illegal");
            finish();
            return;
        }

        String appPackage = IntentExtras.getStringExtra(intent, "_metaMsg_appPackage", "");
        if (!this.getPackageName().equals(appPackage)) {
            Logger.logWithTag("MetaEntryImpl", "app package illegal");
            finish();
            return;
        }

        String appId = IntentExtras.getStringExtra(intent, "_metaMsg_appKey", "");
        if (!SessionConfig.getInstance().getAppId().equals(appId)) {
            Logger.logWithTag("MetaEntryImpl", "appKey illegal");
            finish();
            return;
        }

        String content = IntentExtras.getStringExtra(intent, "_metaMsg_content", "");
        if (TextUtils.isEmpty(content)) {
            Logger.logWithTag("MetaEntryImpl", "content null");
            finish();
            return;
        }

        contentUri = Uri.parse(content);
        if (!"MetaApp".equals(contentUri.getScheme())) {
            Logger.logWithTag("MetaEntryImpl", "content uri scheme illegal");
            finish();
            return;
        }
        if (TextUtils.isEmpty(contentUri.getAuthority())) {
            Logger.logWithTag("MetaEntryImpl", "content uri authority illegal");
            finish();
            return;
        }
        if (!"sendReq".equals(contentUri.getAuthority())) {
            Logger.logWithTag("MetaEntryImpl", "content uri authority illegal");
            finish();
            return;
        }
        queryType = contentUri.getQueryParameter("type");
        Logger.logWithTag("param queryType", queryType);
        if (TextUtils.isEmpty(queryType)) {
            Logger.logWithTag("MetaEntryImpl", "content uri query type empty");
            finish();
            return;
        }
        // The extra parameter is optional: when it is absent, queryExtra is null and the intent is
        // not rejected.
        queryExtra = contentUri.getQueryParameter("extra");
        Logger.logWithTag("param queryExtra", queryExtra);

        // 校验 checkSum
        byte[] checksum = IntentExtras.getByteArrayExtra(intent, "_metaMsg_checksum", null);
        // The checksum is rebuilt from the four values already checked and compared with the bytes
        // sent, which default to null when the extra is missing.
        byte[] newChecksum = MsgUtil.buildMetaMsg(sdkVersion, appPackage, appId, content);
        if (!MsgUtil.bytesEqual(checksum, newChecksum)) {
            Logger.logWithTag("MetaEntryImpl", "checksum illegal");
            finish();
            return;
        }
    }

    public final void handleLoginResult(Intent intent) {
        // a failed validation has already finished the activity
        if (isFinishing()) {
            return;
        }
        Logger.logWithTag("MetaEntryImpl", "handleBack", contentUri.toString(), queryType, queryExtra);
        // Type 0 is the only type acted on. A "metaUser" JSON that SessionConfig accepts advances
        // the login through checkState(2), while a rejected JSON or missing extras ends the login
        // as failed with ERROR_LOGIN_FAIL_METAAPP.
        if ("0".equals(queryType)) {
            Bundle args = intent.getExtras();
            if (args != null) {
                String json = args.getString("metaUser");
                if (SessionConfig.getInstance().loginFromJson(json)) {
                    Logger.logWithTag("MetaEntryImpl", "handleBack login success");
                    LoginImpl.getInstance().checkState(2);
                } else {
                    Logger.logWithTag("MetaEntryImpl", "handleBack login fail");
                    LoginImpl.getInstance().completeLogin(false, EventResult.ERROR_LOGIN_FAIL_METAAPP);
                }
            } else {
                Logger.logWithTag("MetaEntryImpl", "handleBack login fail");
                LoginImpl.getInstance().completeLogin(false, EventResult.ERROR_LOGIN_FAIL_METAAPP);
            }
        }
        // 不支持其他跳转类型，直接回到前台 Activity
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.logWithTag("MetaEntryImpl", "onCreate");
        Intent intent = this.getIntent();
        validateIntent(intent);
        // Validation must come first, because it fills the fields handleLoginResult reads and, on
        // failure, finishes the activity so the second call returns at once.
        handleLoginResult(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logWithTag("MetaEntryImpl", "onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logWithTag("MetaEntryImpl", "onNewIntent");
        // Each new intent gets the same checks and handling as the first one, which overwrites the
        // fields it reaches.
        validateIntent(intent);
        handleLoginResult(intent);
    }
}
