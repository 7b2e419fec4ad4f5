package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPCouponInfoModel;

import java.io.Serializable;

public class LPWatchRewardModel implements Serializable {
    public int giftNum;
    /** Seconds to watch, and seconds watched so far. */
    public int viewDuration, useViewDuration;
    public int isComplete;
    /** 1 = coupon (couponInfo), else points (point). */
    public int giftType;
    public LPCouponInfoModel couponInfo;
    public int point;

    public boolean isCompleted() { return isComplete == 1; }

    public void setIsComplete(int isComplete) { this.isComplete = isComplete; }
}
