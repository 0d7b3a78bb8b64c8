package com.meta.android.mpg.common.api.bean;

import app.http.BaseResponse;

/**
 * Version check answer: whether an update is needed and where to download it.
 */
public class UpgradeBean extends BaseResponse {

    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * needUpdate is false unless set, and url is only read from data when data is present.
         */
        public boolean needUpdate;
        public String url;

        public boolean isNeedUpdate() {
            return needUpdate;
        }

        public String getUrl() {
            return url;
        }
    }
}
