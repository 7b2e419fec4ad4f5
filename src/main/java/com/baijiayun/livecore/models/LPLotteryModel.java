/*
 * Plain data holder for a begin time and an award name.
 */
package com.baijiayun.livecore.models;

public class LPLotteryModel {
    public long beginTime;
    public String awardName;
}
