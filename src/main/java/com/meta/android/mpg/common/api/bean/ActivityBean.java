/*
 * Carries a list of activity entries on top of what BaseResponse holds. Each entry is a nested
 * Item with four string fields. All fields are public, and the getters and setters read and write
 * them directly, with no checks or copying.
 */
package com.meta.android.mpg.common.api.bean;

import app.http.BaseResponse;

import java.util.List;

public class ActivityBean extends BaseResponse {
    
    /**
     * Null until set. getData returns this same list reference, so changes made through it show up
     * in the bean.
     */
    public List<Item> data;
    
    public List<Item> getData() {
        return data;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }

    /**
     * Static nested, so an Item can be built without an ActivityBean; each of its strings starts
     * null.
     */
    public static class Item {
        
        public String activityImage;
        public String activityName;
        public String jumpParam;
        public String jumpType;

        public String getActivityImage() {
            return activityImage;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getJumpParam() {
            return jumpParam;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setActivityImage(String activityImage) {
            this.activityImage = activityImage;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setJumpParam(String jumpParam) {
            this.jumpParam = jumpParam;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }
    }
}
