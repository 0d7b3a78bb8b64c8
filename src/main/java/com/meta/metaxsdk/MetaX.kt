/*
 * MetaX is a single entry point that routes real-name checks to an IRealName and minor-limit, quit
 * and web screens to an IUIShow. init must run first: it stores the Application and debug flag,
 * may replace the SDK base URL, and sets isIn233 from the app's private files path. Until then
 * isIn233 stays false, so real-name queries always reach the implementation. Each public call has
 * a twin that takes an explicit implementation; the short form passes a lazily created
 * RealNameImpl or UIShowImpl, held in a private field and reused on later calls.
 */
package com.meta.metaxsdk

import android.app.Application
import android.content.Context
import com.meta.metaxsdk.R
import com.meta.metaxsdk.bean.RealNameResult.PlayGameBean
import com.meta.metaxsdk.bean.RealNameResult.RechargeBean
import com.meta.metaxsdk.bean.ResultBean
import com.meta.metaxsdk.net.UrlConstants
import com.meta.metaxsdk.realname.IRealName
import com.meta.metaxsdk.realname.RealNameImpl
import com.meta.metaxsdk.ui.IUIShow
import com.meta.metaxsdk.ui.UIShowImpl
import com.meta.metaxsdk.utils.LogUtil
import com.meta.metaxsdk.utils.UIUtil

object MetaX {

    /**
     * Null until init succeeds; a failed init (null application) leaves the previous value in
     * place.
     */
    var application: Application? = null
    var isIn233: Boolean = false
    var isDebug: Boolean = false
    private var iRealName: IRealName? = null
    /**
     * The first read creates RealNameImpl and stores it in iRealName, so every later read returns
     * that same object.
     */
    private val realName: IRealName
        get() {
            return iRealName ?: RealNameImpl().apply {
                iRealName = this
            }
        }
    private var iUIShow: IUIShow? = null
    private val uiShow: IUIShow
        get() {
            return iUIShow ?: UIShowImpl().apply {
                iUIShow = this
            }
        }

    @JvmOverloads
    fun init(application: Application?, isDebug: Boolean = false, baseUrl: String? = null) {
        // isDebug is assigned before the null check, so init(null, true) still switches debug on
        // before it throws.
        this.isDebug = isDebug
        LogUtil.d("init=$application")
        if (application == null)
            throw RuntimeException("application is null!")
        this.application = application
        // 运行在虚拟环境中时，私有目录路径包含 /virtual/data
        this.isIn233 = application.filesDir.absolutePath.contains("/virtual/data")
        LogUtil.d("isIn233=$isIn233,isDebug=$isDebug,baseUrl=$baseUrl")

        //baseurl 是否有设置SDK的baseUrl
        if (!baseUrl.isNullOrBlank()) {
            UrlConstants.META_SDK_BASE_URL = baseUrl
        }

    }

    /**
     * realName is never null, so this form can't produce the code 7 result.
     */
    fun isRealName(userName: String?, idCard: String?, callback: (ResultBean) -> Unit) {
        isRealName(realName, userName, idCard, callback)
    }

    fun isRealName(
        iRealName: IRealName?,
        userName: String?,
        idCard: String?,
        callback: (ResultBean) -> Unit
    ) {
        // Inside the virtual environment the check never reaches the IRealName implementation; the
        // callback gets code 0 with resultBool true straight away.
        if (isIn233) {
            callback.invoke(
                ResultBean(
                    0,
                    UIUtil.getResString(R.string.meta_sdk_current_in_233),
                    resultBool = true
                )
            )
            return
        }
        // When iRealName is null the safe call yields null and the Elvis branch reports code 7
        // instead.
        iRealName?.isRealName(userName, idCard, callback)
            ?: callback.invoke(
                ResultBean(
                    7,
                    "interface IRealName is not implement"
                )
            )
    }

    fun startRealName(
        userName: String?,
        idCard: String?,
        openId: String?,
        token: String?,
        callback: (ResultBean) -> Unit
    ) {
        // There is no isIn233 shortcut on this path; a start request always goes to the
        // implementation or ends in code 7.
        startRealName(realName, userName, idCard, openId, token, callback)
    }

