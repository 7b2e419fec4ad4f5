/*
 * Maps each message signal to LPMessageModel and exposes it as IMessageModel; only frames that
 * arrive after subscription are delivered.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.LiveRoom;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import io.reactivex.Observable;

public class ChatVM {
    private final LiveRoom room;

    public ChatVM(LiveRoom room) { this.room = room; }

    public Observable<IMessageModel> getObservableOfReceiveMessage() { return room.of("message", LPMessageModel.class).cast(IMessageModel.class); }
}
