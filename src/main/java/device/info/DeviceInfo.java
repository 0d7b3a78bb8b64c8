/*
 * Gathers device identifiers and hardware fields: an id from DeviceIds, IMEI, Android ID, OAID,
 * and the Build brand, product, model and release. putInto writes them into a map under fixed
 * keys. The values are computed once in the constructor, with each passed through Strings.orEmpty.
 */
package device.info;

import android.os.Build;

import app.api.service.SessionConfig;
import app.util.DeviceIds;
import app.util.Strings;

import java.util.Map;

/**
 * @description: 生产设备 相关的 字段
 */

public final class DeviceInfo {
    public  String osName;         //设备系统名
    public  String onlyId;     //设备唯一标识
    public  String imei;       //国际移动设备识别码
    public  String androidId;  //Android ID
    public  String oaid;       //OAID
    public  String deviceBrand;    //设备品牌
    public  String deviceProduct;  //设备产品名
    public  String deviceModel;    //设备型号
    public  String deviceSys;      //设备系统版本

    public DeviceInfo() {
        // A fixed literal, written by putInto under the key "device_sys_version".
        this.osName="android";
        this.onlyId= Strings.orEmpty(DeviceIds.getOnlyId(SessionConfig.getInstance().getContext()));
        this.imei= Strings.orEmpty(DeviceIds.getImei(SessionConfig.getInstance().getContext()));
        this.androidId= Strings.orEmpty(DeviceIds.getOnlyId(SessionConfig.getInstance().getContext()));
        this.oaid= Strings.orEmpty(DeviceIds.getEmptyId());
        this.deviceBrand= Strings.orEmpty(getBrand());
        this.deviceProduct= Strings.orEmpty(getProduct());
        this.deviceModel= Strings.orEmpty(getModel());
        this.deviceSys=Strings.orEmpty(getRelease());
    }

    /**
     * Build fields are static constants of the platform, so these getters return the same value on
     * every call.
     */
    public static String getBrand(){
        return Build.BRAND;
    }

    public static String getModel(){
        return Build.MODEL;
    }

    public static String getProduct(){
        return Build.PRODUCT;
    }

    public static String getRelease(){
        return Build.VERSION.RELEASE;
    }

    /**
     * osName is not written under a key of its own; it goes under "device_sys_version", while the
     * OS release goes under "device_sys".
     */
    public void putInto(Map<String, Object> map) {
        map.put("onlyId",onlyId);   //设备唯一标识
        map.put("imei",imei);   //国际移动设备识别码
        map.put("android_id",androidId);    //Android ID
        map.put("oaid",oaid);//OAID
        map.put("device_brand",deviceBrand);    //设备品牌
        map.put("device_product",deviceProduct);//设备产品名
        map.put("device_model",deviceModel);//设备型号

        map.put("device_sys",deviceSys);//设备系统版本
        map.put("device_sys_version",osName);   //设备系统名
    }

}
