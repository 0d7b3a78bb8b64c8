/*
 * Opens the SDK's limit, quit-confirm, real-name and web screens for a host app. The activity
 * methods pass a FROM_ constant that picks the dialog kind to MetaDialogActivity, with either a
 * Kotlin callback or a package name. The dialog methods instead inflate meta_sdk_view_dialog, set
 * its texts and buttons from the bean's reason code, and attach it straight onto the given
 * Activity's window through WindowViewManager. A button click removes that view and then reports
 * the dialog type, button position and reason to the callback.
 */
package com.meta.metaxsdk.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.meta.metaxsdk.MetaX
import com.meta.metaxsdk.R
import com.meta.metaxsdk.bean.RealNameResult.PlayGameBean
import com.meta.metaxsdk.bean.RealNameResult.RechargeBean
import com.meta.metaxsdk.ui.act.MetaDialogActivity
import com.meta.metaxsdk.ui.act.MetaRealNameActivity
import com.meta.metaxsdk.ui.act.MetaWebActivity
import com.meta.metaxsdk.utils.DisplayUtil
import com.meta.metaxsdk.utils.UIUtil
import com.meta.metaxsdk.utils.WindowViewManager

/**
 * Holds no fields, so calls share no state and each dialog call builds and attaches its own new
 * view.
 */
