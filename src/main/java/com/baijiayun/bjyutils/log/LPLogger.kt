/*
 * Sends messages to the Android log. The one-argument form uses a fixed tag, and a null message is
 * logged as the text "null".
 */
package com.baijiayun.bjyutils.log

import android.util.Log

object LPLogger {
    private const val TAG = "LPLogger"

    @JvmStatic
    fun d(msg: String?) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
