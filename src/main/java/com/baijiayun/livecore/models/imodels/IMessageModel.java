/*
 * Read-only view of a chat message: its typed data, its sender and its text content.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPUserModel;

public interface IMessageModel {
    LPMessageDataModel getData();

    LPUserModel getFrom();

    String getContent();
}
