/*
 * One entry in the user's own coupon list, read from api/coupon/mine.
 */
package com.baijiayun.livecore.models;

public class LPMyCouponModel {
    public LPCouponInfoModel couponInfo;
    public int useState;
    public boolean isExpired;
}
