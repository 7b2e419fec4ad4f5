package com.baijiayun.livebase.context;

public class LPConstants {
    public enum LPUserType { Student, Teacher, Assistant }

    /** Coupon kinds; any other value is a redemption coupon. */
    public static class CouponType {
        public static final int FULFIL_REDUCE = 1, IMMEDIATELY_REDUCE = 2, DISCOUNT = 3, VERIFICATION = 4;
    }
}
