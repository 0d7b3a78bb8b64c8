/*
 * Describes one voucher entry and is the element type of AllVoucherBean's available, locked and
 * received lists. It does not extend BaseResponse. Almost every number is a primitive int, so
 * unset fields read as 0; only startTime and endTime are boxed Long and can be null.
 */
package com.meta.android.mpg.common.api.bean;

public class Voucher {

    /** 优惠券id */
    public String id;
    /** 包名 */
    public String packageName;

    /**
     * Strings such as propId, name, icon and banner start null.
     */
    public String propId;
    /**
     * An int here, while Pack keeps gid as a String, so comparing the two needs a conversion.
     */
    public int gid;
    public String name;
    public String shortName;
    public String icon;
    public String banner;
    public String validity;
    /**
     * limit is kept as a String; receiveLimit below is a separate int field, and neither setter
     * touches the other.
     */
    public String limit;
    /**
     * payType, price and priceType are plain ints that default to 0 when never set.
     */
    public int payType;
    public int price;
    public int priceType;
    /** 减免金额 */
    public int cut;
    /**
     * weight is a primitive here but an Integer in Pack, so a missing weight reads as 0 rather
     * than null.
     */
    public int weight;
    /**
     * The only nullable numbers in Voucher. getStartTime and getEndTime return them boxed, and
     * unboxing a null one throws NullPointerException.
     */
    public Long startTime;
    public Long endTime;
    /**
     * status and obtainStatus are plain ints, so an unset status cannot be told apart from 0.
     */
    public int status;
    /** 获取状态 */
    public int obtainStatus;

    /** 优惠券总数 */
    public int totalNum;
    /**
     * total sits beside totalNum as an independent field; setting one leaves the other unchanged.
     */
    public int total;
    /** 优惠券类型 */
    public int voucherType;
    /** 优惠券属性值 */
    public int value;
    /** 领取条件 */
    public int receiveLimit;
    /**
     * Another plain int with a default of 0, changed only through setNum or direct field access.
     */
    public int num;

    public String getBanner() {
        return banner;
    }

    public int getCut() {
        return cut;
    }

    public Long getEndTime() {
        return endTime;
    }

    public int getGid() {
        return gid;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getLimit() {
        return limit;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getObtainStatus() {
        return obtainStatus;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPayType() {
        return payType;
    }

    public int getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPropId() {
        return propId;
    }

    public int getReceiveLimit() {
        return receiveLimit;
    }

    public String getShortName() {
        return shortName;
    }

    public Long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public String getValidity() {
        return validity;
    }

    public int getValue() {
        return value;
    }

    public int getVoucherType() {
        return voucherType;
    }

    public int getWeight() {
        return weight;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setCut(int cut) {
        this.cut = cut;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setObtainStatus(int obtainStatus) {
        this.obtainStatus = obtainStatus;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public void setReceiveLimit(int receiveLimit) {
        this.receiveLimit = receiveLimit;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Accepts null, after which unboxing getStartTime() throws NullPointerException.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setVoucherType(int voucherType) {
        this.voucherType = voucherType;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
