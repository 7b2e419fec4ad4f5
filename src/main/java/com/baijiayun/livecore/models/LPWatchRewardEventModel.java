/*
 * Watch-time report posted as the JSON body of api/reward/event.
 */
package com.baijiayun.livecore.models;

public class LPWatchRewardEventModel {
    public int liveStatus;
    /** All in ms. */
    public long sectionDuration, sectionViewDuration, viewDuration;
    public String ext;
}
