/*
 * Carries a single long value in data on top of BaseResponse; it reads 0 until set.
 */
package com.meta.android.mpg.common.api.bean;

import app.http.BaseResponse;

public class ServerTimeBean extends BaseResponse {

    public long data;

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
