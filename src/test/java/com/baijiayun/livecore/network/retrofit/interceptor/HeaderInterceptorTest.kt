/*
 * Enters the room, then checks every request the server logged, beginning with the room info call.
 * Each request must carry the same version headers and exactly one User-Agent value: the platform
 * agent with a suffix appended.
 */
package com.baijiayun.livecore.network.retrofit.interceptor

import com.baijiayun.liveshow.ui.LiveShowTestBase
import org.junit.Assert.assertEquals
import org.junit.Test

class HeaderInterceptorTest : LiveShowTestBase() {

    @Test
    fun everyRoomRequestCarriesTheVersionHeaders() {
        launch()
        val requests = server.requests()
        assertEquals("/api/room/info", requests[0].requestUrl.encodedPath())
        for (r in requests) {
            assertEquals(r.path, "4.6.0", r.getHeader("version"))
            assertEquals("20251217", r.getHeader("VERSION-CODE"))
            assertEquals(listOf(System.getProperty("http.agent") + "|1.0.0"), r.headers.values("User-Agent"))
        }
    }
}
