package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IMessageModel;

public class LPMessageModel implements IMessageModel {
    public String content;
    public LPMessageDataModel data;
    public LPUserModel from;

    @Override public LPMessageDataModel getData() { return data; }
    @Override public LPUserModel getFrom() { return from; }
    @Override public String getContent() { return content; }
}
