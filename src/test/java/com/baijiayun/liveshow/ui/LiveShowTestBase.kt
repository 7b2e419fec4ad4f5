/*
 * Each test gets a fresh server on a free port, plus a TestScheduler installed as the Rx
 * computation scheduler before the activity exists. As a result, timers the activity creates
 * advance only through tick. launch builds and resumes the activity with the server address and
 * identity. send writes JSON to the room over a WebSocket. waitUntil repeatedly drains the main
 * looper while it polls a condition. After each test the sockets, the activity and the server are
 * torn down and the Rx hooks are reset.
 */
package com.baijiayun.liveshow.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import roomserver.RoomServer
import java.util.concurrent.TimeUnit

/** Starts the room server stand-in, enters LiveShowActivity against it and sends signals as a second client. */
@RunWith(RobolectricTestRunner::class)
abstract class LiveShowTestBase {
    lateinit var server: RoomServer
    val scheduler = TestScheduler()
    private val client = OkHttpClient()
    private val sockets = ArrayList<WebSocket>()
    lateinit var controller: ActivityController<LiveShowActivity>
    val activity get() = controller.get()
    /**
     * These getters look up the view models on each access, so they follow whichever activity the
     * last launch built.
     */
    val router get() = ViewModelProvider(activity)[RouterViewModel::class.java]
    val room get() = router.liveRoom
    val viewModel get() = ViewModelProvider(activity)[LiveShowRoomViewModel::class.java]

    @Before
    fun startServer() {
        // Installed before any activity is built, so every computation-scheduler timer it starts
        // runs on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        // Port 0 lets the server take any free port.
        server = RoomServer.start(0)
    }

    @After
    fun stopServer() {
        // Sockets close first and the activity is destroyed before the server shuts down; reset
        // comes last and also undoes any scheduler hooks a test added.
        sockets.forEach { it.close(1000, null) }
        // This is guarded because a test may never call launch.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        server.shutdown()
        RxJavaPlugins.reset()
    }

    /** Enters the room as [user] of [type] and waits until the room is entered and the coupon popup is in place. */
    fun launch(type: String = "Student", user: String = "s1") {
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveShowActivity::class.java)
            .putExtra(LiveShowActivity.EXTRA_SERVER_URL, server.url())
            .putExtra(LiveShowActivity.EXTRA_ROOM_ID, 1L)
            .putExtra(LiveShowActivity.EXTRA_USER_NUMBER, user)
            .putExtra(LiveShowActivity.EXTRA_USER_NAME, "Name $user")
            .putExtra(LiveShowActivity.EXTRA_USER_TYPE, type)
        // setup() runs the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(LiveShowActivity::class.java, intent).setup()
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.couponContainer)?.view != null }
    }

    /** Sends [json] into the room as another client (a teacher unless said otherwise). */
    fun send(json: String, user: String = "t1", type: String = "Teacher") {
        // Puts the room and the sender's identity in the query string and keeps the socket in
        // sockets, so stopServer closes it.
        val socket = sockets.firstOrNull() ?: client.newWebSocket(Request.Builder()
            .url("${server.url()}ws?room_id=1&user_number=$user&user_type=$type").build(), object : WebSocketListener() {})
            .also { sockets.add(it) }
        socket.send(json)
    }

    fun waitUntil(condition: () -> Boolean) {
        // The deadline is 8 s of wall-clock time, because the server and sockets run on real
        // threads; the loop therefore sleeps between looper drains instead of advancing fake time.
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not met in time")
    }

    fun tick(seconds: Long) {
        // Advances the computation clock, then drains the main looper so that work posted there by
        // the fired timers runs before the caller asserts.
        scheduler.advanceTimeBy(seconds, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Being reified lets the type filter work at runtime; the result is the first attached
     * fragment of that type, or null.
     */
    inline fun <reified T : DialogFragment> dialog(): T? =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
}
