package com.meta.android.mpg.common.api.bean;

import app.http.BaseResponse;

import java.util.List;

/**
 * Counts of new packs (type 1), vouchers (type 2) and activities (type 3) with their texts.
 */
public class NoticeBean extends BaseResponse {

    public List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        /**
         * The fields are public and not checked, so a type outside 1 to 3 passes through as is.
         */
        public int type;
        public int num;
        public String description;

        public int getType() {
            return type;
        }

        public int getNum() {
            return num;
        }

        public String getDescription() {
            return description;
        }
    }
}
