/*
 * Shows one web page in a WebView with an optional title, launched by the companion startActivity
 * helper, which passes the URL and title as intent extras. initView reads the extras, turns on
 * JavaScript, DOM storage and wide-viewport layout, and loads the URL. Links using the ftp, file,
 * content, http or https schemes are loaded again in the same view, and the WebView handles other
 * links its default way. Lifecycle calls and the back key are passed to the WebView, so it pauses,
 * resumes, moves through history and is destroyed along with the activity.
 */
package com.meta.metaxsdk.ui.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.meta.metaxsdk.R
import java.util.Locale

class MetaWebActivity : Activity() {
    var url = ""
    private var title: String? = null
    var ibBack: View? = null
    var tvTitle: TextView? = null
    var wvWebView: WebView? = null
    private fun initView() {
        url = intent.getStringExtra(EXTRA_URL) ?: ""
        title = intent.getStringExtra(EXTRA_TITLE)
        ibBack = findViewById(R.id.ibBack)
        tvTitle = findViewById(R.id.tvTitle)
        wvWebView = findViewById(R.id.wvWebView)
        ibBack?.setOnClickListener {
            finish()
        }
        // When the title is null or empty, the title view keeps the text the layout gives it.
        if (!title.isNullOrEmpty()) {
            tvTitle?.text = title
        }
        wvWebView?.settings?.javaScriptEnabled = true
        wvWebView?.settings?.domStorageEnabled = true
        wvWebView?.settings?.useWideViewPort = true
        wvWebView?.settings?.loadWithOverviewMode = true
        wvWebView?.settings?.defaultTextEncodingName = "utf-8"
        wvWebView?.settings?.loadsImagesAutomatically = true
        wvWebView?.webViewClient = object : WebViewClient() {
            // Returning true tells the WebView the explicit loadUrl handled this link; returning
            // false lets the WebView process the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (isKnownScheme(url)) {
                    // This cannot be null here because isKnownScheme returns false for null or blank.
                    view?.loadUrl(url!!)
                    true
                } else {
                    false
                }
            }
        }

        // Loads an empty string if the extra was missing, though startActivity never launches with
        // a blank URL.
        wvWebView?.loadUrl(url)

    }

    override fun onBackPressed() {
        // Back steps through the page history first and closes the activity only when no history
        // is left.
        if (wvWebView?.canGoBack() == true) {
            wvWebView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meta_sdk_act_web)
        initView()
    }

    public override fun onDestroy() {
        super.onDestroy()
        wvWebView?.destroy()
    }

    public override fun onPause() {
        super.onPause()
        wvWebView?.onPause()
    }

    public override fun onResume() {
        super.onResume()
        wvWebView?.onResume()
    }

    private fun isKnownScheme(url: String?): Boolean {
        return if (url.isNullOrBlank()) {
            false
        } else url.lowercase(Locale.getDefault()).startsWith("ftp://") ||
                url.lowercase(Locale.getDefault()).startsWith("file://") ||
                url.lowercase(Locale.getDefault()).startsWith("content://") ||
                url.lowercase(Locale.getDefault()).startsWith("http://") ||
                url.lowercase(Locale.getDefault()).startsWith("https://")
    }

    companion object {
        fun startActivity(
            context: Context?,
            url: String?,
            title: String? = null
        ) {
            if (context == null) {
                return
            }
            // A blank URL returns without starting anything; a null title is allowed.
            if (url.isNullOrBlank()) {
                return
            }
            val intent = Intent(context, MetaWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"
    }
}
