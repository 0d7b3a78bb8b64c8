package com.meta.metaxsdk.utils

import android.app.Application
import android.content.Context

/**
 * Caches real-name answers per user id and package, so a positive answer can skip the server.
 */
object PreferencesUtils {
    private const val NAME = "meta_sdk_real_name"

    /**
     * The key is "$id:$pkgName"; a null id or package is written as the text null, giving for
     * example "null:a.b". apply writes asynchronously.
     */
    fun addRealNameResult(app: Application?, id: String?, pkgName: String?, result: Boolean) {
        app?.getSharedPreferences(NAME, Context.MODE_PRIVATE)?.edit()
            ?.putBoolean("$id:$pkgName", result)?.apply()
    }

    /**
     * A null app or a key never written gives false.
     */
    fun getRealNameResult(app: Application?, id: String?, pkgName: String?): Boolean =
        app?.getSharedPreferences(NAME, Context.MODE_PRIVATE)?.getBoolean("$id:$pkgName", false) ?: false
}
