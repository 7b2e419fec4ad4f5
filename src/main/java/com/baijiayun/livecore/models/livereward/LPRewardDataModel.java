/*
 * Generic reward section with an on switch, a config list that defaults to empty, and a minimum
 * money amount.
 */
package com.baijiayun.livecore.models.livereward;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LPRewardDataModel<T> implements Serializable {
    public boolean isOpen;
    public List<T> configs = new ArrayList<>();
    public double minMoney;
}
