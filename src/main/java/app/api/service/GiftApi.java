/*
 * Sends the gift, voucher and activity requests for the current player and game to the portal
 * backend as form POSTs. Each method builds a new parameter map from the SessionConfig singleton
 * and passes it to HttpUtil.postForm, along with the caller's callback and the bean class the
 * response is decoded into. Query and list calls identify the game by uuid, appKey and
 * gamePackage. The two bind calls instead send uuid, sessionId and the item id as propId. No state
 * is kept here: session values are read when each call is made, and results come back only through
 * the callback.
 */
package app.api.service;

import com.meta.android.mpg.common.api.bean.ActivityBean;
import com.meta.android.mpg.common.api.bean.AllPackBean;
import com.meta.android.mpg.common.api.bean.AllVoucherBean;
import com.meta.android.mpg.common.api.bean.GiftBean;
import com.meta.android.mpg.common.api.bean.NoticeBean;

import app.http.Callback;
import app.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public final class GiftApi {

    /**
     * Requests the activity for this game; the response is decoded as ActivityBean.
     */
    public static void fetchActivity(Callback<ActivityBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", SessionConfig.getInstance().getUid());
        params.put("appKey", SessionConfig.getInstance().getAppId());
        params.put("gamePackage", SessionConfig.getInstance().getPackageName());
        HttpUtil.postForm("https://www.gameportal.example/apiserv/api/intermodal/activity/getActivityByAppKeyAndGid",
                params, callback, ActivityBean.class);
    }

    /**
     * The bag id goes out under the generic key propId, and the session id replaces appKey and
     * gamePackage, so the request is tied to the logged-in session rather than to the game.
     */
    public static void bindGiftBag(String giftBagId, Callback<GiftBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", SessionConfig.getInstance().getUid());
        params.put("sessionId", SessionConfig.getInstance().getSid());
        params.put("propId", giftBagId);
        HttpUtil.postForm("https://www.gameportal.example/apiserv/api/intermodal/gift/bindGiftBag", params, callback,
                GiftBean.class);
    }

    /**
     * Uses the same game-identifying parameters as the list calls, but the count comes back
     * decoded as NoticeBean.
     */
    public static void fetchGiftNum(Callback<NoticeBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", SessionConfig.getInstance().getUid());
        params.put("appKey", SessionConfig.getInstance().getAppId());
        params.put("gamePackage", SessionConfig.getInstance().getPackageName());
        HttpUtil.postForm("https://www.gameportal.example/apiserv/api/intermodal/gift/getGiftNumByGame", params,
                callback, NoticeBean.class);
    }

    /**
     * Same parameter set as bindGiftBag and the same GiftBean response type; only the endpoint
     * differs.
     */
    public static void bindVoucher(String voucherId, Callback<GiftBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", SessionConfig.getInstance().getUid());
        params.put("sessionId", SessionConfig.getInstance().getSid());
        params.put("propId", voucherId);
        HttpUtil.postForm("https://www.gameportal.example/apiserv/api/intermodal/gift/bindVoucher", params, callback,
                GiftBean.class);
    }

    /**
     * Lists gift bags for the game, decoded as AllPackBean.
     */
    public static void listGiftBags(Callback<AllPackBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", SessionConfig.getInstance().getUid());
        params.put("appKey", SessionConfig.getInstance().getAppId());
        params.put("gamePackage", SessionConfig.getInstance().getPackageName());
        HttpUtil.postForm("https://www.gameportal.example/apiserv/api/intermodal/gift/listGiftBag", params, callback,
                AllPackBean.class);
    }

    /**
     * Lists vouchers for the game, decoded as AllVoucherBean.
     */
    public static void listVouchers(Callback<AllVoucherBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", SessionConfig.getInstance().getUid());
        params.put("appKey", SessionConfig.getInstance().getAppId());
        params.put("gamePackage", SessionConfig.getInstance().getPackageName());
        HttpUtil.postForm("https://www.gameportal.example/apiserv/api/intermodal/gift/listVoucher", params, callback,
                AllVoucherBean.class);
    }
}
