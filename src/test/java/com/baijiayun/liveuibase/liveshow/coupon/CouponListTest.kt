/*
 * Sets up s1's coupons on the server before entering, then opens the coupon list from the room
 * button. It checks the waiting tab, a claim, the mine tab's unused-then-used-then-expired order,
 * and that using a coupon closes the list and opens the shop on its products.
 */
package com.baijiayun.liveuibase.liveshow.coupon

import android.view.View
import com.baijiayun.liveshow.ui.LiveShowTestBase
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.liveshow.post
import com.baijiayun.liveuibase.liveshow.rows
import com.baijiayun.liveuibase.liveshow.shop
import com.baijiayun.liveuibase.liveshow.tap
import org.junit.Assert.assertEquals
import org.junit.Test

class CouponListTest : LiveShowTestBase() {
    @Test
    fun waitTabShowsCouponsOnShowAndAClaimMovesOneToMineWhoseUseOpensItsProducts() {
        // Before entry, s1 already holds C1001, which is used, and C1005; the room then offers
        // C1002 and C1003 for claiming.
        post("coupon/gain?batch_no=C1001")
        post("coupon/use?batch_no=C1001")
        post("coupon/gain?batch_no=C1005")
        launch()
        send("""{"message_type":"coupon_change","showIds":["C1002","C1003"]}""")
        activity.findViewById<View>(R.id.couponIv).performClick()
        waitUntil { dialog<CouponListFragment>()?.view?.let { rows(it) } == listOf("￥5.00", "8.5折") }
        val list = dialog<CouponListFragment>()!!.requireView()
        list.tap(R.id.item_btn, 0)
        list.tap(R.id.has_gained_tv)
        // unused first, used next, expired last
        waitUntil { rows(list) == listOf("￥5.00", "￥10.00", "Free tea sample") }
        assertEquals(listOf("去使用", "已使用", "已过期"), rows(list, R.id.item_btn))
        list.tap(R.id.item_btn, 0)
        waitUntil { dialog<CouponListFragment>() == null && shop()?.let { rows(it, list = R.id.recyclerView) } == listOf("Tea set") }
    }
}
