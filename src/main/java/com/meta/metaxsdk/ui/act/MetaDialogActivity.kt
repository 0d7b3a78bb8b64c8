/*
 * Shows a dialog-style activity for play limits, recharge limits or quit confirmation, then
 * reports which of its two buttons was pressed. The companion's startActivity overloads put a
 * mode, a bean or bare reason, and optionally a package name into the intent, and either store a
 * listener in the shared callback or clear it. onCreate and onNewIntent both hand the intent to
 * initView, which reads the extras into fields and picks one of three show methods by mode. Each
 * show method fills the same layout and wires both buttons to report through callback or, when
 * none is set, a broadcast, and then finish.
 */
package com.meta.metaxsdk.ui.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.meta.metaxsdk.MetaX
import com.meta.metaxsdk.R
import com.meta.metaxsdk.bean.RealNameResult
import com.meta.metaxsdk.utils.DisplayUtil
import com.meta.metaxsdk.utils.LogUtil
import com.meta.metaxsdk.utils.UIUtil

/**
 * Content comes from R.layout.meta_sdk_act_dialog, and every show method looks its views up again
 * by id instead of caching them, so all three modes share one set of views.
 */
class MetaDialogActivity : Activity() {

    /**
     * Keys and mode values shared by the launchers and initView; the FROM_ values are also the
     * type argument handed to the callback or the broadcast.
     */
    companion object {
        const val EXTRA_FROM = "extra_from"
        const val EXTRA_REASON = "extra_reason"
        const val EXTRA_PLAY_GAME = "extra_play_game"
        const val EXTRA_RECHARGE = "extra_recharge"
        const val EXTRA_PKG_NAME = "extra_pkg_name"

        /**
         * Modes matched in initView; any other value, including the 0 default when EXTRA_FROM is
         * absent, leaves the layout as inflated with no click listeners set.
         */
        const val FROM_PLAY_GAME_LIMIT = 1
        const val FROM_RECHARGE_LIMIT = 2
        const val FROM_PLAY_QUIT_CONFIRM = 3

        /**
         * Shared by every launch. The listener overloads set it and the pkgName overloads clear
         * it. The click handlers read it only when a button
         * is pressed, so it does not matter that it is assigned after startActivity.
         */
        private var callback: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null
        /**
         * Listener form for play limits: the bean travels as a serializable extra and
         * showPlayLimit reads canNotPlayReason from it. A null context makes the call do nothing
         * and leaves callback as it was. A null listener still clears callback, so clicks fall
         * back to the broadcast with a null package name.
         */
        fun startActivity(
            context: Context?,
            from: Int,
            bean: RealNameResult.PlayGameBean?,
            listener: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)?
        ) {
            if (context != null) {
                val intent = Intent(context, MetaDialogActivity::class.java)
                intent.putExtra(EXTRA_FROM, from)
                intent.putExtra(EXTRA_PLAY_GAME, bean)
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as the application; an Activity context keeps the
                // dialog in the caller's task.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                callback = listener
            }
        }

        /**
         * This overload passes pkgName instead of a listener, so button clicks are reported by
         * broadcast with pkgName included.
         */
        fun startActivity(
            context: Context?,
            from: Int,
            bean: RealNameResult.PlayGameBean?,
            pkgName: String?
        ) {
            if (context != null) {
                val intent = Intent(context, MetaDialogActivity::class.java)
                intent.putExtra(EXTRA_FROM, from)
                intent.putExtra(EXTRA_PLAY_GAME, bean)
                intent.putExtra(EXTRA_PKG_NAME, pkgName)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                callback = null
            }
        }

