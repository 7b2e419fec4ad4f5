/*
 * Display config of a live reward effect, mapped from special_effects signals and listed inside
 * reward configs. Gson constructs it through the empty constructor.
 */
package com.baijiayun.livecore.models.livereward;

import java.io.Serializable;

public class LPLiveRewardConfigModel implements Serializable {
    public String imgUrl;
    public boolean isShow;
    public String senderName;

    public LPLiveRewardConfigModel() {
    }

    public LPLiveRewardConfigModel(String imgUrl, boolean isShow, String senderName) {
        this.imgUrl = imgUrl;
        this.isShow = isShow;
        this.senderName = senderName;
    }
}
