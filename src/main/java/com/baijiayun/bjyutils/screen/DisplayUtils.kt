/*
 * Reads the screen height in pixels from the context's display metrics.
 */
package com.baijiayun.bjyutils.screen

import android.content.Context

object DisplayUtils {
    @JvmStatic
    fun getScreenHeightPixels(context: Context): Int = context.resources.displayMetrics.heightPixels
}
