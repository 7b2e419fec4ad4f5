/*
 * Retrofit declarations for the room server's HTTP endpoints. Each returns an Observable that
 * sends its request only when subscribed. GET calls fetch room info, coupon lists, reward tasks,
 * products and paged users. POST calls claim or apply a coupon, report watch time in a JSON body,
 * and complete a reward. Paths are relative, so they resolve under the base URL that LiveRoom ends
 * with a slash.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPCouponGainResultModel;
import com.baijiayun.livecore.models.LPCouponInfoModel;
import com.baijiayun.livecore.models.LPMyCouponModel;
import com.baijiayun.livecore.models.LPProductModel;
import com.baijiayun.livecore.models.LPRoomInfoModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWatchRewardEventModel;
import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** HTTP API of the room server; every call names the room and the user. */
public interface LPRoomApi {
    @GET("api/room/info")
    Observable<LPRoomInfoModel> roomInfo(@Query("room_id") long roomId, @Query("user_number") String user);

    @GET("api/coupon/all")
    Observable<List<LPCouponInfoModel>> couponAll(@Query("room_id") long roomId, @Query("user_number") String user);

    @GET("api/coupon/mine")
    Observable<List<LPMyCouponModel>> myCoupons(@Query("room_id") long roomId, @Query("user_number") String user);

    @POST("api/coupon/gain")
    Observable<LPCouponGainResultModel> gainCoupon(@Query("room_id") long roomId, @Query("user_number") String user, @Query("batch_no") String batchNo);

    /**
     * Although it is a POST, the reply is the product list the coupon applies to.
     */
    @POST("api/coupon/use")
    Observable<ArrayList<LPProductModel>> useCoupon(@Query("room_id") long roomId, @Query("user_number") String user, @Query("batch_no") String batchNo);

    @GET("api/reward/tasks")
    Observable<List<LPWatchRewardModel>> rewardTasks(@Query("room_id") long roomId, @Query("user_number") String user);

    /**
     * The event is sent as a Gson-encoded JSON body; the reply is kept as a raw JsonObject.
     */
    @POST("api/reward/event")
    Observable<JsonObject> rewardEvent(@Query("room_id") long roomId, @Query("user_number") String user, @Body LPWatchRewardEventModel event);

    @POST("api/reward/complete")
    Observable<LPWatchRewardModel> completeReward(@Query("room_id") long roomId, @Query("user_number") String user, @Query("gift_num") int giftNum);

    @GET("api/reward/mine")
    Observable<List<LPWatchRewardModel>> myRewards(@Query("room_id") long roomId, @Query("user_number") String user);

    @GET("api/product/list")
    Observable<ArrayList<LPProductModel>> products(@Query("room_id") long roomId, @Query("user_number") String user);

    /**
     * OnlineUserVM calls this with page counting from 1 and page_size 20.
     */
    @GET("api/user/list")
    Observable<List<LPUserModel>> users(@Query("room_id") long roomId, @Query("user_number") String user, @Query("page") int page, @Query("page_size") int pageSize);
}
