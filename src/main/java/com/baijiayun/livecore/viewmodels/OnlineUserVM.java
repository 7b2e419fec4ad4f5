/*
 * Tracks a room's online users. Join, leave and kick-out signals come from LiveRoom, and
 * loadMoreUser pages through the user-list request, appending each page to one shared list. Paging
 * state is guarded by this object's lock, because the reply is handled off the caller's thread.
 */
package com.baijiayun.livecore.viewmodels;

import android.util.Log;

import com.baijiayun.livecore.LiveRoom;
import com.baijiayun.livecore.models.LPKickOutModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.network.LPRoomApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;

public class OnlineUserVM {
    private static final int PAGE_SIZE = 20;
    private final LiveRoom room;
    private final LPRoomApi api;
    private final long roomId;
    private final String userNumber;
    /**
     * Copy-on-write, so readers iterating getUserList do not clash with a page being appended.
     */
    private final List<LPUserModel> userList = new CopyOnWriteArrayList<>();
    private int page = 1;
    private boolean loading, noMore;

    public OnlineUserVM(LiveRoom room, LPRoomApi api, long roomId, String userNumber) {
        this.room = room;
        this.api = api;
        this.roomId = roomId;
        this.userNumber = userNumber;
    }

    /** Kick-outs aimed at this user (or at no one in particular). */
    public Observable<LPKickOutModel> getObservableOfKickOut() {
        return room.of("kick_out", LPKickOutModel.class).filter(m -> room.isForCurrentUser(m.userNumber));
    }

    public Observable<LPUserModel> getObservableOfUserIn() { return room.of("user_in", LPUserModel.class); }

    public Observable<LPUserModel> getObservableOfUserOut() { return room.of("user_out", LPUserModel.class); }

    /** Requests the next page of online users and appends it to the user list; a short page ends the paging. */
    public synchronized void loadMoreUser() {
        // Prevents overlapping requests and stops paging once the end has been reached.
        if (loading || noMore) return;
        loading = true;
        api.users(roomId, userNumber, page, PAGE_SIZE).subscribe(this::onPage, e -> {
            Log.e("OnlineUserVM", "user list: " + e);
            // A failure clears loading without advancing page, so the next call retries the same
            // page.
            onPage(null);
        });
    }

    private synchronized void onPage(List<LPUserModel> users) {
        loading = false;
        if (users == null) return;
        userList.addAll(users);
        page++;
        // For example, 20 users keep paging going, while 7 users, or an empty page, mark the end.
        noMore = users.size() < PAGE_SIZE;
    }

    public List<LPUserModel> getUserList() { return userList; }
}
