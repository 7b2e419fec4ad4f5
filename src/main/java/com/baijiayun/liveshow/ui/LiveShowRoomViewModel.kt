/*
 * Connects the live room's signal streams to the shared RouterViewModel. subscribe registers
 * handlers that switch to the main thread and write its LiveData and fields, so views react to
 * speaking-queue changes, kick-outs, class start and end, lotteries, red packets, reward config
 * and gift effects. For viewers whose room has gift viewing open, a 30-second timer reports
 * watched time and claims watch-reward tasks once enough time is reached. onResume and onPause
 * leave time marks that the timer turns into the watched part of each section. Incoming gift
 * effects go through a bounded queue whose head is the gift playing, and giftAnimationEnd moves on
 * to the next one.
 */
package com.baijiayun.liveshow.ui

import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.models.LPWatchRewardEventModel
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.livecore.models.livereward.LPRewardDataModel
import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDispose.autoDisposable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import com.baijiayun.livecore.models.imodels.IMessageModel

/**
 * Holds no view state of its own. Every result goes out through routerViewModel, whose LiveData
 * the views observe.
 */
class LiveShowRoomViewModel(val routerViewModel: RouterViewModel) : BaseViewModel() {

    companion object {
        const val TAG = "LiveShowRoomViewModel"
    }

    /**
     * True while the viewer counts as watching. It is set on class start, or on resume during
     * class, and cleared on class end or pause. The timer reads it only when no time mark is
     * pending.
     */
    private var isActive = false
    /**
     * Ensures the task list is copied from liveShowVM on the first timer tick only. Later ticks
     * refill the copy only when it is empty.
     */
    private var isWatchRewardTaskListCached = false
    /**
     * Fair FIFO of gifts waiting to be shown. The head is the gift currently playing.
     */
    private val showGiftsBlockingQueue = ArrayBlockingQueue<LPLiveRewardConfigModel>(10, true)
    /**
     * Time the viewer started or resumed watching within the current section. -1 means no pending
     * mark, and the timer resets it to -1 after using it.
     */
    private var classStartTime = -1L
    /**
     * Time the class ended or the viewer paused within the current section. -1 means no pending
     * mark.
     */
    private var classEndTime = -1L
    /**
     * Time of the previous timer report. The timer uses it to count from the section start up to a
     * pause.
     */
    private var lastReportTime = -1L
    /**
     * One model is reused for every report, so viewDuration keeps adding up across ticks to the
     * total watched milliseconds.
     */
    private var uploadWatchRewardEventModel = LPWatchRewardEventModel()
    private var watchRewardTaskList = ArrayList<LPWatchRewardModel>()

