/*
 * Requests the server time with an HTTP GET through HttpUtil, naming ServerTimeBean as the reply
 * type for the callback.
 */
package app.api.service;

import app.http.Callback;
import app.http.HttpUtil;

import com.meta.android.mpg.common.api.bean.ServerTimeBean;

public class ServerTimeApi {
    public static void requestServerTime(Callback<ServerTimeBean> callback) {
        HttpUtil.get("https://www.minigame-center.example/apiserv/intermodal/v3/getServerTime", callback, ServerTimeBean.class);
    }
}
