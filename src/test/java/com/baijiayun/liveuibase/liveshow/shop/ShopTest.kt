/*
 * Tests the live show's shop panel: product_visible signals open it with four rows, which survive
 * a rebuild of its view, and then close it. Claiming coupon C1003 and then using the first claimed
 * coupon from the coupon list opens the panel on an empty state, and its refresh loads the four
 * products.
 */
package com.baijiayun.liveuibase.liveshow.shop

import android.view.View
import com.baijiayun.liveshow.ui.LiveShowTestBase
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.liveshow.coupon.CouponListFragment
import com.baijiayun.liveuibase.liveshow.post
import com.baijiayun.liveuibase.liveshow.rows
import com.baijiayun.liveuibase.liveshow.shop
import com.baijiayun.liveuibase.liveshow.tap
import org.junit.Assert.assertEquals
import org.junit.Test

/** The products of a coupon (action2ProductList) are checked by CouponListTest. */
class ShopTest : LiveShowTestBase() {
    /**
     * Null while no shop is found, so the comparisons in the waits stay false until one appears.
     */
    private fun products() = shop()?.let { rows(it, list = R.id.recyclerView) }

    @Test
    fun productVisibleShowsTheRoomsProductsUntilTurnedOff() {
        launch()
        send("""{"message_type":"product_visible","visible":true}""")
        waitUntil { products() == listOf("Desk lamp", "Tea set", "Notebook", "Headphones") }
        // The container's view is made again while it keeps its shop.
        activity.supportFragmentManager.run { findFragmentById(R.id.shopContainer)!!.let {
            // commitNow applies each step at once, so the view is gone and rebuilt before the next
            // wait polls.
            beginTransaction().detach(it).commitNow()
            beginTransaction().attach(it).commitNow()
        } }
        waitUntil { products()?.size == 4 }
        send("""{"message_type":"product_visible","visible":false}""")
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.shopContainer) == null }
    }

    @Test
    fun couponWithoutProductsShowsTheEmptyStateWhoseRefreshLoadsTheRoomsProducts() {
        post("coupon/gain?batch_no=C1003")
        launch()
        activity.findViewById<View>(R.id.couponIv).performClick()
        waitUntil { dialog<CouponListFragment>()?.view != null }
        // Taps has_gained_tv, then the item_btn of the first row (index 0).
        dialog<CouponListFragment>()!!.requireView().run { tap(R.id.has_gained_tv); tap(R.id.item_btn, 0) }
        waitUntil { shop() != null }
        val ids = listOf(R.id.recyclerView, R.id.live_show_product_empty_desc, R.id.live_show_product_empty_refresh)
        // Expected: the list hidden, and the empty text and its refresh button shown.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), ids.map { shop()!!.findViewById<View>(it).visibility })
        shop()!!.tap(R.id.live_show_product_empty_refresh)
        waitUntil { products()?.size == 4 && shop()!!.findViewById<View>(R.id.recyclerView).visibility == View.VISIBLE }
    }
}
