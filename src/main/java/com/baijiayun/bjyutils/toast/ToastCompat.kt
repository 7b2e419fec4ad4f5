/*
 * Shows a toast made from the application context of the given context, and skips a null context.
 */
package com.baijiayun.bjyutils.toast

import android.content.Context
import android.widget.Toast

object ToastCompat {
    /** Does nothing without a context. */
    @JvmStatic
    fun showToast(context: Context?, msg: String, duration: Int) {
        context?.let { Toast.makeText(it.applicationContext, msg, duration).show() }
    }
}
