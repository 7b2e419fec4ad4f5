package com.baijiayun.livecore.models;

public class LPCouponGainResultModel {
    public int hasPrize;
    /** 0 ok, 6 already claimed, 7 limit reached / out of stock, other = failure. */
    public int errorType;
}
