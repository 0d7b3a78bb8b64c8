/*
 * Extends BaseResponse with a data field that maps string keys to string values. The nested Item
 * is a separate record of prop fields with plain getters and setters. The map does not hold Item
 * objects, so the two are filled independently.
 */
package com.meta.android.mpg.common.api.bean;

import app.http.BaseResponse;

import java.util.Map;

public class GiftBean extends BaseResponse {

    /**
     * Null until set. getData returns the same map, so a caller that modifies it changes this
     * bean.
     */
    public Map<String,String> data;

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    /**
     * Static nested, so an Item can be created without a GiftBean instance.
     */
    public static class Item {
        /**
         * Primitive int fields default to 0 when never set, so a zero here can mean either a real
         * 0 or no value.
         */
        public int useStatus;
        public String packageName;
        public int propType;
        //属性数量
        public int propNum;
        /**
         * updateTime, beginTime and endTime are 32-bit ints, so none of them can hold a value
         * above 2147483647.
         */
        public int updateTime;
        public String propOringinal;
        public String propValue;
        public int beginTime;
        /**
         * The only boxed number in Item, so it can be null. Assigning getIsLock() to an int while
         * it is null throws NullPointerException.
         */
        public Integer isLock;
        public int endTime;
        /**
         * String fields here default to null, not to an empty string.
         */
        public String userUuid;
        public String propId;
        public String propNo;

        public int getBeginTime() {
            return beginTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public Integer getIsLock() {
            return isLock;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPropId() {
            return propId;
        }

        public String getPropNo() {
            return propNo;
        }

        public int getPropNum() {
            return propNum;
        }

        public String getPropOringinal() {
            return propOringinal;
        }

        public int getPropType() {
            return propType;
        }

        public String getPropValue() {
            return propValue;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public int getUseStatus() {
            return useStatus;
        }

        public String getUserUuid() {
            return userUuid;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setIsLock(Integer isLock) {
            this.isLock = isLock;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPropId(String propId) {
            this.propId = propId;
        }

        public void setPropNo(String propNo) {
            this.propNo = propNo;
        }

        public void setPropNum(int propNum) {
            this.propNum = propNum;
        }

        public void setPropOringinal(String propOringinal) {
            this.propOringinal = propOringinal;
        }

        public void setPropType(int propType) {
            this.propType = propType;
        }

        public void setPropValue(String propValue) {
            this.propValue = propValue;
        }

        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }

        public void setUseStatus(int useStatus) {
            this.useStatus = useStatus;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }
    }
}
