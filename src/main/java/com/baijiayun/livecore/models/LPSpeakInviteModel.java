package com.baijiayun.livecore.models;

public class LPSpeakInviteModel {
    public String userNumber;
    /** 1 invite / 0 cancel; in a response: 1 accepted / 0 refused. */
    public int invite;
}
