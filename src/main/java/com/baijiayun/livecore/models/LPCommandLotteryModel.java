/*
 * Plain data holder with a command string and an integer duration.
 */
package com.baijiayun.livecore.models;

public class LPCommandLotteryModel {
    public String command;
    public int duration;
}
