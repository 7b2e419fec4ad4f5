/*
 * A room product from api/product/list, also returned when a coupon is applied.
 */
package com.baijiayun.livecore.models;

import java.io.Serializable;

public class LPProductModel implements Serializable {
    public String id;
    public String name;
    public double price;
    public String imgUrl;
    public String couponBatchNo;
}
