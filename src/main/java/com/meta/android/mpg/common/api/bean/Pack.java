/*
 * Describes one pack entry and is the element type of AllPackBean's available and received lists.
 * Unlike the response beans, it does not extend BaseResponse. Most numeric fields are boxed types,
 * so they start as null and can stay null; only num is a primitive int.
 */
package com.meta.android.mpg.common.api.bean;

public class Pack {
    /**
     * Every String field starts null. Note that id, propId and gid are all kept as strings.
     */
    public String id;
    public String packageName;
    public String propId;
    public String gid;
    public String name;
    public String shortName;
    public String icon;
    public String description;
    public String propDesc;
    public String validity;
    public String code;
    /**
     * limitNum is a String, not a number, so any numeric use has to parse it first.
     */
    public String limitNum;
    /**
     * price, priceType, weight, status and obtainStatus are Integer, so a missing value is null
     * rather than 0.
     */
    public Integer price;
    public Integer priceType;
    /**
     * The one primitive number: it reads 0 when never set, with no way to tell unset from zero.
     */
    public int num;
    public Integer weight;
    /**
     * Long rather than long, so startTime and endTime may be null.
     */
    public Long startTime;
    public Long endTime;
    public Integer status;
    public Integer obtainStatus;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the boxed value. Assigning it to a long while endTime is null throws
     * NullPointerException.
     */
    public Long getEndTime() {
        return endTime;
    }

    public String getGid() {
        return gid;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public Integer getObtainStatus() {
        return obtainStatus;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The same unboxing rule as the time getters applies: comparing getPrice() with an int while
     * price is null throws NullPointerException.
     */
    public Integer getPrice() {
        return price;
    }

    public Integer getPriceType() {
        return priceType;
    }

    public String getPropDesc() {
        return propDesc;
    }

    public String getPropId() {
        return propId;
    }

    public String getShortName() {
        return shortName;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public String getValidity() {
        return validity;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Takes a primitive, so this setter can never store null, unlike setPrice or setWeight.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public void setObtainStatus(Integer obtainStatus) {
        this.obtainStatus = obtainStatus;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }

    public void setPropDesc(String propDesc) {
        this.propDesc = propDesc;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
