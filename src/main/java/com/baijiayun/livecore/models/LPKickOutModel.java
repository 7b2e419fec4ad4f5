/*
 * Kick-out signal payload; an empty userNumber reaches every user.
 */
package com.baijiayun.livecore.models;

public class LPKickOutModel {
    public String userNumber;
    public String message;
}
