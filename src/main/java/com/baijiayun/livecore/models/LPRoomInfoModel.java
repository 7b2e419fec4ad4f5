/*
 * Room info from api/room/info, which LiveRoom stores on entry; absent fields keep their defaults.
 */
package com.baijiayun.livecore.models;

public class LPRoomInfoModel {
    public long roomId;
    public String title;
    public boolean isClassStarted;
    public boolean isLiveRoomViewGiftOpen;
    /** Seconds. */
    public long couponCloseTime;
    public LPPartnerConfig partnerConfig = new LPPartnerConfig();
}
