/*
 * Exposes one room's speak-queue signals as typed streams from LiveRoom.of: applications, denials
 * and results, invitations and their responses, and mic denies. Each call builds a new stream, so
 * only signals after subscription arrive.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.LiveRoom;
import com.baijiayun.livecore.models.LPMediaDenyModel;
import com.baijiayun.livecore.models.LPSpeakApplyResModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPUserModel;

import io.reactivex.Observable;

public class SpeakQueueVM {
    private final LiveRoom room;

    public SpeakQueueVM(LiveRoom room) { this.room = room; }

    public Observable<LPSpeakApplyResModel> getObservableOfSpeakApplyResResult() { return room.of("speak_apply_res", LPSpeakApplyResModel.class); }

    /** Mic denies aimed at this user (or at no one in particular). */
    public Observable<LPMediaDenyModel> getObservableOfMediaDeny() {
        // The deny's mediaId is compared with this user's number, so a deny with an empty mediaId
        // reaches every user.
        return room.of("media_deny", LPMediaDenyModel.class).filter(m -> room.isForCurrentUser(m.mediaId));
    }

    public Observable<LPUserModel> getObservableOfSpeakApply() { return room.of("speak_apply", LPUserModel.class); }

    public Observable<LPUserModel> getObservableOfSpeakApplyDeny() { return room.of("speak_apply_deny", LPUserModel.class); }

    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() { return room.of("speak_invite", LPSpeakInviteModel.class); }

    public Observable<LPSpeakInviteModel> getObservableOfSpeakInviteRes() { return room.of("speak_invite_res", LPSpeakInviteModel.class); }
}
