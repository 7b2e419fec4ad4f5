package com.baijiayun.liveuibase.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.livecore.LiveRoom
import java.text.DecimalFormat

/** A money amount as text without trailing zeros: 100.0 -> "100", 99.5 -> "99.5". */
@JvmName("formatNumber")
fun Number.formatString(): String = DecimalFormat("0.##").format(this)

fun formatString(n: Number): String = n.formatString()

/** True for a teacher or an assistant. */
fun isAdmin(liveRoom: LiveRoom): Boolean = liveRoom.isTeacherOrAssistant

/** Swallows the IndexOutOfBoundsException RecyclerView throws when data changes during a layout. */
class LinearLayoutWrapManager(context: Context?) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            LPLogger.e("LinearLayoutWrapManager", e.message)
        }
    }
}
