package com.baijiayun.livecore.models;

import java.io.Serializable;

public class LPCouponInfoModel implements Serializable {
    public String couponBatchNo;
    public int type;
    /** In cents. */
    public int money;
    public double discount;
    /** In yuan. */
    public double miniChargeMoney;
    public String couponTitle;
    /** 0 = fixed range validStartTime..validEndTime ("yyyy-MM-dd HH:mm:ss"), else drawValidityDay days from claiming. */
    public int validityTimeType;
    public String validStartTime, validEndTime;
    public int drawValidityDay;
    /** 0 = not claimed. */
    public int drawStatus;
    /** 0 unused, 1 used. */
    public int useState;
    public boolean isExpired;
    public int stock;
}
