package com.meta.android.mpg.common.api.bean;

import app.http.BaseResponse;

import java.util.Map;

/**
 * Login auth answer; data (title, content) is present only while the game is under maintenance.
 */
public class MaintainBean extends BaseResponse {

    /**
     * This is null outside maintenance, so check it before reading title or content.
     */
    public Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }
}
