package com.baijiayun.livecore;

public class LiveSDK {
    /** Extra data set by the host app; sent with watch-reward events. */
    public static String dxbExt;
}
