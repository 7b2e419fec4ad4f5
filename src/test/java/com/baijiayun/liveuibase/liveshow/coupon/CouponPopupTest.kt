/*
 * Exercises the coupon popup fragment in couponContainer. The teacher pops a coupon over the
 * socket, and the test taps through it, checking texts, visibility and how many gain requests s1
 * sent. pop waits on the title text because the same popup view is reused for every coupon.
 * Countdown timers run on the computation TestScheduler, so tick steps them one second at a time.
 * The cache tests join s1 only after another client has received the popup, so s1 gets it as a
 * replay.
 */
package com.baijiayun.liveuibase.liveshow.coupon

import android.view.View
import com.baijiayun.liveshow.ui.LiveShowTestBase
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.liveshow.post
import com.baijiayun.liveuibase.liveshow.tap
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import roomserver.RoomServer
import java.io.File
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class CouponPopupTest : LiveShowTestBase() {
    /**
     * Looked up on each access; the !! fails the test if the popup fragment is not attached.
     */
    private val popup get() = activity.supportFragmentManager.findFragmentById(R.id.couponContainer)!!.requireView()
    private fun vis(vararg ids: Int) = ids.map { popup.findViewById<View>(it).visibility }
    /**
     * Counts only gain requests made as s1, so claims posted for other users are left out.
     */
    private fun gains() = server.requests().count { it.path!!.startsWith("/api/coupon/gain?") && "user_number=s1" in it.path!! }

    /** The teacher pops coupon [id]; waits until the popup shows [title]. */
    private fun pop(id: String, title: String) {
        send("""{"message_type":"coupon_change","popupCouponId":"$id","showIds":["$id"]}""")
        waitUntil { popup.visibility == View.VISIBLE && text(popup, R.id.title_tv) == title }
    }

    /** The teacher pops C1001 and the server keeps it; then s1 joins and gets it replayed from the cache. */
    private fun joinAfterPopup() {
        val kept = CountDownLatch(1)
        // s2's socket acts as a witness: its first message shows the server has already broadcast
        // the popup before s1 joins, and it then closes itself.
        OkHttpClient().newWebSocket(Request.Builder().url("${server.url()}ws?room_id=1&user_number=s2&user_type=Student").build(),
            object : WebSocketListener() {
                override fun onMessage(ws: WebSocket, text: String) { kept.countDown(); ws.close(1000, null) }
            })
        send("""{"message_type":"coupon_change","popupCouponId":"C1001","showIds":["C1001"]}""")
        assertTrue(kept.await(8, TimeUnit.SECONDS))
        launch()
    }

    @Test
    fun popupShowsDiscountVerificationAndAmountCoupons() {
        launch()
        pop("C1003", "8.5折")
        assertEquals("无门槛", text(popup, R.id.content_tv))
        assertEquals("有效期：2024.01.01-2099.12.31", text(popup, R.id.desc_tv))
        pop("C1004", "Backstage pass")
        // A verification coupon hides the condition text and shows the limit description instead.
        assertEquals(listOf(View.GONE, View.VISIBLE), vis(R.id.content_tv, R.id.limit_desc_tv))
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY) // a comma decimal separator
        // The amount follows the default locale, so 5.00 renders with a comma.
        pop("C1002", "￥5,00")
        Locale.setDefault(locale)
    }

    @Test
    fun claimShowsClaimedStateAndCountsDownUntilCollapsedThenExpandsAndHides() {
        launch()
        pop("C1001", "￥10.00")
        popup.tap(R.id.btn)
        popup.tap(R.id.btn) // a double tap claims once
        waitUntil { vis(R.id.gain_container) == listOf(View.VISIBLE) }
        assertEquals(1, gains())
        assertEquals(listOf(View.GONE, View.VISIBLE), vis(R.id.btn, R.id.coupon_timer_container))
        assertEquals("领取成功", text(popup, R.id.small_btn))
        // The countdown starts at 5 s and drops by one for each second of TestScheduler time.
        assertEquals("5s后关闭", text(popup, R.id.coupon_timer_tv))
        tick(1)
        assertEquals("4s后关闭", text(popup, R.id.coupon_timer_tv))
        // Collapsing the popup pauses the countdown: another second leaves it at 4 s, and the
        // timer hides together with the big card.
        popup.tap(R.id.close_iv)
        tick(1)
        assertEquals("4s后关闭", text(popup, R.id.coupon_timer_tv))
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), vis(R.id.big_container, R.id.small_container, R.id.coupon_timer_container))
        // small_btn expands back to the big card, and small_close_iv then hides the whole popup.
        popup.tap(R.id.small_btn)
        assertEquals(listOf(View.VISIBLE, View.GONE), vis(R.id.big_container, R.id.small_container))
        popup.tap(R.id.small_close_iv)
        assertEquals(View.GONE, popup.visibility)
    }

    @Test
    fun aFailedUseLeavesThePopupOpen() {
        launch()
        pop("C1005", "Free tea sample")
        popup.tap(R.id.btn)
        waitUntil { vis(R.id.gain_container) == listOf(View.VISIBLE) }
        popup.tap(R.id.positive_btn) // C1005 has expired, so the server refuses its use
        // The refusal shows up only under the coupon log tag, so the test waits for that and then
        // checks that the card stayed expanded.
        waitUntil { ShadowLog.getLogsForTag("coupon").isNotEmpty() }
        assertEquals(listOf(View.VISIBLE, View.GONE), vis(R.id.big_container, R.id.small_container))
    }

    @Test
    fun claimOfACouponAlreadyClaimedElsewhereShowsTheRepeatState() {
        launch()
        pop("C1001", "￥10.00")
        // The claim is made elsewhere before s1 taps, so s1's tap meets a repeat claim.
        post("coupon/gain?batch_no=C1001")
        popup.tap(R.id.btn)
        waitUntil { text(popup, R.id.btn) == "已领取过" }
        assertFalse(popup.findViewById<View>(R.id.btn).isEnabled)
        assertEquals(listOf(View.VISIBLE, View.GONE), vis(R.id.btn, R.id.gain_container))
    }

    @Test
    fun claimOfASoldOutCouponFailsAndThenItsButtonOnlyCollapses() {
        // s2 takes C1002 first, so s1's later claim of it fails.
        post("coupon/gain?batch_no=C1002", "s2")
        launch()
        pop("C1002", "￥5.00")
        popup.tap(R.id.btn)
        // Waits until the small button leaves its initial text.
        waitUntil { text(popup, R.id.small_btn) != "待领取" }
        assertEquals("领取失败", text(popup, R.id.small_btn))
        assertEquals("我知道了", text(popup, R.id.btn))
        assertEquals(listOf(View.GONE, View.GONE), vis(R.id.title_tv, R.id.gain_container))
        tick(1) // past the 500 ms tap throttle
        popup.tap(R.id.btn)
        // tick(0) runs timer work that is already due, so the collapse is applied before the
        // checks.
        tick(0)
        assertEquals(listOf(View.GONE, View.VISIBLE), vis(R.id.big_container, R.id.small_container))
        // After the failure, the tap only collapses the popup and sends no second gain request.
        assertEquals(1, gains())
    }

    @Test
    fun cachedPopupShowsWhenThePartnerAllowsIt() {
        joinAfterPopup()
        // No further pop is sent, so the only source of this popup is the replay from the server's
        // cache.
        waitUntil { popup.visibility == View.VISIBLE && text(popup, R.id.title_tv) == "￥10.00" }
    }

    @Test
    fun cachedPopupStaysHiddenWhenThePartnerForbidsIt() {
        // Writes a copy of the room data with enableShowLuckybagCache set to false and restarts
        // the server on it; the property is cleared in finally so that later servers read the
        // default data.
        val data = File.createTempFile("room", ".json").apply { deleteOnExit() }
        data.writeText(File("stubs/room-server/room.json").readText().replace("\"enableShowLuckybagCache\": true", "\"enableShowLuckybagCache\": false"))
        server.shutdown()
        System.setProperty("room.data", data.path)
        try { server = RoomServer.start(0) } finally { System.clearProperty("room.data") }
        joinAfterPopup()
        // The replayed change still reaches the room, marked isFromCache, which shows the popup
        // was received and then withheld.
        val seen = room.liveShowVM.observableOfCouponChange.test()
        waitUntil { seen.values().any { it.isFromCache } }
        tick(0)
        assertEquals(View.GONE, popup.visibility)
    }
}
