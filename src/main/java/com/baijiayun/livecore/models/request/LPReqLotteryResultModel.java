/*
 * Request body for sending a lottery winner's contact details to the server. Gson writes each
 * public field under the JSON key in its annotation. The constructor fills every field except
 * customStr, which stays null unless a caller sets it.
 */
package com.baijiayun.livecore.models.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LPReqLotteryResultModel extends LPRequestModel {
    @SerializedName("room_id")
    public long roomId;
    @SerializedName("user_number")
    public String userNum;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("name")
    public String userName;
    @SerializedName("address")
    public String address;
    @SerializedName("custom_str")
    public String customStr;
    @SerializedName("begin_time")
    public long beginTime;
    @SerializedName("token")
    public String token;

    public LPReqLotteryResultModel(long roomId, String token, String userNum, String mobile, String name, String address, long beginTime) {
        // A null or empty address is skipped, so the field stays null rather than holding an empty
        // string.
        if (!TextUtils.isEmpty(address)) {
            this.address = address;
        }
        this.beginTime = beginTime;
        this.token = token;
        this.userNum = userNum;
        this.mobile = mobile;
        this.roomId = roomId;
        this.userName = name;

    }

}
