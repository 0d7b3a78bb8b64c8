/*
 * Receives either the logged-in user's id, nickname, portrait and token, or a failure result.
 */
package com.meta.android.mpg.common.api;

import com.meta.android.mpg.common.EventResult;

public interface LoginCallback {
    void loginSuccess(String openId, String nickname, String portrait, String userToken);

    void loginFail(EventResult result);
}
