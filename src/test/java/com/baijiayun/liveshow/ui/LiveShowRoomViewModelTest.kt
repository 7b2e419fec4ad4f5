/*
 * Drives LiveShowRoomViewModel end to end. Each test enters the room through LiveShowTestBase and
 * pushes signals over the teacher socket with sig. It then waits on RouterViewModel channels, the
 * recorder, toasts or the requests the server logged. Watch ticks run on the computation
 * TestScheduler and advance only through tick. watching also routes io work onto the calling
 * thread, so each section upload completes inside the tick that triggers it.
 */
package com.baijiayun.liveshow.ui

import android.os.Looper.getMainLooper
import androidx.lifecycle.LiveData
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.liveshow.post
import com.baijiayun.liveuibase.liveshow.reward.RewardDialogFragment
import com.google.gson.JsonParser
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** The view model's System.currentTimeMillis() follows the Robolectric clock. */
@Config(instrumentedPackages = ["com.baijiayun.liveshow.ui.LiveShowRoomViewModel"])
class LiveShowRoomViewModelTest : LiveShowTestBase() {

    /**
     * When fields is given it must start with a comma, because it is spliced right after the
     * message_type pair.
     */
    private fun sig(type: String, fields: String = "") = send("""{"message_type":"$type"$fields}""")

    /**
     * Records in order every value posted after this call, plus the current value if one is
     * already set; observeForever needs no lifecycle owner.
     */
    private fun <T> values(data: LiveData<T>) = ArrayList<T>().also { l -> data.observeForever { l.add(it) } }

    /**
     * Matches against the path including its query string, so a prefix like /api/reward covers
     * every reward endpoint.
     */
    private fun requests(path: String) = server.requests().filter { it.path!!.startsWith(path) }

    /**
     * Reads each section upload's sectionViewDuration in ms from a clone of the body, so the
     * logged buffer is not consumed and later calls can read it again.
     */
    private fun sections() = requests("/api/reward/event")
        .map { JsonParser.parseString(it.body.clone().readUtf8()).asJsonObject["sectionViewDuration"].asLong }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Enters as student s1 and waits until the 30 s watch tick is scheduled. */
    private fun watching() {
        var scheduled = false
        // The view model's first request for the io scheduler is taken as the sign that the watch
        // tick is in place; trampoline then runs that work inline.
        RxJavaPlugins.setIoSchedulerHandler { scheduled = true; Schedulers.trampoline() }
        launch()
        waitUntil { scheduled }
        ShadowChoreographer.setPaused(true) // frames no longer move the clock
    }