        /**
         * Recharge counterpart of the listener overload; only EXTRA_RECHARGE is set, so
         * showRechargeLimit reads canNotRechargeReason and EXTRA_PLAY_GAME stays absent.
         */
        fun startActivity(
            context: Context?,
            from: Int,
            bean: RealNameResult.RechargeBean?,
            listener: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)?
        ) {
            if (context != null) {
                val intent = Intent(context, MetaDialogActivity::class.java)
                intent.putExtra(EXTRA_FROM, from)
                intent.putExtra(EXTRA_RECHARGE, bean)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                callback = listener
            }
        }

        /**
         * Recharge form that reports clicks by broadcast, carrying pkgName back in
         * MetaX.EXTRA_STRING_PKG_NAME.
         */
        fun startActivity(
            context: Context?,
            from: Int,
            bean: RealNameResult.RechargeBean?,
            pkgName: String?
        ) {
            if (context != null) {
                val intent = Intent(context, MetaDialogActivity::class.java)
                intent.putExtra(EXTRA_FROM, from)
                intent.putExtra(EXTRA_RECHARGE, bean)
                intent.putExtra(EXTRA_PKG_NAME, pkgName)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                callback = null
            }
        }

        /**
         * Carries a bare reason instead of a bean, which showPlayQuitConfirm reads. Which dialog
         * appears depends only on from: pairing this overload with FROM_PLAY_GAME_LIMIT leaves the
         * bean null, so no reason branch runs.
         */
        fun startActivity(
            context: Context?,
            from: Int,
            reason: Int?,
            listener: ((type: Int?, btnPos: Int?, reason: Int?) -> Unit)?
        ) {
            if (context != null) {
                val intent = Intent(context, MetaDialogActivity::class.java)
                intent.putExtra(EXTRA_FROM, from)
                intent.putExtra(EXTRA_REASON, reason)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                callback = listener
            }
        }

        /**
         * Broadcast form of the reason overload; from, reason and pkgName are stored exactly as
         * given.
         */
        fun startActivity(
            context: Context?,
            from: Int,
            reason: Int?,
            pkgName: String?
        ) {
            if (context != null) {
                val intent = Intent(context, MetaDialogActivity::class.java)
                intent.putExtra(EXTRA_FROM, from)
                intent.putExtra(EXTRA_REASON, reason)
                intent.putExtra(EXTRA_PKG_NAME, pkgName)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                callback = null
            }
        }
    }

    /**
     * Filled by initView from the current intent; they become null only when initView receives a
     * null intent, and beans absent from the intent read back as null.
     */
    private var from: Int? = 0
    private var reason: Int? = 0
    private var playGameBean: RealNameResult.PlayGameBean? = null
    private var rechargeBean: RealNameResult.RechargeBean? = null
    private var pkgName: String? = null
    /**
     * setContentView must run first because initView and the show methods look up views of this
     * layout by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meta_sdk_act_dialog)
        initView(intent)
    }

    private fun initView(intent: Intent?) {
        // getIntExtra falls back to 0 when a key is missing, so a launch without EXTRA_REASON
        // leaves reason at 0, which matches no branch in showPlayQuitConfirm.
        from = intent?.getIntExtra(EXTRA_FROM, 0)
        reason = intent?.getIntExtra(EXTRA_REASON, 0)
        // The casts to nullable types accept null, so a missing extra yields null; an extra of
        // another serializable type would throw ClassCastException here.
        playGameBean =
            intent?.getSerializableExtra(EXTRA_PLAY_GAME) as RealNameResult.PlayGameBean?
        rechargeBean =
            intent?.getSerializableExtra(EXTRA_RECHARGE) as RealNameResult.RechargeBean?
        pkgName = intent?.getStringExtra(EXTRA_PKG_NAME)
        // Logs both beans on every initView, so a null here shows that extra was absent from the
        // intent.
        LogUtil.d("333.playGameBean=$playGameBean,rechargeBean=$rechargeBean")
        // Dispatch by mode only; the bean or reason that was sent does not affect which show
        // method runs.
        when (from) {
            FROM_PLAY_GAME_LIMIT -> {
                showPlayLimit()
            }

            FROM_RECHARGE_LIMIT -> {
                showRechargeLimit()
            }

            FROM_PLAY_QUIT_CONFIRM -> {
                showPlayQuitConfirm()
            }
        }
    }

    /**
     * Used only when callback is null. The broadcast is implicit, identified by
     * MetaX.ACTION_META_SDK_BUTTON_CLICK, and also carries the package name given at launch and
     * the package of MetaX.application, which is null when that application is null.
     */
    private fun sendSDKBroadcast(type: Int, btnPos: Int, reason: Int?) {
        val intent = Intent(MetaX.ACTION_META_SDK_BUTTON_CLICK)
        intent.putExtra(MetaX.EXTRA_INT_TYPE, type)
        intent.putExtra(MetaX.EXTRA_INT_BTN_POS, btnPos)
        intent.putExtra(MetaX.EXTRA_INT_REASON, reason)
        intent.putExtra(MetaX.EXTRA_STRING_PKG_NAME, pkgName)
        intent.putExtra(MetaX.EXTRA_STRING_CURRENT_PKG, MetaX.application?.packageName)
        sendBroadcast(intent)
    }

    private fun showPlayLimit() {
        // The card is 250dp wide and as tall as its content.
        val layoutParams = FrameLayout.LayoutParams(DisplayUtil.dip2px(this, 250f), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Replaces the card's layout params with a fresh object, so any margins or gravity that
        // layoutWarn had from its XML params are not kept.
        findViewById<LinearLayout>(R.id.layoutWarn).setLayoutParams(layoutParams)
        findViewById<FrameLayout>(R.id.flRealNameLayout).setBackground(
            UIUtil.createDrawable(
                DisplayUtil.dip2px(this, 20f),
                Color.WHITE
            )
        )
        // Texts follow canNotPlayReason. Values 1 and 2 show both buttons with a quit label on the
        // left; 3 and 4 hide the left button and its spacer, leaving a single right button
        // labelled quit. Any other value, including a null bean, leaves the texts and visibility
        // from the layout or from an earlier initView.
        when (playGameBean?.canNotPlayReason) {
            1 -> {
                findViewById<TextView>(R.id.tvRealNameContent).setText(UIUtil.getResString(R.string.meta_sdk_title_guest))
                findViewById<TextView>(R.id.tvRealNameNext).setText(UIUtil.getResString(R.string.meta_sdk_btn_login))
                findViewById<TextView>(R.id.tvRealNameCancel).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_quit
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setVisibility(View.VISIBLE)
                findViewById<Space>(R.id.sRealNameSpace).setVisibility(View.VISIBLE)
            }

            2 -> {
                findViewById<TextView>(R.id.tvRealNameContent).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_title_not_real_name
                    )
                )
                findViewById<TextView>(R.id.tvRealNameNext).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_auth
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_quit
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setVisibility(View.VISIBLE)
                findViewById<Space>(R.id.sRealNameSpace).setVisibility(View.VISIBLE)
            }

            4 -> {
                findViewById<TextView>(R.id.tvRealNameContent).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_title_prohibited_with_youth
                    )
                )
                findViewById<TextView>(R.id.tvRealNameNext).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_quit
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setVisibility(View.GONE)
                findViewById<Space>(R.id.sRealNameSpace).setVisibility(View.GONE)
            }

            3 -> {
                findViewById<TextView>(R.id.tvRealNameContent).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_title_youth_time_end
                    )
                )
                findViewById<TextView>(R.id.tvRealNameNext).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_quit
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setVisibility(View.GONE)
                findViewById<Space>(R.id.sRealNameSpace).setVisibility(View.GONE)
            }

        }

        // The detail line is a spannable built from two strings with a click action that opens
        // MetaX.showWebActivity; LinkMovementMethod lets clickable spans receive taps, and the
        // transparent highlight hides the tint shown on tap.
        findViewById<TextView>(R.id.tvRealNameDetail).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tvRealNameDetail).setText(
            UIUtil.getSpannableStringBuilder(
                UIUtil.getResString(R.string.meta_sdk_show_detail),
                UIUtil.getResString(R.string.meta_sdk_real_name_notice)
            ) {
                MetaX.showWebActivity(this)
            }
        )
        findViewById<TextView>(R.id.tvRealNameDetail).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.tvRealNameDetail).setHighlightColor(Color.TRANSPARENT)
        // Both buttons get drawables from UIUtil.createDrawable with the same 20dp size and
        // different fixed colors, applied on every call whichever branch ran.
        findViewById<TextView>(R.id.tvRealNameCancel).setBackground(
            UIUtil.createDrawable(
                DisplayUtil.dip2px(
                    this,
                    20f
                ), Color.parseColor("#EEEEEE")
            )
        )
        findViewById<TextView>(R.id.tvRealNameNext).setBackground(
            UIUtil.createDrawable(
                DisplayUtil.dip2px(
                    this,
                    20f
                ), Color.parseColor("#FF9500")
            )
        )

        // Left button. callback is read at click time, so a listener set or cleared by a later
        // launch decides how this click is reported. Either way finish runs afterwards and applies
        // the slide transition.
        findViewById<TextView>(R.id.tvRealNameCancel).setOnClickListener {
            if (callback != null) {
                callback?.invoke(FROM_PLAY_GAME_LIMIT, MetaX.BTN_POS_LEFT, playGameBean?.canNotPlayReason)
            } else {
                sendSDKBroadcast(FROM_PLAY_GAME_LIMIT, MetaX.BTN_POS_LEFT, playGameBean?.canNotPlayReason)
            }
            finish()
        }
        // Right button, reported with MetaX.BTN_POS_RIGHT. Example: a broadcast launch with from 1
        // and canNotPlayReason 2 sends type 1, btnPos BTN_POS_RIGHT and reason 2 with the stored
        // pkgName, then closes.
        findViewById<TextView>(R.id.tvRealNameNext).setOnClickListener {
            if (callback != null) {
                callback?.invoke(FROM_PLAY_GAME_LIMIT, MetaX.BTN_POS_RIGHT, playGameBean?.canNotPlayReason)
            } else {
                sendSDKBroadcast(FROM_PLAY_GAME_LIMIT, MetaX.BTN_POS_RIGHT, playGameBean?.canNotPlayReason)
            }
            finish()
        }
    }

    /**
     * Same card setup as showPlayLimit but driven by the reason field, and the detail link is
     * hidden.
     */
    private fun showPlayQuitConfirm() {
        val layoutParams = FrameLayout.LayoutParams(DisplayUtil.dip2px(this, 250f), ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<LinearLayout>(R.id.layoutWarn).setLayoutParams(layoutParams)
        findViewById<FrameLayout>(R.id.flRealNameLayout).setBackground(
            UIUtil.createDrawable(
                DisplayUtil.dip2px(this, 20f),
                Color.WHITE
            )
        )
        // Both handled values show the same content text and both buttons; only the right label
        // differs, login for 1 and auth for 2. Any other value, including 0 from a missing extra,
        // changes no text or visibility.
        when (reason) {
            1 -> {
                findViewById<TextView>(R.id.tvRealNameContent).setText(UIUtil.getResString(R.string.meta_sdk_title_quit_confirm))
                findViewById<TextView>(R.id.tvRealNameNext).setText(UIUtil.getResString(R.string.meta_sdk_btn_login))
                findViewById<TextView>(R.id.tvRealNameCancel).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_quit
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setVisibility(View.VISIBLE)
                findViewById<Space>(R.id.sRealNameSpace).setVisibility(View.VISIBLE)
            }

            2 -> {
                findViewById<TextView>(R.id.tvRealNameContent).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_title_quit_confirm
                    )
                )
                findViewById<TextView>(R.id.tvRealNameNext).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_auth
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_quit
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setVisibility(View.VISIBLE)
                findViewById<Space>(R.id.sRealNameSpace).setVisibility(View.VISIBLE)
            }

        }
        findViewById<TextView>(R.id.tvRealNameDetail).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tvRealNameCancel).setBackground(
            UIUtil.createDrawable(
                DisplayUtil.dip2px(
                    this,
                    20f
                ), Color.parseColor("#EEEEEE")
            )
        )
        findViewById<TextView>(R.id.tvRealNameNext).setBackground(
            UIUtil.createDrawable(
                DisplayUtil.dip2px(
                    this,
                    20f
                ), Color.parseColor("#FF9500")
            )
        )

        // Reports the reason field as given at launch, so the receiver gets the same code that
        // picked the labels.
        findViewById<TextView>(R.id.tvRealNameCancel).setOnClickListener {
            if (callback != null) {
                callback?.invoke(FROM_PLAY_QUIT_CONFIRM, MetaX.BTN_POS_LEFT, reason)
            } else {
                sendSDKBroadcast(FROM_PLAY_QUIT_CONFIRM, MetaX.BTN_POS_LEFT, reason)
            }
            finish()
        }
        findViewById<TextView>(R.id.tvRealNameNext).setOnClickListener {
            if (callback != null) {
                callback?.invoke(FROM_PLAY_QUIT_CONFIRM, MetaX.BTN_POS_RIGHT, reason)
            } else {
                sendSDKBroadcast(FROM_PLAY_QUIT_CONFIRM, MetaX.BTN_POS_RIGHT, reason)
            }
            finish()
        }
    }

    /**
     * Recharge variant of showPlayLimit: same card, detail link and button styling, with texts
     * chosen by canNotRechargeReason.
     */
    private fun showRechargeLimit() {
        val layoutParams = FrameLayout.LayoutParams(DisplayUtil.dip2px(this, 250f), ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<LinearLayout>(R.id.layoutWarn).setLayoutParams(layoutParams)
        findViewById<FrameLayout>(R.id.flRealNameLayout).setBackground(
            UIUtil.createDrawable(
                DisplayUtil.dip2px(this, 20f),
                Color.WHITE
            )
        )
        // 100 and 101 show two buttons, cancel on the left and login or auth on the right; 102,
        // 103 and 104 hide the left button and spacer and label the single right button cancel.
        // Other values, including a null bean, leave the texts untouched.
        when (rechargeBean?.canNotRechargeReason) {
            100 -> {
                findViewById<TextView>(R.id.tvRealNameContent).setText(UIUtil.getResString(R.string.meta_sdk_title_prohibited_guest_charge_money))
                findViewById<TextView>(R.id.tvRealNameNext).setText(UIUtil.getResString(R.string.meta_sdk_btn_login))
                findViewById<TextView>(R.id.tvRealNameCancel).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_cancel
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setVisibility(View.VISIBLE)
                findViewById<Space>(R.id.sRealNameSpace).setVisibility(View.VISIBLE)
            }

            101 -> {
                findViewById<TextView>(R.id.tvRealNameContent).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_title_prohibited_not_identify
                    )
                )
                findViewById<TextView>(R.id.tvRealNameNext).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_auth
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_cancel
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setVisibility(View.VISIBLE)
                findViewById<Space>(R.id.sRealNameSpace).setVisibility(View.VISIBLE)
            }

            102 -> {
                findViewById<TextView>(R.id.tvRealNameContent).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_title_prohibited_charge_money
                    )
                )
                findViewById<TextView>(R.id.tvRealNameNext).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_cancel
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setVisibility(View.GONE)
                findViewById<Space>(R.id.sRealNameSpace).setVisibility(View.GONE)
            }

            103 -> {
                findViewById<TextView>(R.id.tvRealNameContent).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_title_prohibited_continue_charge_money
                    )
                )
                findViewById<TextView>(R.id.tvRealNameNext).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_cancel
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setVisibility(View.GONE)
                findViewById<Space>(R.id.sRealNameSpace).setVisibility(View.GONE)
            }

            104 -> {
                findViewById<TextView>(R.id.tvRealNameContent).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_title_prohibited_once_charge_money
                    )
                )
                findViewById<TextView>(R.id.tvRealNameNext).setText(
                    UIUtil.getResString(
                        R.string.meta_sdk_btn_cancel
                    )
                )
                findViewById<TextView>(R.id.tvRealNameCancel).setVisibility(View.GONE)
                findViewById<Space>(R.id.sRealNameSpace).setVisibility(View.GONE)
            }
        }

        findViewById<TextView>(R.id.tvRealNameDetail).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tvRealNameDetail).setText(
            UIUtil.getSpannableStringBuilder(
                UIUtil.getResString(R.string.meta_sdk_show_detail),
                UIUtil.getResString(R.string.meta_sdk_real_name_notice)
            ) {
                MetaX.showWebActivity(this)
            }
        )
        findViewById<TextView>(R.id.tvRealNameDetail).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.tvRealNameDetail).setHighlightColor(Color.TRANSPARENT)

        findViewById<TextView>(R.id.tvRealNameCancel).setBackground(
            UIUtil.createDrawable(
                DisplayUtil.dip2px(
                    this,
                    20f
                ), Color.parseColor("#EEEEEE")
            )
        )
        findViewById<TextView>(R.id.tvRealNameNext).setBackground(
            UIUtil.createDrawable(
                DisplayUtil.dip2px(
                    this,
                    20f
                ), Color.parseColor("#FF9500")
            )
        )

        // While the left button is GONE, as for 102 to 104, it cannot be tapped, so only the right
        // handler reports.
        findViewById<TextView>(R.id.tvRealNameCancel).setOnClickListener {
            if (callback != null) {
                callback?.invoke(FROM_RECHARGE_LIMIT, MetaX.BTN_POS_LEFT, rechargeBean?.canNotRechargeReason)
            } else {
                sendSDKBroadcast(FROM_RECHARGE_LIMIT, MetaX.BTN_POS_LEFT, rechargeBean?.canNotRechargeReason)
            }
            finish()
        }
        // Reports canNotRechargeReason, which is null when the activity was started without a
        // recharge bean.
        findViewById<TextView>(R.id.tvRealNameNext).setOnClickListener {
            if (callback != null) {
                callback?.invoke(FROM_RECHARGE_LIMIT, MetaX.BTN_POS_RIGHT, rechargeBean?.canNotRechargeReason)
            } else {
                sendSDKBroadcast(FROM_RECHARGE_LIMIT, MetaX.BTN_POS_RIGHT, rechargeBean?.canNotRechargeReason)
            }
            finish()
        }
    }

    /**
     * Every button handler ends here; overridePendingTransition is called right after super.finish
     * so it sets the animation for this exit.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.dialog_bottom_slide_in,
            R.anim.dialog_bottom_slide_out
        )
    }

    override fun onBackPressed() {
        // Back is ignored; the dialog closes only through its buttons.
    }

    /**
     * A new intent delivered to a live instance runs initView again, which overwrites every field
     * and replaces both click listeners; views the new branch does not touch keep what the earlier
     * call set.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initView(intent)
    }
}
