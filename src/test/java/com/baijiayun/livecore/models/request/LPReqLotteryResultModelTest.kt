/*
 * Serializes a lottery result request through LPJsonUtils and compares parsed JSON trees, so key
 * order does not matter. It checks that each field lands under its wire key and that an empty
 * address leaves the key out entirely.
 */
package com.baijiayun.livecore.models.request

import com.baijiayun.livecore.utils.LPJsonUtils
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LPReqLotteryResultModelTest {

    private fun json(address: String?) =
        JsonParser.parseString(LPJsonUtils.toString(LPReqLotteryResultModel(1, "tk", "s1", "138", "Ann", address, 7))).asJsonObject

    @Test
    fun serializesToItsWireKeysLeavingOutAnEmptyAddress() {
        assertEquals(JsonParser.parseString("""{"room_id":1,"user_number":"s1","mobile":"138","name":"Ann",
            "address":"Road 1","begin_time":7,"token":"tk"}"""), json("Road 1"))
        assertFalse(json("").has("address"))
    }
}