class UIShowImpl : IUIShow {
    override fun showPlayTimeLimitActivity(
        context: Context?,
        bean: PlayGameBean?,
        callback: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)?
    ) {
        // A null context or bean returns without starting anything, so the callback is never
        // invoked and the caller gets no result at all.
        if (context == null || bean == null) {
            return
        }
        // dialog type 1: play time limit
        MetaDialogActivity.startActivity(context, MetaDialogActivity.FROM_PLAY_GAME_LIMIT, bean, callback)
    }

    override fun showPlayTimeLimitActivity(
        context: Context?,
        bean: PlayGameBean?,
        pkgName: String?
    ) {
        // Same guard as the callback overload: nothing is started when either argument is null.
        if (context == null || bean == null) {
            return
        }
        // This overload hands a package name to the dialog activity in place of a lambda. It is
        // meant for callers that cannot pass a Kotlin function type.
        MetaDialogActivity.startActivity(context, MetaDialogActivity.FROM_PLAY_GAME_LIMIT, bean, pkgName)
    }

    override fun showRechargeLimitActivity(
        context: Context?,
        bean: RechargeBean?,
        callback: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)?
    ) {
        // Null context or bean returns silently, and the callback is not called.
        if (context == null || bean == null) {
            return
        }
        // dialog type 2: recharge limit
        MetaDialogActivity.startActivity(context, MetaDialogActivity.FROM_RECHARGE_LIMIT, bean, callback)
    }

    override fun showRechargeLimitActivity(context: Context?, bean: RechargeBean?, pkgName: String?) {
        // Mirrors the play-time package-name overload, using FROM_RECHARGE_LIMIT to select the
        // recharge dialog.
        if (context == null || bean == null) {
            return
        }
        MetaDialogActivity.startActivity(context, MetaDialogActivity.FROM_RECHARGE_LIMIT, bean, pkgName)
    }

    override fun showPlayTimeLimitDialog(
        activity: Activity?,
        bean: PlayGameBean?,
        callback: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)?
    ) {
        // Returning here means no view is added and the callback is never invoked.
        if (activity == null || bean == null) {
            return
        }
        // Inflating with a null root ignores the XML root's layout attributes; the window layout
        // comes from UIUtil.layoutParams() when the view is shown at the end.
        val view = View.inflate(activity, R.layout.meta_sdk_view_dialog, null)
        // The safe call lets the layout lack layoutWarn. The 20f is given in dp and converted to
        // pixels for the corner radius.
        view.findViewById<View>(R.id.layoutWarn)?.background =
            UIUtil.createDrawable(DisplayUtil.dip2px(activity, 20f), Color.WHITE)
        // These lookups are typed non-null, so a layout missing any of these ids would throw here
        // rather than later.
        val tvContent: TextView = view.findViewById(R.id.tvRealNameContent)
        val tvNotice: TextView = view.findViewById(R.id.tvRealNameDetail)
        val tvLeft: TextView = view.findViewById(R.id.tvRealNameCancel)
        val tvRight: TextView = view.findViewById(R.id.tvRealNameNext)
        val sp: View = view.findViewById(R.id.sRealNameSpace)
        // The reason code picks the message and whether one or two buttons show. For example,
        // canNotPlayReason = 3 shows the youth time-end text with a single quit button on the
        // right, and tapping it calls callback(TYPE_PLAY, BTN_POS_RIGHT, 3). Any unlisted code
        // leaves the texts and visibility as inflated.
        when (bean.canNotPlayReason) {
            //未登录：
            1 -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_guest)
                tvRight.text = UIUtil.getResString(R.string.meta_sdk_btn_login)
                tvLeft.text = UIUtil.getResString(R.string.meta_sdk_btn_quit)
                tvLeft.visibility = View.VISIBLE
                sp.visibility = View.VISIBLE
            }
            //未实名认证：
            2 -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_not_real_name)
                tvRight.text = UIUtil.getResString(R.string.meta_sdk_btn_auth)
                tvLeft.text = UIUtil.getResString(R.string.meta_sdk_btn_quit)
                tvLeft.visibility = View.VISIBLE
                sp.visibility = View.VISIBLE
            }
            //未成年限时（时长不足）：
            3 -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_youth_time_end)
                tvRight.text = UIUtil.getResString(R.string.meta_sdk_btn_quit)
                // When only one button is shown, the left button and the spacer are both set to
                // GONE, so the right button is the only exit. Its callback reports btnPos = 2.
                tvLeft.visibility = View.GONE
                sp.visibility = View.GONE
            }
            //未成年限玩：
            4 -> {
                tvContent.text =
                    UIUtil.getResString(R.string.meta_sdk_title_prohibited_with_youth)
                tvRight.text = UIUtil.getResString(R.string.meta_sdk_btn_quit)
                tvLeft.visibility = View.GONE
                sp.visibility = View.GONE
            }
            //不限
            else -> {

            }
        }
        // The notice combines two string resources, and the lambda opens the SDK web activity
        // through MetaX with this same activity as context.
        tvNotice.text = UIUtil.getSpannableStringBuilder(
            UIUtil.getResString(R.string.meta_sdk_show_detail),
            UIUtil.getResString(R.string.meta_sdk_real_name_notice)
        ) { MetaX.showWebActivity(activity) }
        // Without a link movement method the TextView does not pass touches to clickable spans, so
        // the lambda above would not run.
        tvNotice.movementMethod = LinkMovementMethod.getInstance()
        //去除链接点击背景颜色
        tvNotice.highlightColor = Color.TRANSPARENT
        // Both buttons get 20dp rounded backgrounds built in code, replacing whatever background
        // the layout declares.
        tvLeft.background =
            UIUtil.createDrawable(DisplayUtil.dip2px(activity, 20f), Color.parseColor("#EEEEEE"))
        tvRight.background =
            UIUtil.createDrawable(DisplayUtil.dip2px(activity, 20f), Color.parseColor("#FF9500"))

        // callback arguments: (1 = play limit, 1 = cancel / 2 = next, reason)
        tvLeft.setOnClickListener {
            // The overlay is detached before the callback runs, so a callback that shows another
            // dialog or finishes the activity does not leave this view attached to the window. The
            // same activity.windowManager used for adding is used for removal.
            WindowViewManager.removeView(activity.windowManager, view)
            // The reason is read from the bean at click time and handed back unchanged, so the
            // caller can tell which case the user answered.
            callback?.invoke(MetaX.TYPE_PLAY, MetaX.BTN_POS_LEFT, bean.canNotPlayReason)
        }
        tvRight.setOnClickListener {
            WindowViewManager.removeView(activity.windowManager, view)
            callback?.invoke(MetaX.TYPE_PLAY, MetaX.BTN_POS_RIGHT, bean.canNotPlayReason)
        }

        // The view is added only after the texts and listeners are in place. In this class, only
        // the two button listeners remove it again.
        WindowViewManager.showView(activity.windowManager, view, UIUtil.layoutParams())
    }

    override fun showRechargeLimitDialog(
        activity: Activity?,
        bean: RechargeBean?,
        callback: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)?
    ) {
        if (activity == null || bean == null) {
            return
        }
        // Same construction as the play-time dialog. Only the reason codes, strings and callback
        // type differ.
        val view = View.inflate(activity, R.layout.meta_sdk_view_dialog, null)
        view.findViewById<View>(R.id.layoutWarn)?.background =
            UIUtil.createDrawable(DisplayUtil.dip2px(activity, 20f), Color.WHITE)
        val tvContent: TextView = view.findViewById(R.id.tvRealNameContent)
        val tvNotice: TextView = view.findViewById(R.id.tvRealNameDetail)
        val tvLeft: TextView = view.findViewById(R.id.tvRealNameCancel)
        val tvRight: TextView = view.findViewById(R.id.tvRealNameNext)
        val sp: View = view.findViewById(R.id.sRealNameSpace)
        // Codes 100 and 101 show two buttons. They set only the right button's text, so the left
        // button keeps its inflated text. Codes 102 to 104 show a single cancel button. For
        // example, 103 hides the left button and spacer, and tapping cancel calls
        // callback(TYPE_RECHARGE, BTN_POS_RIGHT, 103).
        when (bean.canNotRechargeReason) {
            100 -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_prohibited_guest_charge_money)
                tvRight.text = UIUtil.getResString(R.string.meta_sdk_btn_login)
                tvLeft.visibility = View.VISIBLE
                sp.visibility = View.VISIBLE
            }
            101 -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_prohibited_not_identify)
                tvRight.text = UIUtil.getResString(R.string.meta_sdk_btn_auth)
                tvLeft.visibility = View.VISIBLE
                sp.visibility = View.VISIBLE
            }
            102 -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_prohibited_charge_money)
                tvRight.text = UIUtil.getResString(R.string.meta_sdk_btn_cancel)
                tvLeft.visibility = View.GONE
                sp.visibility = View.GONE
            }
            103 -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_prohibited_continue_charge_money)
                tvRight.text = UIUtil.getResString(R.string.meta_sdk_btn_cancel)
                tvLeft.visibility = View.GONE
                sp.visibility = View.GONE
            }
            104 -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_prohibited_once_charge_money)
                tvRight.text = UIUtil.getResString(R.string.meta_sdk_btn_cancel)
                tvLeft.visibility = View.GONE
                sp.visibility = View.GONE
            }
            else -> {

            }
        }
        tvNotice.text = UIUtil.getSpannableStringBuilder(
            UIUtil.getResString(R.string.meta_sdk_show_detail),
            UIUtil.getResString(R.string.meta_sdk_real_name_notice)
        ) { MetaX.showWebActivity(activity) }
        // Needed for the notice's click action, as in the play-time dialog.
        tvNotice.movementMethod = LinkMovementMethod.getInstance()
        //去除链接点击背景颜色
        tvNotice.highlightColor = Color.TRANSPARENT
        tvLeft.background =
            UIUtil.createDrawable(DisplayUtil.dip2px(activity, 20f), Color.parseColor("#EEEEEE"))
        tvRight.background =
            UIUtil.createDrawable(DisplayUtil.dip2px(activity, 20f), Color.parseColor("#FF9500"))

        // callback arguments: (2 = recharge limit, 1 = cancel / 2 = next, reason)
        tvLeft.setOnClickListener {
            // The view is removed first, then the recharge type, left position and the bean's
            // reason are reported.
            WindowViewManager.removeView(activity.windowManager, view)
            callback?.invoke(MetaX.TYPE_RECHARGE, MetaX.BTN_POS_LEFT, bean.canNotRechargeReason)
        }
        tvRight.setOnClickListener {
            WindowViewManager.removeView(activity.windowManager, view)
            callback?.invoke(MetaX.TYPE_RECHARGE, MetaX.BTN_POS_RIGHT, bean.canNotRechargeReason)
        }

        // Attached last. It stays on the activity's window until one of the two buttons is tapped.
        WindowViewManager.showView(activity.windowManager, view, UIUtil.layoutParams())
    }

    override fun showQuitConfirmActivity(
        context: Context?,
        reason: Int?,
        callback: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)?
    ) {
        // Only the context is checked. A null reason is passed on to the dialog activity
        // unchanged.
        if (context == null) {
            return
        }
        // dialog type 3: quit confirmation
        MetaDialogActivity.startActivity(context, MetaDialogActivity.FROM_PLAY_QUIT_CONFIRM, reason, callback)
    }

    /**
     * Package-name variant of the quit confirmation, with the same context-only null check.
     */
    override fun showQuitConfirmActivity(context: Context?, reason: Int?, pkgName: String?) {
        if (context == null) {
            return
        }
        MetaDialogActivity.startActivity(context, MetaDialogActivity.FROM_PLAY_QUIT_CONFIRM, reason, pkgName)
    }

    /**
     * The parameters are non-null, so there is no guard. The callback, if given, receives only a
     * success flag from the real-name activity.
     */
    override fun showRealNameActivity(
        context: Context,
        id: String,
        pkgName: String,
        callback: ((isSuccess: Boolean) -> Unit)?
    ) {
        MetaRealNameActivity.startActivity(context, id, pkgName, callback)
    }

    /**
     * The URL and a possibly null title are handed straight to the web activity without any checks
     * here.
     */
    override fun showWebActivity(context: Context, url: String, title: String?) {
        MetaWebActivity.startActivity(context, url, title)
    }

}
