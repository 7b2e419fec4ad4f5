/*
 * Reward-config signal carrying cash configs as strings and gift configs as reward config models.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.livecore.models.livereward.LPRewardDataModel;

public class LPRewardConfigUpdateModel {
    public LPRewardDataModel<String> cashRewardModel;
    public LPRewardDataModel<LPLiveRewardConfigModel> giftRewardModel;
}
