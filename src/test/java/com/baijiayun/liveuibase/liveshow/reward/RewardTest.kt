/*
 * Checks the reward dialog's card for each gift type by pushing LPWatchRewardModel values straight
 * into the router. It also checks the task list and my-rewards dialogs against s1's progress on
 * the server. taskList completes the one-minute task through direct posts before entering, so the
 * list opens with three tasks, one of them finished.
 */
package com.baijiayun.liveuibase.liveshow.reward

import android.view.View
import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel
import com.baijiayun.liveshow.ui.LiveShowTestBase
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.liveshow.post
import com.baijiayun.liveuibase.liveshow.rows
import com.baijiayun.liveuibase.liveshow.tap
import org.junit.Assert.assertEquals
import org.junit.Test

class RewardTest : LiveShowTestBase() {
    private fun reward(m: LPWatchRewardModel): View {
        // Setting this channel directly is enough to open a RewardDialogFragment.
        router.showRewardDialog.value = m
        waitUntil { dialog<RewardDialogFragment>()?.view != null }
        return dialog<RewardDialogFragment>()!!.requireView()
    }

    private fun vis(v: View, vararg ids: Int) = ids.map { v.findViewById<View>(it).visibility }

    /** Completes s1's one-minute task (a C1003 coupon) on the server, then opens the task list. */
    private fun taskList(): View {
        post("reward/event", body = """{"sectionViewDuration":60000}""")
        post("reward/complete?gift_num=1")
        launch()
        activity.findViewById<View>(R.id.rewardIv).performClick()
        waitUntil { dialog<RewardTaskListFragment>()?.view?.let { rows(it).size } == 3 }
        return dialog<RewardTaskListFragment>()!!.requireView()
    }

    @Test
    fun rewardDialogShowsACouponCardPerCouponTypeElseAPointsCard() {
        launch()
        // Builds one card per coupon the room offers, closing each dialog before the next so that
        // dialog() finds the new one.
        val cards = room.liveShowVM.couponAll.map { c ->
            val v = reward(LPWatchRewardModel().apply { giftType = 1; couponInfo = c })
            // A dash marks a hidden condition line.
            val condition = if (vis(v, R.id.condition_tv)[0] == View.VISIBLE) text(v, R.id.condition_tv) else "-"
            assertEquals(listOf(View.VISIBLE, View.GONE), vis(v, R.id.coupon_container, R.id.score_container))
            "${text(v, R.id.type_tv)}|${text(v, R.id.content_tv)}|$condition".also {
                v.tap(R.id.close_iv)
                waitUntil { dialog<RewardDialogFragment>() == null }
            }
        }
        // Each entry reads type, content and condition in couponAll order; only the first card
        // hides its condition line.
        assertEquals(listOf("满减券|满99元减10.00元|-", "立减券|减5.00元|无门槛", "折扣券|8.50折|无门槛",
            "核销券|Backstage pass|有效期：2024.01.01-2099.12.31", "兑换券|Free tea sample|有效期：2023.01.01-2024.06.30"), cards)
        // giftType 2 switches to the points card, which shows point.
        val v = reward(LPWatchRewardModel().apply { giftType = 2; point = 50 })
        assertEquals(listOf(View.GONE, View.VISIBLE), vis(v, R.id.coupon_container, R.id.score_container))
        assertEquals("50", text(v, R.id.score_tv))
    }

    @Test
    fun titleOpensMyRewardsWhoseBackReturnsToTheTaskList() {
        // The title text opens my rewards and closes the task list.
        taskList().tap(R.id.title_desc_tv)
        waitUntil { dialog<RewardTaskListFragment>() == null && dialog<RewardListFragment>()?.view?.let { rows(it) } == listOf("8.5折") }
        val mine = dialog<RewardListFragment>()!!.requireView()
        assertEquals(listOf("观看 1 分钟奖励"), rows(mine, R.id.item_desc_tv))
        mine.tap(R.id.back_iv)
        waitUntil { dialog<RewardListFragment>() == null && dialog<RewardTaskListFragment>()?.view != null }
    }

    @Test
    fun taskListPutsUnfinishedFirstAndAddsAMinuteOnlyWhileTheClassRuns() {
        val list = taskList()
        // Unfinished tasks come first, and each shows the seconds watched over its target, with 60
        // coming from the posted event.
        assertEquals(listOf("60/300 秒", "60/600 秒", "60/60 秒"), rows(list, R.id.item_desc_tv))
        assertEquals(listOf("进行中", "进行中", "已完成"), rows(list, R.id.item_btn))
        tick(60) // the room's class is running when s1 enters
        // One minute of TestScheduler time adds 60 s to the unfinished tasks only; the finished
        // one stays at 60/60.
        assertEquals(listOf("120/300 秒", "120/600 秒", "60/60 秒"), rows(list, R.id.item_desc_tv))
        send("""{"message_type":"class_end"}""")
        waitUntil { router.isClassStarted.value == false }
        // Once class_end has arrived, the same minute adds nothing.
        tick(60)
        assertEquals(listOf("120/300 秒", "120/600 秒", "60/60 秒"), rows(list, R.id.item_desc_tv))
    }
}
