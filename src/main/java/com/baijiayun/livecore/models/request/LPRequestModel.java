/*
 * Empty serializable base type with no fields.
 */
package com.baijiayun.livecore.models.request;

import java.io.Serializable;

public class LPRequestModel implements Serializable {
}
