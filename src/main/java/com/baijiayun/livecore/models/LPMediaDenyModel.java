/*
 * Mic-deny signal payload; mediaId is compared with the current user number.
 */
package com.baijiayun.livecore.models;

public class LPMediaDenyModel {
    public String mediaId;
}
