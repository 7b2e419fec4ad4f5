/*
 * Outcome of a speak application, delivered by the speak_apply_res signal.
 */
package com.baijiayun.livecore.models;

public class LPSpeakApplyResModel {
    public String userNumber;
    public boolean isApplyAgreed;
}
