/*
 * Partner switches from room info; LiveRoom replaces a null instance.
 */
package com.baijiayun.livecore.models;

public class LPPartnerConfig {
    public boolean enableShowLuckybagCache;
}
