/*
 * Turns the raw HTTP reply of the real-name status query into a ResultBean for the caller's
 * callback. On a 200 reply it also records the returned flag in preferences under the same id and
 * package name that RealNameImpl.isRealName reads before making a request.
 */
package com.meta.metaxsdk.realname;

import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.bean.ResultBean;
import com.meta.metaxsdk.utils.PreferencesUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class IsRealNameHandler extends Lambda implements Function1 {
    public final Function1 callback;
    public final String id;
    public final String pkgName;

    public IsRealNameHandler(Function1 callback, String id, String pkgName) {
        super(1);
        this.callback = callback;
        this.id = id;
        this.pkgName = pkgName;
    }

    @Override
    public Object invoke(Object response) {
        invoke((ResultBean) response);
        return Unit.INSTANCE;
    }

    public final void invoke(ResultBean response) {
        // A non-zero transport code is passed through unchanged; only code 0 carries a body worth
        // parsing.
        if (response.getResultCode() != 0) {
            this.callback.invoke(response);
        } else {
            CharSequence resultStr = response.getResultStr();
            if (resultStr == null || StringsKt.isBlank(resultStr)) {
                this.callback.invoke(new ResultBean(6, "result is null or blank"));
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResultStr());
                    // The opt getters fall back to defaults, so a body without return_code reads
                    // as 0 and lands in the code-9 branch, and a missing data field reads as
                    // false.
                    int returnCode = jsonObject.optInt("return_code");
                    String returnMsg = jsonObject.optString("return_msg");
                    boolean data = jsonObject.optBoolean("data");
                    if (returnCode == 200) {
                        // Both true and false are stored, but only a stored true lets isRealName
                        // skip the request later.
                        PreferencesUtils.INSTANCE.addRealNameResult(MetaX.INSTANCE.getApplication(), this.id, this.pkgName, data);
                        this.callback.invoke(new ResultBean(response.getResultCode(), returnMsg, data));
                    } else {
                        this.callback.invoke(new ResultBean(9, returnMsg));
                    }
                } catch (Exception e) {
                    this.callback.invoke(new ResultBean(8, "parse failed：" + e));
                    e.printStackTrace();
                }
            }
        }
    }
}
