/*
 * Carries the room state and one-off events that the screens of one live-show activity share, as
 * MutableLiveData channels plus plain lists whose changes a matching notify channel announces.
 * Unit-typed channels carry only the fact that something happened, so a null value means that
 * event has not arrived yet.
 */
package com.baijiayun.liveuibase.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.livecore.LiveRoom
import com.baijiayun.livecore.models.LPActiveModel
import com.baijiayun.livecore.models.LPCommandLotteryModel
import com.baijiayun.livecore.models.LPLotteryModel
import com.baijiayun.livecore.models.LPProductModel
import com.baijiayun.livecore.models.LPRedPacketModel
import com.baijiayun.livecore.models.LPSpeakInviteModel
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel

/** State and events shared by the screens of one live-show activity. */
class RouterViewModel : ViewModel() {
    /**
     * Must be assigned before it is first read, or the lateinit access throws; the tests read it
     * only after the room has been entered.
     */
    lateinit var liveRoom: LiveRoom
    /**
     * Set to 0 when the server forces this viewer off the mic.
     */
    val speakApplyStatus = MutableLiveData<Int>()
    val notifyLocalVideoChanged = MutableLiveData<Boolean>()
    val actionProductVisible = MutableLiveData<Boolean>()
    val actionShowToast = MutableLiveData<String>()
    val isClassStarted = MutableLiveData<Boolean>()
    val classEnd = MutableLiveData<Unit>()
    val actionUserIn = MutableLiveData<LPUserModel>()
    val actionUserOut = MutableLiveData<LPUserModel>()
    /**
     * Number of pending speak applications as the teacher sees it, raised by each apply and
     * lowered by each deny.
     */
    val speakApplyCount = MutableLiveData<Int>()
    val updateTeacherSpeakButton = MutableLiveData<Unit>()
    val actionShowSpeakInvite = MutableLiveData<LPSpeakInviteModel>()
    val actionShowLottery = MutableLiveData<LPLotteryModel>()
    val actionShowCommandLottery = MutableLiveData<LPCommandLotteryModel>()
    val actionRedPacket = MutableLiveData<LPRedPacketModel>()
    val notifyRewardConfigChange = MutableLiveData<Unit>()
    val showActivePublish = MutableLiveData<LPActiveModel>()
    val showActiveInfoChange = MutableLiveData<LPActiveModel>()
    val showRewardDialog = MutableLiveData<LPWatchRewardModel>()
    val actionLiveGiftSend = MutableLiveData<LPLiveRewardConfigModel>()
    /**
     * Replaced on each reward-config update, and emptied when a later update no longer marks cash
     * reward as open.
     */
    var cashModels = ArrayList<String>()
    var minSetupMoney = 0.0
    val notifyCashConfigChange = MutableLiveData<Unit>()
    /**
     * Keeps only gifts that the config marks as shown, and is cleared like cashModels once gift
     * reward is no longer open.
     */
    val giftModels = ArrayList<LPLiveRewardConfigModel>()
    val notifyGiftConfigChange = MutableLiveData<Unit>()
    val actionMessageGift = MutableLiveData<LPLiveRewardConfigModel>()
    val action2CouponList = MutableLiveData<Boolean>()
    val action2ProductList = MutableLiveData<ArrayList<LPProductModel>>()
}
