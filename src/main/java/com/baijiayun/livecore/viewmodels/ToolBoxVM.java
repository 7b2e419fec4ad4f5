/*
 * Wraps a LiveRoom and exposes two typed streams from its `of` method: the "lottery" key mapped to
 * LPLotteryModel and the "command_lottery" key mapped to LPCommandLotteryModel.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.LiveRoom;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPLotteryModel;

import io.reactivex.Observable;

public class ToolBoxVM {
    private final LiveRoom room;

    public ToolBoxVM(LiveRoom room) { this.room = room; }

    public Observable<LPLotteryModel> getObservableOfLottery() { return room.of("lottery", LPLotteryModel.class); }

    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() { return room.of("command_lottery", LPCommandLotteryModel.class); }
}