    fun startRealName(
        iRealName: IRealName?,
        userName: String?,
        idCard: String?,
        openId: String?,
        token: String?,
        callback: (ResultBean) -> Unit
    ) {
        iRealName?.startRealName(userName, idCard, openId, token, callback)
            ?: callback.invoke(
                ResultBean(
                    7,
                    "interface IRealName is not implement"
                )
            )
    }

    fun getRealNameAge(userName: String?, idCard: String?, callback: (ResultBean) -> Unit) {
        getRealNameAge(realName, userName, idCard, callback)
    }

    fun getRealNameAge(
        iRealName: IRealName?,
        userName: String?,
        idCard: String?,
        callback: (ResultBean) -> Unit
    ) {
        // Same shortcut as isRealName, but the result carries a fixed age of 999 rather than
        // resultBool.
        if (isIn233) {
            callback.invoke(
                ResultBean(
                    0,
                    UIUtil.getResString(R.string.meta_sdk_current_in_233),
                    age = 999
                )
            )
            return
        }
        iRealName?.getRealNameAge(userName, idCard, callback)
            ?: callback.invoke(
                ResultBean(
                    7,
                    "interface IRealName is not implement"
                )
            )
    }

    /**
     * TYPE_ and BTN_POS_ values are const Ints inlined at compile time, so changing one means
     * rebuilding every caller that uses it.
     */
    const val TYPE_PLAY = 1//游戏时长

    const val TYPE_RECHARGE = 2//充值

    const val TYPE_QUIT = 3//退出

    const val BTN_POS_LEFT = 1 //左
    const val BTN_POS_RIGHT = 2 //右

    /**
     * EXTRA_ names are Intent extra keys and ACTION_META_SDK_BUTTON_CLICK is an action string;
     * both sides of an Intent must use the same text.
     */
    const val EXTRA_STRING_CURRENT_PKG = "extra_string_current_pkg"//当前包名

    const val EXTRA_INT_TYPE = "extra_int_type"//当前类型
    const val EXTRA_INT_REASON = "extra_int_reason"//退出原因
    const val EXTRA_INT_BTN_POS = "extra_int_btn_pos"//点击的按钮位置
    const val EXTRA_STRING_PKG_NAME = "extra_string_pkg_name"

    const val ACTION_META_SDK_BUTTON_CLICK = "com.meta.sdk.BUTTON_CLICK"

    //显示未成年限制窗口
    fun showPlayTimeLimitActivity(
        context: Context?,
        bean: PlayGameBean?,
        msg: String? = null
    ) {
        // msg defaults to null and is passed on unchanged, leaving the implementation to choose
        // the text.
        showPlayTimeLimitActivity(uiShow, context, bean, msg)
    }

    //显示未成年限制窗口
    fun showPlayTimeLimitActivity(
        iUIShow: IUIShow?,
        context: Context?,
        bean: PlayGameBean?,
        msg: String? = null
    ) {
        // A null context or implementation returns quietly with no error or log.
        if (iUIShow == null || context == null) return
        iUIShow.showPlayTimeLimitActivity(context, bean, msg)
    }

    //显示未成年限制窗口
    fun showPlayTimeLimitActivityResult(
        context: Context?,
        bean: PlayGameBean?,
        callback: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null
    ) {
        showPlayTimeLimitActivityResult(uiShow, context, bean, callback)
    }

    //显示未成年限制窗口
    fun showPlayTimeLimitActivityResult(
        iUIShow: IUIShow?,
        context: Context?,
        bean: PlayGameBean?,
        callback: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null
    ) {
        // On this early return the callback is never called, so a caller waiting on it gets no
        // answer.
        if (iUIShow == null || context == null) return
        // This calls the implementation's callback form of showPlayTimeLimitActivity; the msg form
        // above is chosen by its String? argument.
        iUIShow.showPlayTimeLimitActivity(context, bean, callback)
    }

