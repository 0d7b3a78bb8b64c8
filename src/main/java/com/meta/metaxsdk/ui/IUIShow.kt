package com.meta.metaxsdk.ui

import android.app.Activity
import android.content.Context
import com.meta.metaxsdk.bean.RealNameResult

/**
 * Entry points for the real-name and anti-addiction screens. Recharge-limit, play-time-limit and
 * quit-confirm pages each come in two forms: one reports back through a callback of nullable
 * state, price and error code, and the other takes only an optional explanation link. The dialog
 * forms need an Activity, since a dialog must attach to a window, while the page forms accept any
 * Context.
 */
interface IUIShow {

    /**
     * 实名认证
     * @param context
     * @param name 姓名
     * @param idCard 身份证号
     * @param callback
     */
    fun showRealNameActivity(context: Context, name: String, idCard: String, callback: ((isSuccess: Boolean) -> Unit)? = null)


    /**
     * 充值限制后的提示页，
     * @param context Context
     * @param bean RechargeBean
     * @param callback Function3<Int?, Int?, Int?, Unit>?
     */
    fun showRechargeLimitActivity(context: Context?, bean: RealNameResult.RechargeBean?, callback: ((state: Int?, price: Int?, errorCode: Int?) -> Unit)? = null)

    /**
     * 充值限制后的提示页，
     * @param context Context
     * @param bean RechargeBean
     * @param url String 防沉迷说明链接
     */
    fun showRechargeLimitActivity(context: Context?, bean: RealNameResult.RechargeBean?, url: String? = null)



    /**
     * 充值限制后的提示页
     * @param activity Activity
     * @param bean RechargeBean
     * @param callback Function3<Int?, Int?, Int?, Unit>?
     */
    fun showRechargeLimitDialog(activity: Activity?, bean: RealNameResult.RechargeBean?, callback: ((state: Int?, price: Int?, errorCode: Int?) -> Unit)? = null)



    /**
     * 游戏时长限制后的提示页
     * @param context Context
     * @param bean PlayGameBean
     * @param callback Function3<Int?, Int?, Int?, Unit>?
     */
    fun showPlayTimeLimitActivity(context: Context?, bean: RealNameResult.PlayGameBean?, callback: ((state: Int?, price: Int?, errorCode: Int?) -> Unit)? = null)

    /**
     * 游戏时长限制后的提示页
     * @param context Context
     * @param bean PlayGameBean
     * @param url String 防沉迷说明链接
     */
    fun showPlayTimeLimitActivity(context: Context?, bean: RealNameResult.PlayGameBean?, url: String? = null)


    /**
     * 游戏时长限制后的提示页
     * @param activity Activity
     * @param bean PlayGameBean
     * @param callback Function3<Int?, Int?, Int?, Unit>?
     */
    fun showPlayTimeLimitDialog(activity: Activity?, bean: RealNameResult.PlayGameBean?,  callback: ((state: Int?, price: Int?, errorCode: Int?) -> Unit)? = null)

    /**
     * 游戏限制时长即将结束
     * @param context Context
     * @param state Int?
     * @param callback Function3<Int?, Int?, Int?, Unit>?
     */
    fun showQuitConfirmActivity(context: Context?, state: Int?, callback: ((state: Int?, price: Int?, errorCode: Int?) -> Unit)? = null)

    /**
     * 游戏限制时长即将结束
     * @param context Context
     * @param state Int?
     * @param url String 防沉迷说明链接
     */
    fun showQuitConfirmActivity(context: Context?, state: Int?, url: String? = null)

    /**
     * 打开，充值学习和实名认证的url链接
     * @param context Context
     * @param url String
     * @param title String
     */
    fun showWebActivity(context: Context, url: String, title:String?)
}
