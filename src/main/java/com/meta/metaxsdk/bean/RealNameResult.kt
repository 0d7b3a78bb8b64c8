/*
 * Serializable holders for the reason play or recharge is refused; each reason is 0 unless set.
 */
package com.meta.metaxsdk.bean

import java.io.Serializable

class RealNameResult {
    class PlayGameBean(var canNotPlayReason: Int = 0) : Serializable

    class RechargeBean(var canNotRechargeReason: Int = 0) : Serializable
}
