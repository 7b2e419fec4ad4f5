/*
 * Enters as a student and has the teacher send a coupon_change that names a popup coupon. The big
 * popup card must then turn visible and show that coupon's amount and condition texts, looked up
 * from the root view.
 */
package com.baijiayun.liveshow.ui

import android.view.View
import com.baijiayun.liveuibase.R
import org.junit.Assert.assertEquals
import org.junit.Test

class LiveShowActivityTest : LiveShowTestBase() {

    @Test
    fun studentSeesTheCouponPopupThatTheTeacherSends() {
        launch()
        val popup = activity.findViewById<View>(R.id.big_container).rootView
        send("""{"message_type":"coupon_change","popupCouponId":"C1001","showIds":["C1001"]}""")
        waitUntil { activity.findViewById<View>(R.id.big_container).visibility == View.VISIBLE && text(popup, R.id.title_tv).isNotEmpty() }
        assertEquals("￥10.00", text(popup, R.id.title_tv))
        assertEquals("满99元可用", text(popup, R.id.content_tv))
    }
}
