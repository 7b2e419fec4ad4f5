/*
 * Typed extra data of a chat message; LPMessageModel substitutes an empty instance when absent.
 */
package com.baijiayun.livecore.models;

public class LPMessageDataModel {
    public String type;
    public int isFloat;
    public String giftImg;
}
