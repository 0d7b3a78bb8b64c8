/*
 * Parses the HTTP reply of the age query into a ResultBean that carries the age as an int. Errors
 * map the same way as in the other realname handlers: a transport failure passes through, a blank
 * body gives 6, a non-200 return_code gives 9, and a JSON error gives 8.
 */
package com.meta.metaxsdk.realname;

import com.meta.metaxsdk.bean.ResultBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class RealNameAgeHandler extends Lambda implements Function1 {
    public final Function1 callback;

    public RealNameAgeHandler(Function1 callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public Object invoke(Object response) {
        // Bridges the untyped Function1 call to the typed overload and returns Unit, as a Kotlin
        // function must.
        invoke((ResultBean) response);
        return Unit.INSTANCE;
    }

    public final void invoke(ResultBean response) {
        if (response.getResultCode() != 0) {
            this.callback.invoke(response);
        } else {
            CharSequence resultStr = response.getResultStr();
            if (resultStr == null || StringsKt.isBlank(resultStr)) {
                this.callback.invoke(new ResultBean(6, "result is null or blank"));
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResultStr());
                    int returnCode = jsonObject.optInt("return_code");
                    String returnMsg = jsonObject.optString("return_msg");
                    // optInt returns 0 when data is absent or not numeric, so a 200 reply without
                    // an age reports age 0.
                    int age = jsonObject.optInt("data");
                    if (returnCode == 200) {
                        this.callback.invoke(new ResultBean(response.getResultCode(), returnMsg, age));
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