    @Test
    fun roomSignalsReachTheRouter() {
        launch()
        sig("class_end")
        waitUntil { router.classEnd.value != null }
        assertFalse(router.isClassStarted.value!! || room.isClassStarted)
        sig("class_start")
        // Only the kick_out addressed to s1 may toast; the later one for s2 would replace the
        // latest toast, so finding the first message proves it was ignored.
        sig("kick_out", ""","userNumber":"s1","message":"bye"""")
        sig("kick_out", ""","userNumber":"s2","message":"not you"""")
        // Each pair ends with a teacher, yet the router still holds the student afterwards, so
        // teacher arrivals and departures are not relayed.
        for (t in listOf("user_in", "user_out")) {
            sig(t, ""","name":"Bo","type":"Student"""")
            sig(t, ""","name":"Li","type":"Teacher"""")
        }
        sig("lottery", ""","awardName":"cup"""")
        sig("command_lottery", ""","command":"go"""")
        sig("red_packet", ""","id":"r1"""")
        sig("active_publish", ""","activeId":"a1"""")
        sig("active_info_change", ""","activeId":"a2"""")
        // Waiting on the last signal sent also covers the earlier ones, since they travel in order
        // over the one socket.
        waitUntil { router.showActiveInfoChange.value != null }
        assertTrue(router.isClassStarted.value!! && room.isClassStarted)
        assertEquals("bye", toast())
        assertEquals("Bo", router.actionUserIn.value!!.name)
        assertEquals("Bo", router.actionUserOut.value!!.name)
        assertEquals("cup", router.actionShowLottery.value!!.awardName)
        assertEquals("go", router.actionShowCommandLottery.value!!.command)
        assertEquals("r1", router.actionRedPacket.value!!.id)
        assertEquals("a1", router.showActivePublish.value!!.activeId)
        assertEquals("a2", router.showActiveInfoChange.value!!.activeId)
    }

    @Test
    fun teacherRoomGetsNoViewerEvents() {
        launch("Teacher", "t1")
        sig("active_publish", ""","activeId":"a1"""")
        sig("active_info_change", ""","activeId":"a2"""")
        sig("lottery", ""","awardName":"cup"""")
        sig("command_lottery", ""","command":"go"""")
        sig("media_deny", ""","mediaId":"m1"""")
        sig("red_packet", ""","id":"r1"""")
        // red_packet is sent last and is still relayed to a teacher, so its arrival marks the
        // point by which the viewer-only signals would have landed.
        waitUntil { router.actionRedPacket.value != null }
        assertNull(router.showActivePublish.value ?: router.showActiveInfoChange.value)
        assertNull(router.actionShowLottery.value ?: router.actionShowCommandLottery.value)
        // A media_deny for another id leaves the teacher publishing.
        assertTrue(room.recorder.isPublishing)
        // No watch-reward reporting runs for a teacher, so the server logs no /api/reward request.
        assertTrue(requests("/api/reward").isEmpty())
    }

    @Test
    fun teacherCountsSpeakAppliesAndHearsWhenSeatsAreFull() {
        launch("Teacher", "t1")
        val counts = values(router.speakApplyCount)
        val s2 = ""","number":"s2","type":"Student""""
        // An agreed apply result arriving before any apply changes neither the count nor the
        // toast.
        sig("speak_apply_res", ""","userNumber":"s2","isApplyAgreed":true""")
        sig("speak_apply", s2)
        sig("speak_apply", s2)
        waitUntil { counts.size == 2 }
        repeat(3) { sig("speak_apply_deny", s2) }
        sig("red_packet")
        waitUntil { router.actionRedPacket.value != null }
        // Two applies and three denies give 1, 2, 1, 0: the extra deny at zero posts nothing.
        assertEquals(listOf(1, 2, 1, 0), counts)
        assertNull(toast())
        // A refused apply result is what brings the speakers-full tip.
        sig("speak_apply_res", ""","userNumber":"s2","isApplyAgreed":false""")
        waitUntil { toast() != null }
        assertEquals(activity.getString(R.string.live_speaker_is_full_tip), toast())
    }

    @Test
    fun studentForcedOffTheMicStopsPublishing() {
        launch()
        // A deny for another viewer is relayed here too and leaves this one publishing.
        sig("media_deny", ""","mediaId":"s9"""")
        sig("red_packet")
        waitUntil { router.actionRedPacket.value != null }
        assertTrue(room.recorder.isPublishing)
        assertNull(toast())
        sig("media_deny", ""","mediaId":"s1"""")
        // Waits on the status, then checks the other effects of the same deny: recording stopped,
        // local video flagged off and the server-closed toast.
        waitUntil { router.speakApplyStatus.value == 0 }
        assertFalse(room.recorder.isPublishing)
        assertEquals(false, router.notifyLocalVideoChanged.value)
        assertEquals(activity.getString(R.string.live_force_speak_closed_by_server), toast())
    }

    @Test
    fun giftEffectsPlayOneAfterAnotherEachOnce() {
        launch()
        val played = values(router.actionLiveGiftSend)
        val got = AtomicInteger()
        room.liveShowVM.observableOfSpecialEffectsDisplay.subscribe { got.incrementAndGet() }
        val gifts = (1..12).map { "g$it" }
        for (g in gifts) sig("special_effects", ""","imgUrl":"$g","isShow":true""")
        // All twelve arrive before the main looper plays the first; the queue keeps ten.
        for (i in 0..800) if (got.get() < 12) Thread.sleep(10)
        waitUntil { played.size == 10 }
        // Thirty seconds of looper time would let any effect past the tenth play if it had been
        // kept; the list must still hold exactly the first ten, in send order.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(gifts.take(10), played.map { it.imgUrl })
    }

    @Test
    fun onlyFloatingRewardGiftMessagesFloat() {
        launch()
        val gifts = values(router.actionMessageGift)
        val from = ""","from":{"name":"Bo"}"""
        // Only the last message is a reward-gift with isFloat 1; plain text, a non-floating gift
        // and a floating non-gift must post nothing.
        sig("message", ""","content":"hi"$from""")
        sig("message", ""","data":{"type":"reward-gift","isFloat":0,"giftImg":"x"}$from""")
        sig("message", ""","data":{"type":"text","isFloat":1,"giftImg":"y"}$from""")
        sig("message", ""","data":{"type":"reward-gift","isFloat":1,"giftImg":"rose"}$from""")
        waitUntil { gifts.isNotEmpty() }
        // The floated model takes its image from giftImg and its sender name from from.name.
        assertEquals(listOf("rose Bo"), gifts.map { "${it.imgUrl} ${it.senderName}" })
    }

    @Test
    fun rewardConfigKeepsShownGiftsAndCashUntilClosed() {
        launch()
        sig("reward_config_update", ""","cashRewardModel":{"isOpen":true,"configs":["1","5"],"minMoney":0.5},
            "giftRewardModel":{"isOpen":true,"configs":[{"imgUrl":"a","isShow":true},{"imgUrl":"b"}]}""")
        waitUntil { router.notifyRewardConfigChange.value != null }
        // Gift b has no isShow and is dropped.
        assertEquals(listOf("a"), router.giftModels.map { it.imgUrl })
        assertEquals(listOf("1", "5"), router.cashModels)
        assertEquals(0.5, router.minSetupMoney, 0.0)
        // This update leaves out isOpen for both kinds, and that clears both lists even though
        // configs are present.
        sig("reward_config_update", ""","cashRewardModel":{"configs":["1"]},"giftRewardModel":{"configs":[{"imgUrl":"a","isShow":true}]}""")
        waitUntil { router.giftModels.isEmpty() && router.cashModels.isEmpty() }
    }

    @Test
    fun watchedSectionsAreReportedAndTheTaskClaimedOnReaching() {
        watching()
        // The first 30 s tick uploads a full 30000 ms section, but the one-minute task is not
        // claimed yet.
        tick(30)
        waitUntil { sections() == listOf(30000L) }
        assertTrue(requests("/api/reward/complete").isEmpty())
        tick(30) // the claim waits for this section's upload
        waitUntil { dialog<RewardDialogFragment>() != null }
        assertEquals(1, router.showRewardDialog.value!!.giftNum)
        // Ten seconds into the third section the activity pauses, so that section reports only the
        // 10000 ms watched in the foreground, and the claim has still been sent just once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10))
        controller.pause()
        tick(30)
        waitUntil { sections().size == 3 }
        assertEquals(10000L, sections()[2])
        assertEquals(1, requests("/api/reward/complete").size)
        // Back for 5 s, away for 5 s, back for 5 s more within one section.
        for (step in listOf(controller::resume, controller::pause, controller::resume)) {
            step()
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5))
        }
        // Two 5 s foreground spells inside one section add up to 10000 ms; the 5 s paused between
        // them is not counted.
        tick(30)
        waitUntil { sections().size == 4 }
        assertEquals(10000L, sections()[3])
    }

    @Test
    fun aFailedClaimIsNotAskedAgain() {
        watching()
        // Another device has already reported a full minute and claimed gift 1, so this client's
        // own claim fails once its minute is reached.
        post("reward/event", body = """{"sectionViewDuration":60000}""")
        post("reward/complete?gift_num=1")
        tick(30)
        tick(30)
        waitUntil { toast() == "领取失败" }
        tick(30)
        tick(30)
        // Counts include the two requests posted above: five sections are the posted one plus four
        // ticks, and two claims are the posted one plus this client's single failed attempt, with
        // no retry.
        waitUntil { sections().size == 5 }
        assertEquals(2, requests("/api/reward/complete").size)
    }
}
