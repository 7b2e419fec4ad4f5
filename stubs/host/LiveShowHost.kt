// Stands in for the host program: runs LiveShowActivity under Robolectric with the room settings as Intent extras,
// steps its main looper in real time, prints what the screen shows whenever that changes, and taps views on command.
package host

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.baijiayun.liveshow.ui.LiveShowActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import roomserver.RoomServer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class LiveShowHost {
    companion object {
        /** host.LiveShowHost [port] [user_number] [user_type]: serves the room on port and enters it; stdin takes "tap ID" and "quit". */
        @JvmStatic
        fun main(args: Array<String>) {
            args.getOrNull(0)?.let { System.setProperty("host.port", it) }
            args.getOrNull(1)?.let { System.setProperty("host.user", it) }
            args.getOrNull(2)?.let { System.setProperty("host.type", it) }
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(LiveShowHost::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }

    private val commands = ConcurrentLinkedQueue<String>()

    @Test
    fun run() {
        val server = RoomServer.start(System.getProperty("host.port", "8080").toInt())
        val user = System.getProperty("host.user", "s1")
        println("room server ${server.url()}, entering room 1 as $user")
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveShowActivity::class.java)
            .putExtra(LiveShowActivity.EXTRA_SERVER_URL, server.url())
            .putExtra(LiveShowActivity.EXTRA_ROOM_ID, 1L)
            .putExtra(LiveShowActivity.EXTRA_USER_NUMBER, user)
            .putExtra(LiveShowActivity.EXTRA_USER_NAME, "Viewer $user")
            .putExtra(LiveShowActivity.EXTRA_USER_TYPE, System.getProperty("host.type", "Student"))
        val controller = Robolectric.buildActivity(LiveShowActivity::class.java, intent).setup()
        // Animation frames then wait for the clock that the loop below moves in step with real time.
        ShadowChoreographer.setPaused(true)
        thread(isDaemon = true) { generateSequence(::readLine).forEach { commands.add(it.trim()) }; commands.add("quit") }
        var shown = ""
        var toast: CharSequence? = null
        while (true) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(100)
            val command = commands.poll()
            if (command == "quit") break
            val activity = controller.get()
            val roots = listOf("screen" to activity.window.decorView) + dialogs(activity.supportFragmentManager.fragments)
            if (command != null && command.startsWith("tap ")) {
                val id = activity.resources.getIdentifier(command.substring(4), "id", activity.packageName)
                // A touch lands on the topmost window: the last opened dialog first, the screen last.
                val view = roots.asReversed().mapNotNull { it.second.findViewById<View>(id) }.firstOrNull { it.isShown }
                println(if (view?.performClick() == true) "tapped ${command.substring(4)}" else "nothing to tap: $command")
            }
            if (ShadowToast.getTextOfLatestToast() != toast) {
                toast = ShadowToast.getTextOfLatestToast()
                println("toast: $toast")
            }
            val now = roots.joinToString("\n") { (name, root) -> "[$name] " + texts(root).joinToString(" | ") }
            if (now != shown) println(now.also { shown = it })
        }
        controller.pause().stop().destroy()
        server.shutdown()
    }

    private fun dialogs(fragments: List<Fragment>): List<Pair<String, View>> = fragments.flatMap { f ->
        val own = (f as? DialogFragment)?.dialog?.takeIf { it.isShowing }?.window?.decorView
        (if (own != null) listOf(f.javaClass.simpleName to own) else emptyList()) + dialogs(f.childFragmentManager.fragments)
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text.toString().takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
