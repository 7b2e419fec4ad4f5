package com.baijiayun.livecore.models;

public class LPCouponChangeModel {
    public boolean isFromCache;
    /** Coupon to pop up; empty withdraws it. */
    public String popupCouponId;
    public String[] showIds = new String[0];
}