    //显示未成年充值限制窗口
    fun showRechargeLimitActivity(context: Context?, bean: RechargeBean?, msg: String? = null) {
        showRechargeLimitActivity(uiShow, context, bean, msg)
    }

    //显示未成年充值限制窗口
    fun showRechargeLimitActivity(
        iUIShow: IUIShow?,
        context: Context?,
        bean: RechargeBean?,
        msg: String? = null
    ) {
        // Same guard as the play-time screen: without a context nothing is shown.
        if (iUIShow == null || context == null) return
        iUIShow.showRechargeLimitActivity(context, bean, msg)
    }

    //显示未成年充值限制窗口
    fun showRechargeLimitActivityResult(
        context: Context?,
        bean: RechargeBean?,
        callback: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null
    ) {
        showRechargeLimitActivityResult(uiShow, context, bean, callback)
    }

    //显示未成年充值限制窗口
    fun showRechargeLimitActivityResult(
        iUIShow: IUIShow?,
        context: Context?,
        bean: RechargeBean?,
        callback: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null
    ) {
        // A null context or implementation drops the callback without calling it.
        if (iUIShow == null || context == null) return
        iUIShow.showRechargeLimitActivity(context, bean, callback)
    }

    //显示实名激活
    fun showRealNameActivityResult(
        context: Context?,
        userName: String?,
        idCard: String?,
        callback: ((isRealName: Boolean) -> Unit)? = null
    ) {
        // userName and idCard are not checked here; the overload below decides whether anything is
        // shown.
        showRealNameActivityResult(uiShow, context, userName, idCard, callback)
    }

    //显示实名激活
    fun showRealNameActivityResult(
        iUIShow: IUIShow?,
        context: Context?, userName: String?,
        idCard: String?,
        callback: ((isRealName: Boolean) -> Unit)? = null
    ) {
        // userName and idCard must also be non-null; if any of the four is null, no screen opens
        // and the callback never receives a Boolean.
        if (iUIShow == null || context == null || userName == null || idCard == null) return
        iUIShow.showRealNameActivity(context, userName, idCard, callback)

    }

    //显示退出确认页面
    fun showQuitConfirmActivity(
        context: Context?,
        reason: Int?,
        msg: String? = null
    ) {
        // reason is a nullable Int passed through as is; null is not rejected.
        showQuitConfirmActivity(uiShow, context, reason, msg)
    }

    //显示退出确认页面
    fun showQuitConfirmActivity(
        iUIShow: IUIShow?,
        context: Context?, reason: Int?,
        msg: String? = null
    ) {
        if (iUIShow == null || context == null) return
        iUIShow.showQuitConfirmActivity(context, reason, msg)
    }

    //显示退出确认页面
    fun showQuitConfirmActivityResult(
        context: Context?, reason: Int?,
        callback: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null
    ) {
        showQuitConfirmActivityResult(uiShow, context, reason, callback)
    }

    //显示退出确认页面
    fun showQuitConfirmActivityResult(
        iUIShow: IUIShow?,
        context: Context?, reason: Int?,
        callback: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null
    ) {
        // Without a context or implementation the quit screen is not shown and the callback is
        // dropped.
        if (iUIShow == null || context == null) return
        iUIShow.showQuitConfirmActivity(context, reason, callback)
    }

    //显示web界面
    fun showWebActivity(
        context: Context?,
        url: String? = "http://webcdn.sdk.example/app/userAgreement/certification.html",
        title: String? = null,
    ) {
        // The default URL is used only when the argument is left out; an explicit null is passed
        // through to the check below.
        showWebActivity(uiShow, context, url, title)
    }

    //显示web界面
    fun showWebActivity(
        iUIShow: IUIShow?,
        context: Context?,
        url: String? = "http://webcdn.sdk.example/app/userAgreement/certification.html",
        title: String? = null,
    ) {
        // A null url returns at once, so showWebActivity(context, null) shows nothing.
        if (iUIShow == null || context == null || url == null) return
        iUIShow.showWebActivity(context, url, title)
    }


}
