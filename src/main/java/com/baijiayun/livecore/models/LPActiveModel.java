/*
 * Fields Gson maps from active_publish and active_info_change signal frames.
 */
package com.baijiayun.livecore.models;

public class LPActiveModel {
    public String activeId;
    public String title;
    public boolean isOpen;
}