    override fun subscribe() {
        // Only main-room teachers and assistants get this handler. Group teachers and assistants
        // are excluded.
        if (routerViewModel.liveRoom.isTeacherOrAssistant && !routerViewModel.liveRoom.isGroupTeacherOrAssistant) {
            //老师上麦信号
            compositeDisposable.add(
                    routerViewModel.liveRoom.speakQueueVM.observableOfSpeakApplyResResult
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // An agreed result does nothing here. Only a refusal shows the
                                // speaker-full tip.
                                if (!it.isApplyAgreed) {
                                    showToastMessage.value = R.string.live_speaker_is_full_tip
                                }
                            }
            )
        }
        // Every user type except Teacher can be forced off the mic by the server.
        if (routerViewModel.liveRoom.currentUser.type != LPConstants.LPUserType.Teacher) {
            //被踢下麦信号
            compositeDisposable.add(
                    routerViewModel.liveRoom.speakQueueVM.observableOfMediaDeny
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { model ->
                                LPLogger.d("media publish deny: " + model.mediaId)
                                // The apply status is reset to 0, publishing is stopped, and then
                                // the local video view is told it is off.
                                showToastMessage.setValue(R.string.live_force_speak_closed_by_server)
                                routerViewModel.speakApplyStatus.setValue(0)
                                routerViewModel.liveRoom.recorder.stopPublishing()
                                routerViewModel.notifyLocalVideoChanged.setValue(false)
                            }
            )
        }
        //打赏特效信号
        routerViewModel.liveRoom.liveShowVM.observableOfSpecialEffectsDisplay
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // Queues the effect. It starts at once only if nothing is playing.
                    addToShowReward(it)
                }
        //开关互动清单信号
        routerViewModel.liveRoom.liveShowVM.observableOfProductVisible
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // Forwards the interactive list's shown or hidden state unchanged.
                    routerViewModel.actionProductVisible.value = it
                }
        //踢出房间信号
        routerViewModel.liveRoom
                .onlineUserVM
                .observableOfKickOut
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(this))
                .subscribe {
                    routerViewModel.actionShowToast.value = it.message
                }
        //上课信息
        routerViewModel.liveRoom.observableOfClassStart
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(this))
                .subscribe {
                    // Both marks are set to now, so the next tick counts watching from the class
                    // start rather than from the previous report.
                    classStartTime = System.currentTimeMillis()
                    lastReportTime = System.currentTimeMillis()
                    isActive = true
                    routerViewModel.isClassStarted.setValue(true)
                }
        routerViewModel.liveRoom.observableOfClassEnd
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(this))
                .subscribe {
                    // The end mark lets the next tick count the time up to the class end. isActive
                    // false means later sections count 0.
                    classEndTime = System.currentTimeMillis()
                    isActive = false
                    routerViewModel.isClassStarted.setValue(false)
                    routerViewModel.classEnd.setValue(Unit)
                }
        //用户进出
        routerViewModel.liveRoom
                .onlineUserVM
                .observableOfUserIn
                .filter { it.type == LPConstants.LPUserType.Student }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(this))
                .subscribe { routerViewModel.actionUserIn.value = it }
        routerViewModel.liveRoom
                .onlineUserVM
                .observableOfUserOut
                .filter { it.type == LPConstants.LPUserType.Student }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(this))
                .subscribe { routerViewModel.actionUserOut.value = it }
        //收到上麦申请
        routerViewModel.liveRoom
                .speakQueueVM
                .observableOfSpeakApply
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(this))

                .subscribe {
                    // A null count is treated as 0. For example, null becomes 1 and 2 becomes 3.
                    if (routerViewModel.speakApplyCount.value == null)
                        routerViewModel.speakApplyCount.value = 1
                    else
                        routerViewModel.speakApplyCount.value = routerViewModel.speakApplyCount.value!! + 1
                    routerViewModel.updateTeacherSpeakButton.value = Unit
                }
        //学生取消上麦申请
        routerViewModel.liveRoom.speakQueueVM
                .observableOfSpeakApplyDeny
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(this))
                .subscribe {
                    // The count never drops below zero. A cancel arriving at null or 0 leaves it
                    // unchanged but still refreshes the speak button.
                    if ((routerViewModel.speakApplyCount.value ?: 0) > 0)
                        routerViewModel.speakApplyCount.value = routerViewModel.speakApplyCount.value!! - 1
                    routerViewModel.updateTeacherSpeakButton.value = Unit
                }

        //收到上麦邀请
        routerViewModel.liveRoom
                .speakQueueVM
                .observableOfSpeakInvite
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(this))
                .subscribe { routerViewModel.actionShowSpeakInvite.value = it }
        //发起抽奖
        routerViewModel.liveRoom
                .toolBoxVM
                .observableOfLottery
                .observeOn(AndroidSchedulers.mainThread())
                .filter { !routerViewModel.liveRoom.isTeacherOrAssistant }
                .`as`(autoDisposable(this))
                .subscribe { routerViewModel.actionShowLottery.value = it }
        //口令抽奖
        routerViewModel.liveRoom
                .toolBoxVM
                .observableOfCommandLotteryStart
                .observeOn(AndroidSchedulers.mainThread())
                .filter { !routerViewModel.liveRoom.isTeacherOrAssistant }
                .`as`(autoDisposable(this))
                .subscribe { routerViewModel.actionShowCommandLottery.value = it }
        //红包
        routerViewModel.liveRoom
                .observableOfRedPacket
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(this))
                .subscribe { routerViewModel.actionRedPacket.value = it }
        //飘屏消息
        routerViewModel.liveRoom
                .chatVM.observableOfReceiveMessage
                .observeOn(AndroidSchedulers.mainThread())
                .filter { "reward-gift" == it.data.type }
                .`as`(autoDisposable(this))
                .subscribe { receiveGiftMessage(it) }
        //打赏配置更新
        routerViewModel.liveRoom.liveShowVM.observableOfRewardConfigUpdate
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(this))
                .subscribe {
                    // Each part is updated only when present. An update with neither part only
                    // sends the change notice.
                    if (it.cashRewardModel != null) {
                        updateCashConfig(it.cashRewardModel)
                    }
                    if (it.giftRewardModel != null) {
                        updateGiftConfig(it.giftRewardModel)
                    }
                    // Teachers and assistants get the cash and gift notices but not this general
                    // reward change notice.
                    if (!routerViewModel.liveRoom.isTeacherOrAssistant) {
                        routerViewModel.notifyRewardConfigChange.setValue(Unit)
                    }
                }
        //开关活动
        routerViewModel.liveRoom.liveShowVM.observableOfActivePublish
                .filter { !routerViewModel.liveRoom.isTeacherOrAssistant }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(this))
                .subscribe { routerViewModel.showActivePublish.value = it }
        //活动信息改变
        routerViewModel.liveRoom.liveShowVM.observableOfActiveInfoChange
                .filter { !routerViewModel.liveRoom.isTeacherOrAssistant }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(this))
                .subscribe { routerViewModel.showActiveInfoChange.value = it }

        // Admins get extra handlers that only refresh the speak button. The invite stream also
        // feeds actionShowSpeakInvite from the handler above.
        if (isAdmin(routerViewModel.liveRoom)) {
            //注册老师或助教相关监听
            routerViewModel.liveRoom.speakQueueVM.observableOfSpeakInvite
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {
                            // Kept in compositeDisposable, so it is disposed along with the other
                            // manually added subscriptions.
                            compositeDisposable.add(d)
                        }

                        override fun onNext(t: Any) {
                            routerViewModel.updateTeacherSpeakButton.value = Unit
                        }

                        // Errors are dropped, and after one the button stops refreshing for this
                        // stream.
                        override fun onError(e: Throwable) {}

                        override fun onComplete() {}
                    })
            // An invite response also changes what the teacher's speak button should show.
            routerViewModel.liveRoom.speakQueueVM.observableOfSpeakInviteRes
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {
                            compositeDisposable.add(d)
                        }

                        override fun onNext(t: Any) {
                            routerViewModel.updateTeacherSpeakButton.value = Unit
                        }

                        override fun onError(e: Throwable) {}

                        override fun onComplete() {}
                    })

        } else if (routerViewModel.liveRoom.roomInfo.isLiveRoomViewGiftOpen) {
            //注册观看打赏监听
            if (routerViewModel.liveRoom.liveShowVM.watchRewardTaskList.isEmpty()) {
                // With no task list loaded yet, the timer starts only once the list stream emits
                // or fails. A failure still starts it, so watched time is reported even with no
                // tasks.
                routerViewModel.liveRoom.liveShowVM.observableOfWatchRewardTaskList
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(AutoDispose.autoDisposable(this))
                        .subscribe({
                            handleWatchReward()
                        }, { handleWatchReward() })
            } else {
                // The list is already there, so the timer starts at once.
                handleWatchReward()
            }
        }
        // Syncs isActive with the room's real state, which covers a class that started before this
        // subscribe.
        isActive = routerViewModel.liveRoom.isClassStarted
        // Asks the online-user view model to load more of the user list.
        routerViewModel.liveRoom.onlineUserVM.loadMoreUser()
    }

    /**
     * Every 30 seconds on an io thread, works out how much of the last section was watched, adds
     * it to the total, and uploads the model. Then it claims any watch-reward task whose required
     * time the total now meets. The timer is tied to this view model through AutoDispose.
     */
    private fun handleWatchReward() {
        //计算课堂时间
        Observable.interval(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .`as`(autoDisposable(this))
                .subscribe {
                    // liveStatus is 1 while class runs, else 0. sectionDuration is always the
                    // fixed 30000 ms interval.
                    uploadWatchRewardEventModel.liveStatus = if (routerViewModel.liveRoom.isClassStarted) 1 else 0
                    uploadWatchRewardEventModel.sectionDuration = 30 * 1000L
                    // Outside class the whole section counts as 0, whatever marks are pending.
                    if (routerViewModel.liveRoom.isClassStarted) {
                        // Both marks are set when the viewer came back and then left within one
                        // section, so only the span between them counts. For example, a resume at
                        // 5000 ms and a pause at 17000 ms give 12000. A pause before the resume
                        // counts the time up to the pause and the time since the resume. The result
                        // is clamped to 0..30000, and both marks are cleared so they do not count twice.
                        if (classStartTime != -1L && classEndTime != -1L) {
                            uploadWatchRewardEventModel.sectionViewDuration = (if (classEndTime >= classStartTime) classEndTime - classStartTime
                                    else classEndTime - lastReportTime + System.currentTimeMillis() - classStartTime).coerceIn(0L, 30 * 1000L)
                            LPLogger.d(TAG, "startTime = $classStartTime, endTime = $classEndTime")
                            classStartTime = -1L
                            classEndTime = -1L
                        } else if (classStartTime != -1L) {
                            // Only a start mark is pending, so the section counts from it to now.
                            // For example, a resume 20000 ms before the tick gives 20000, and a
                            // mark older than 30000 ms is clamped to 30000.
                            uploadWatchRewardEventModel.sectionViewDuration = (System.currentTimeMillis() - classStartTime).coerceIn(0L, 30 * 1000L)
                            LPLogger.d(TAG, "startTime = $classStartTime, endTime = $classEndTime")
                            classStartTime = -1L
                        } else if (classEndTime != -1L) {
                            // Only a pause mark is pending, so the section counts from the last
                            // report to the pause. For example, a report at 0 and a pause at 8000
                            // give 8000.
                            uploadWatchRewardEventModel.sectionViewDuration = (classEndTime - lastReportTime).coerceIn(0L, 30 * 1000L)
                            LPLogger.d(TAG, "startTime = $classStartTime, lastReportTime = $lastReportTime")
                            classEndTime = -1L
                        } else {
                            // With no marks, the viewer was either present or away for the whole
                            // section, giving 30000 or 0.
                            if (isActive) {
                                uploadWatchRewardEventModel.sectionViewDuration = 30000L
                            } else {
                                uploadWatchRewardEventModel.sectionViewDuration = 0
                            }
                        }
                    } else {
                        uploadWatchRewardEventModel.sectionViewDuration = 0
                    }
                    // The running total in ms is what the task check below compares against.
                    uploadWatchRewardEventModel.viewDuration += uploadWatchRewardEventModel.sectionViewDuration
                    // ext is read again from LiveSDK.dxbExt on every tick before the upload.
                    uploadWatchRewardEventModel.ext = LiveSDK.dxbExt
                    LPLogger.d(TAG, "uploadWatchRewardEventModel.sectionViewDuration = ${uploadWatchRewardEventModel.sectionViewDuration}")
                    routerViewModel.liveRoom.liveShowVM.uploadWatchRewardEvent(uploadWatchRewardEventModel)

                    // Set after the upload, so a pause before the next tick is counted from this
                    // moment.
                    lastReportTime = System.currentTimeMillis()

                    if (!isWatchRewardTaskListCached) {
                        watchRewardTaskList.clear()
                        watchRewardTaskList.addAll(routerViewModel.liveRoom.liveShowVM.watchRewardTaskList)
                        isWatchRewardTaskListCached = true
                    }

                    // Picks up a task list that was still empty on the first tick but has loaded
                    // since.
                    if (watchRewardTaskList.isEmpty()) {
                        watchRewardTaskList.addAll(routerViewModel.liveRoom.liveShowVM.watchRewardTaskList)
                    }

                    // Tasks are only checked during class, and never when there are none.
                    if (!routerViewModel.liveRoom.isClassStarted || watchRewardTaskList.isEmpty()) {
                        return@subscribe
                    }
                    for (model in watchRewardTaskList) {
                        // The total is in ms and is turned into seconds. A task's remaining need
                        // is viewDuration minus useViewDuration. For example, 600 - 120 = 480 s is
                        // met once the total reaches 480000 ms.
                        if (!model.isCompleted && (uploadWatchRewardEventModel.viewDuration / 1000 >= model.viewDuration - model.useViewDuration)) {
                            routerViewModel.liveRoom.liveShowVM.getObservableOfCompleteWatchRewardTask(model.giftNum)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .`as`(AutoDispose.autoDisposable(this))
                                    .subscribe({
                                        // On success the task is marked complete and the reward
                                        // dialog shows it.
                                        model.setIsComplete(1)
                                        routerViewModel.showRewardDialog.value = model
                                    }, {
                                        it.printStackTrace()
                                        // A failed claim is still marked complete, so later ticks
                                        // skip it. The user only sees a failure toast.
                                        model.setIsComplete(1)
                                        routerViewModel.actionShowToast.value = "领取失败"
                                    })

                        }
                    }

                }
    }

    /**
     * A resume sets a start mark only during class. Outside class the timer counts the section as
     * 0 anyway.
     */
    fun onResume() {
        if (routerViewModel.liveRoom.isClassStarted) {
            classStartTime = System.currentTimeMillis()
            isActive = true
        }
    }

    /**
     * A pause always sets the end mark and stops the full-section count, whether or not class is
     * running.
     */
    fun onPause() {
        classEndTime = System.currentTimeMillis()
        isActive = false
    }

    /**
     * Only a gift arriving at an empty queue starts playing here. Others wait until
     * giftAnimationEnd reaches them.
     */
    private fun addToShowReward(rewardConfigModel: LPLiveRewardConfigModel) {
        if (showGiftsBlockingQueue.isEmpty()) {
            LPLogger.e("reward", "empty first launch")
            routerViewModel.actionLiveGiftSend.value = rewardConfigModel
        }
        LPLogger.d("reward", "add to  blockingQueue ${rewardConfigModel.imgUrl}")
        // The queue holds at most 10. This runs on the main thread that empties it, so a gift that
        // comes while it is full is not shown rather than waited for.
        showGiftsBlockingQueue.offer(rewardConfigModel)
    }

    /**
     * When closed, the cash options are cleared and minSetupMoney keeps its old value. When open,
     * configs replace the list and set the minimum amount.
     */
    private fun updateCashConfig(cashReward: LPRewardDataModel<String>) {
        if (!cashReward.isOpen) {
            routerViewModel.cashModels.clear()
        } else {
            routerViewModel.cashModels = cashReward.configs as ArrayList<String>
            routerViewModel.minSetupMoney = cashReward.minMoney
        }
        routerViewModel.notifyCashConfigChange.setValue(Unit)
    }

    /**
     * The list is rebuilt from scratch with only the configs marked to show. A closed gift reward
     * leaves it empty.
     */
    private fun updateGiftConfig(giftReward: LPRewardDataModel<LPLiveRewardConfigModel>) {
        routerViewModel.giftModels.clear()
        if (giftReward.isOpen) {
            for (configModel in giftReward.configs) {
                if (configModel.isShow) {
                    routerViewModel.giftModels.add(configModel)
                }
            }
        }
        routerViewModel.notifyGiftConfigChange.setValue(Unit)
    }

    /**
     * Only messages whose data has isFloat equal to 1 become floating gift banners, built from the
     * gift image and the sender's name.
     */
    private fun receiveGiftMessage(iMessageModel: IMessageModel) {
        val data = iMessageModel.data
        if (data != null && data.isFloat == 1) {
            routerViewModel.actionMessageGift.setValue(LPLiveRewardConfigModel(data.giftImg,
                    true,
                    iMessageModel.from.name))
        }
    }

    /**
     * Removes the gift whose animation just finished from the head.
     */
    fun giftAnimationEnd() {
        showGiftsBlockingQueue.poll()
        // The next gift stays at the head while it plays, as addToShowReward expects.
        val next = showGiftsBlockingQueue.peek()
        // An empty queue means the next incoming gift will start itself in addToShowReward.
        if (next != null) {
            routerViewModel.actionLiveGiftSend.setValue(next)
            LPLogger.d("reward", "giftAnimationEnd next ${next.imgUrl}")
        } else {
            LPLogger.e("reward", "giftAnimationEnd next empty")
        }
    }
}
