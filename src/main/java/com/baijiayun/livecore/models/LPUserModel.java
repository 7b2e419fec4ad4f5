/*
 * The current user in LiveRoom; it is also serialized as the body of every outgoing socket frame.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.context.LPConstants;

import java.io.Serializable;

public class LPUserModel implements Serializable {
    public String number;
    public String name;
    public LPConstants.LPUserType type;
    public int groupId;
}
