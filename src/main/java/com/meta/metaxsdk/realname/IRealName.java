/*
 * Asynchronous real-name verification contract: each call takes a user id and package name and
 * reports its outcome through a callback that receives a ResultBean instead of returning a value.
 */
package com.meta.metaxsdk.realname;

import com.meta.metaxsdk.bean.ResultBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IRealName {
    /**
     * 检测用户是否实名认证
     */
    void isRealName(
        String id,
        String pkgName,
        Function1<? super ResultBean, Unit> callback);

    /**
     * 开始实名认证
     */
    void startRealName(
        String id,
        String pkgName,
        String realName,
        String certId,
        Function1<? super ResultBean, Unit> callback);

    /**
     * 获取实名认证的年龄
     */
    void getRealNameAge(
        String id,
        String pkgName,
        Function1<? super ResultBean, Unit> callback);
}
