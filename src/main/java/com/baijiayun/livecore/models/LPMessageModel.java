package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IMessageModel;

public class LPMessageModel implements IMessageModel {
    public String content;
    public LPMessageDataModel data;
    public LPUserModel from;

    /** A plain chat message has no data; it reads as data of no type. */
    @Override public LPMessageDataModel getData() { return data != null ? data : new LPMessageDataModel(); }
    @Override public LPUserModel getFrom() { return from; }
    @Override public String getContent() { return content; }
}
