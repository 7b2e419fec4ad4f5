/*
 * Serves one room's live-show features. Signal streams are typed views from LiveRoom.of. Request
 * streams call LPRoomApi, and some store their last good result in a volatile list that a plain
 * getter returns. LiveRoom fills the coupon caches during entry, refreshes them on coupon signals,
 * and supplies the coupon-change subject that this class only exposes. lastUpload links watch-time
 * reports to reward claims.
 */
package com.baijiayun.livecore.viewmodels;

import android.util.Log;

import com.baijiayun.livecore.LiveRoom;
import com.baijiayun.livecore.models.LPActiveModel;
import com.baijiayun.livecore.models.LPCouponChangeModel;
import com.baijiayun.livecore.models.LPCouponGainResultModel;
import com.baijiayun.livecore.models.LPCouponInfoModel;
import com.baijiayun.livecore.models.LPMyCouponModel;
import com.baijiayun.livecore.models.LPProductModel;
import com.baijiayun.livecore.models.LPRewardConfigUpdateModel;
import com.baijiayun.livecore.models.LPWatchRewardEventModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel;
import com.baijiayun.livecore.network.LPRoomApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/** Live-show features: reward, product, activity and coupon signals, and the coupon / watch-reward requests with their caches. */
public class LiveShowVM {
    private static final String TAG = "LiveShowVM";
    private final LiveRoom room;
    private final LPRoomApi api;
    private final long roomId;
    private final String userNumber;
    private final BehaviorSubject<LPCouponChangeModel> couponChange;
    /**
     * The caches start empty, so their getters return empty lists before any request; a successful
     * response replaces the whole reference.
     */
    private volatile List<LPWatchRewardModel> watchRewardTaskList = new ArrayList<>();
    private volatile List<LPCouponInfoModel> couponAll = new ArrayList<>();
    private volatile List<LPMyCouponModel> myCouponList = new ArrayList<>();
    /**
     * Starts complete, so a claim made before any report goes straight to the server.
     */
    private volatile Completable lastUpload = Completable.complete();

    public LiveShowVM(LiveRoom room, LPRoomApi api, long roomId, String userNumber, BehaviorSubject<LPCouponChangeModel> couponChange) {
        this.room = room;
        this.api = api;
        this.roomId = roomId;
        this.userNumber = userNumber;
        this.couponChange = couponChange;
    }

    public Observable<LPLiveRewardConfigModel> getObservableOfSpecialEffectsDisplay() { return room.of("special_effects", LPLiveRewardConfigModel.class); }

    public Observable<Boolean> getObservableOfProductVisible() {
        // Only a JSON primitive counts: a missing, null or object value reads false. Gson parses
        // string primitives, so "true" reads true but 1 reads false.
        return room.of("product_visible", JsonObject.class).map(j -> {
            JsonElement v = j.get("visible");
            return v != null && v.isJsonPrimitive() && v.getAsBoolean();
        });
    }

    public Observable<LPRewardConfigUpdateModel> getObservableOfRewardConfigUpdate() { return room.of("reward_config_update", LPRewardConfigUpdateModel.class); }

    public Observable<LPActiveModel> getObservableOfActivePublish() { return room.of("active_publish", LPActiveModel.class); }

    public Observable<LPActiveModel> getObservableOfActiveInfoChange() { return room.of("active_info_change", LPActiveModel.class); }

    /** Coupon popup / shown-coupon state; a new subscriber gets the latest one first. */
    public Observable<LPCouponChangeModel> getObservableOfCouponChange() { return couponChange.hide(); }

    public Observable<JsonObject> getObservableOfCouponListUpdate() { return room.of("coupon_list_update", JsonObject.class); }

    public List<LPWatchRewardModel> getWatchRewardTaskList() { return watchRewardTaskList; }

    public Observable<List<LPWatchRewardModel>> getObservableOfWatchRewardTaskList() {
        // Nothing is sent until subscription. Only a successful response replaces the cache; an
        // error passes to the subscriber and the old list is kept.
        return api.rewardTasks(roomId, userNumber).doOnNext(l -> watchRewardTaskList = l);
    }

    /** Reports watched time; the answer is only logged. */
    public void uploadWatchRewardEvent(LPWatchRewardEventModel model) {
        // cache() runs the request once and shares its outcome, so a claim waiting on lastUpload
        // sees this same response instead of posting the event again.
        Completable upload = api.rewardEvent(roomId, userNumber, model).ignoreElements().cache();
        // Stored before subscribing, so a claim made right afterwards waits for it. A newer report
        // replaces it even while older ones are still pending.
        lastUpload = upload;
        upload.subscribe(() -> { }, e -> Log.e(TAG, "reward event: " + e));
    }

    /**
     * Claims the task's reward once the last watch report is answered, so the server counts it; errors
     * (HttpException 400) when not yet earned or already claimed.
     */
    public Observable<LPWatchRewardModel> getObservableOfCompleteWatchRewardTask(int giftNum) {
        // lastUpload is read when this method is called, not on subscription. A failed report is
        // ignored, so the claim is still sent at once.
        return lastUpload.onErrorComplete().andThen(api.completeReward(roomId, userNumber, giftNum));
    }

    public Observable<List<LPWatchRewardModel>> getObservableOfMyWatchRewardList() { return api.myRewards(roomId, userNumber); }

    public List<LPCouponInfoModel> getCouponAll() { return couponAll; }

    public Observable<List<LPCouponInfoModel>> getObservableOfCouponAll() {
        // LiveRoom also calls this to refresh the cache that coupon popups are checked against.
        return api.couponAll(roomId, userNumber).doOnNext(l -> couponAll = l);
    }

    public List<LPMyCouponModel> getMyCouponList() { return myCouponList; }

    public Observable<List<LPMyCouponModel>> getObservableOfMyCouponList() {
        return api.myCoupons(roomId, userNumber).doOnNext(l -> myCouponList = l);
    }

    /**
     * Leaves myCouponList unchanged; that cache changes only when the list is fetched again.
     */
    public Observable<LPCouponGainResultModel> gainCoupon(String batchNo) { return api.gainCoupon(roomId, userNumber, batchNo); }

    /** The products the coupon can be used on. */
    public Observable<ArrayList<LPProductModel>> getObservableOfUseCoupon(String batchNo) { return api.useCoupon(roomId, userNumber, batchNo); }

    /** Seconds the coupon popup stays after claiming. */
    public long getCouponCloseTime() { return room.getRoomInfo().couponCloseTime; }
}
