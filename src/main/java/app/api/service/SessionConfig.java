/*
 * Holds app-wide configuration and the user session as a lazily created singleton. init records
 * the Application weakly, its package name and the app id, then loads the saved uid, sid, name,
 * icon and phone from PrefsStore. It must run before any method that uses appRef. loginFromJson
 * and saveUserInfo update memory and storage together, and isLoggedIn checks only the in-memory
 * uid and sid. Pack, voucher and activity counts live only in memory.
 */
package app.api.service;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.util.PrefsStore;

public final class SessionConfig {

    private String appId;
    private int packCount;
    private String packageName;
    /**
     * Null until init runs, so getApplication, getContext and the persisting setters need init
     * first. The weak referent itself can also come back as null.
     */
    private WeakReference<Application> appRef;
    private String uid;
    private String sid;
    private String userName;
    private String userIcon;
    private String userPhone;
    private int voucherCount;
    /**
     * Stored and returned as is; nothing in this class changes it.
     */
    private int activityCount;

    private SessionConfig() {
    }

    public static SessionConfig getInstance() {
        return SessionConfigHolder.get();
    }

    private static class SessionConfigHolder {
        private static SessionConfig instance = new SessionConfig();

        private static SessionConfig get() {
            return instance;
        }
    }

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    /**
     * A second call replaces the application, package name and app id, and reloads the user fields
     * from storage.
     */
    public void init(Application app, String appId) {
        appRef = new WeakReference<>(app);
        packageName = app.getPackageName();
        this.appId = appId;
        loadUserInfo(app);

    }

    /**
     * Keys that were never saved load as null, so isLoggedIn is false on a fresh install.
     */
    private void loadUserInfo(Context ctx) {
        uid = PrefsStore.getString(ctx, "meta_uid", null);
        sid = PrefsStore.getString(ctx, "meta_sid", null);
        userName = PrefsStore.getString(ctx, "meta_username", null);
        userIcon = PrefsStore.getString(ctx, "meta_usericon", null);
        userPhone = PrefsStore.getString(ctx, "meta_userphone", null);
    }

    /**
     * Each value is set in memory and then written to PrefsStore. The phone is left unchanged.
     */
    public void saveUserInfo(String uid, String sid, String userName,
                             String usericon) {
        this.uid = uid;
        PrefsStore.putString(appRef.get(), "meta_uid", uid);
        this.sid = sid;
        PrefsStore.putString(appRef.get(), "meta_sid", sid);
        this.userName = userName;
        PrefsStore.putString(appRef.get(), "meta_username", userName);
        this.userIcon = usericon;
        PrefsStore.putString(appRef.get(), "meta_usericon", usericon);
    }

    /**
     * Example: {"uid":"u1","sid":"s1","userName":"n","userIcon":"i"} is saved and returns true. A
     * missing key makes getString throw, which returns false, and the same happens for a malformed
     * string.
     */
    public boolean loginFromJson(String rawJson) {
        if (TextUtils.isEmpty(rawJson)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(rawJson);
            String uid = json.getString("uid");
            String sid = json.getString("sid");
            String name = json.getString("userName");
            String icon = json.getString("userIcon");
            // Checked only after all four keys are read, so a reply without userIcon fails even
            // when uid and sid are valid.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid)) {
                return false;
            }
            saveUserInfo(uid, sid, name, icon);
        } catch (Exception err) {
            return false;
        }
        return true;
    }

    public boolean isLoggedIn() {
        // Both values must be non-empty; a uid without a sid counts as logged out.
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid);
    }

    public Application getApplication() {
        return appRef.get();
    }

    public int getPackCount() {
        return packCount;
    }

    public void setPackCount(int packCount) {
        this.packCount = packCount;
    }

    /**
     * Saved separately because neither saveUserInfo nor loginFromJson touches the phone.
     */
    public void setUserPhone(String phone) {
        userPhone = phone;
        PrefsStore.putString(appRef.get(), "meta_userphone", userPhone);
    }

    public String getAppId() {
        return appId;
    }

    public int getVoucherCount() {
        return voucherCount;
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public Context getContext() {
        return appRef.get();
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
