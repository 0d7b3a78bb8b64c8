/*
 * Collects a name and a card number, checks their lengths, asks the user to confirm in a dialog,
 * and only then sends both to MetaX.startRealName with the launch id and package name. The static
 * startActivity helper checks its arguments, starts the screen and stores the caller's result
 * callback in a companion field that all instances share. The callback gets true after a zero
 * result code, and false when the user leaves with the back button or system back. onDestroy
 * clears the callback, so the caller hears nothing after the screen is gone.
 */
package com.meta.metaxsdk.ui.act

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import com.meta.metaxsdk.MetaX
import com.meta.metaxsdk.R
import com.meta.metaxsdk.bean.ResultBean
import com.meta.metaxsdk.ui.dialog.BaseStyledDialogFragment
import com.meta.metaxsdk.ui.dialog.SimpleDialogFragment
import com.meta.metaxsdk.utils.DisplayUtil
import com.meta.metaxsdk.utils.LogUtil
import com.meta.metaxsdk.utils.UIUtil
import java.util.Locale

class MetaRealNameActivity : Activity() {
    /**
     * Falls back to an empty string when the extra is missing, although startActivity never
     * launches with a blank value.
     */
    var id = ""
    private var pkgName = ""
    /**
     * Kept so the confirm button's listener can dismiss the same dialog it belongs to.
     */
    var dialog: SimpleDialogFragment? = null
    private fun initView() {
        id = intent.getStringExtra(EXTRA_ID) ?: ""
        pkgName = intent.getStringExtra(EXTRA_PKG_NAME) ?: ""
        val tvIdentifyNeedKnowledge = findViewById<TextView>(R.id.tvIdentifyNeedKnowledge)
        tvIdentifyNeedKnowledge.text = UIUtil.getResString(R.string.meta_sdk_real_name_notice)
        // Reports false before finishing so the caller learns the user left without verifying.
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener {
            callback?.invoke(false)
            finish()
        }
        findViewById<TextView>(R.id.tvIdentifyNeedKnowledge).setOnClickListener {
            MetaX.showWebActivity(this)
        }
        findViewById<TextView>(R.id.tvStartIdentifyCertification).setOnClickListener {
            val etIdentifyRealName = findViewById<EditText>(R.id.etIdentifyRealName)
            val realName = etIdentifyRealName.text.toString().trim()
            val etIdentifyNumber = findViewById<EditText>(R.id.etIdentifyNumber)
            // Trimmed and upper-cased first, so " 12ab " becomes "12AB" before the length check
            // and before it is sent.
            val cardNo = etIdentifyNumber.text.toString().trim().uppercase(Locale.getDefault())
            if (realName.isEmpty() || cardNo.isEmpty()) {
                toast(UIUtil.getResString(R.string.meta_sdk_error_name_no_input))
                return@setOnClickListener
            }
            // Checked after trimming, so "  Li " counts as 2 and passes; a 16-character name also
            // gets this message.
            if (realName.length < 2 || realName.length > 15) {
                toast(UIUtil.getResString(R.string.meta_sdk_error_name_too_short))
                return@setOnClickListener
            }
            // Accepts 15 to 18 characters inclusive; a 14- or 19-character value gets the same
            // message.
            if (cardNo.length < 15 || cardNo.length > 18) {
                toast(UIUtil.getResString(R.string.meta_sdk_error_no_too_short))
                return@setOnClickListener
            }
            showConfirmDialog {
                MetaX.startRealName(
                    id,
                    pkgName,
                    realName,
                    cardNo
                ) { resultBean: ResultBean ->
                    if (resultBean.resultCode != 0) {
                        toast(UIUtil.getResString(R.string.meta_sdk_auth_failed))
                        LogUtil.d(resultBean.resultMsg.toString())
                    } else {
                        // The success dialog appears before the callback fires; the activity
                        // finishes later, when that dialog's button is tapped or it is dismissed.
                        showIdentifySuccess()
                        callback?.invoke(true)
                    }
                }
            }
        }
    }

    private fun showConfirmDialog(confirm: () -> Unit) {
        dialog = SimpleDialogFragment.newInstance()
            .setLayoutId(R.layout.meta_sdk_dialog_real_name_confirm)
            .putClickListener(R.id.tvRealNameConfirm) {
                // Sends the verification request first, then dismisses; the result arrives later
                // in the request's own lambda.
                confirm()
                dialog?.dismiss()
            }
            .putClickDismiss(R.id.tvRealNameCancel)
            .setMarginLeftRight(DisplayUtil.dip2px(this, 40F))
            .setCenter()
            .show(fragmentManager)
    }

    private fun showIdentifySuccess() {
        SimpleDialogFragment.newInstance()
            .setLayoutId(R.layout.meta_sdk_dialog_real_name_success)
            .putClickListener(R.id.tvRealNameConfirm) {
                finish()
            }
            .setOnDialogLifeListener(object : BaseStyledDialogFragment.OnDialogLifeListener {
                override fun onViewCreate(view: View?, fragment: BaseStyledDialogFragment?) {}
                override fun onDestroyView() {}
                override fun onPause() {}
                override fun onResume() {}
                // Finishing on dismissal as well as on the button tap means either route closes
                // the screen.
                override fun onDismiss(dialog: DialogInterface?) {
                    finish()
                }
            })
            .setMarginLeftRight(DisplayUtil.dip2px(this, 40F))
            .setCenter()
            .setAutoDismiss(false)
            .setClickOutsideDismiss(false)
            .show(fragmentManager)
    }


    /**
     * Drops null or blank messages and posts the toast through runOnUiThread, so the startRealName
     * result lambda can call it from any thread.
     */
    private fun toast(msg: String?) {
        msg?.takeIf { it.isNotBlank() }?.let {
            runOnUiThread {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        callback?.invoke(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meta_sdk_act_real_name)
        initView()
    }

    override fun onDestroy() {
        // Cleared before teardown so the static field no longer holds the caller's lambda after
        // this screen ends.
        callback = null
        super.onDestroy()
    }

    companion object {
        fun startActivity(
            context: Context?,
            extraId: String?,
            pkgName: String?,
            callback: ((Boolean) -> Unit)?
        ) {
            // Each invalid argument returns silently: no screen starts and the callback is not
            // stored.
            if (context == null) {
                return
            }
            if (extraId.isNullOrBlank()) {
                return
            }
            if (pkgName.isNullOrBlank()) {
                return
            }
            val intent = Intent(context, MetaRealNameActivity::class.java)
            intent.putExtra(EXTRA_ID, extraId)
            intent.putExtra(EXTRA_PKG_NAME, pkgName)
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // There is one static slot, so each launch replaces the previous callback.
            this.callback = callback
        }

        // Told whether the real-name verification succeeded
        @JvmField
        var callback: ((Boolean) -> Unit)? = null
        const val EXTRA_ID = "extra_id"
        const val EXTRA_PKG_NAME = "extra_pkg_name"
    }
}
