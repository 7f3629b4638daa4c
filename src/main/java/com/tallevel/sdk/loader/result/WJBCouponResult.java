/*
 * Coupon and balance response extending Result. Accessor names differ from field names: getBb and
 * setBb use user_money, getBbRate and setBbRate coins_percentage, getRebate and setRebate
 * rebate_percentage, and getCouponList and setCouponList coupon_user, so mapping by field name
 * sees the underscore names.
 */
package com.tallevel.sdk.loader.result;

import java.util.List;

public class WJBCouponResult extends Result {
    public double user_money;

    public double getBb() {
        return user_money;
    }

    public void setBb(double bb) {
        this.user_money = bb;
    }

    public double coins_percentage;

    public double getBbRate() {
        return coins_percentage;
    }

    public void setBbRate(double bbRate) {
        this.coins_percentage = bbRate;
    }

    public double rebate_percentage;

    public double getRebate() {
        return rebate_percentage;
    }

    public void setRebate(double rebate) {
        this.rebate_percentage = rebate;
    }

    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * here.
     */
    public List<Coupon> coupon_user;

    public List<Coupon> getCouponList() {
        return coupon_user;
    }

    public void setCouponList(List<Coupon> couponList) {
        this.coupon_user = couponList;
    }

    /**
     * Coupon entry; isExpand and lockTime default to false and 0 when never assigned.
     */
    public static class Coupon{

        public String id;//优惠券id
        public String title;//优惠券名称
        public String max_coupon_money;//满足金额
        public String money;//优惠券面值
        public String description;//优惠券描述
        public String active_time;//有效期
        public String coupon_type;//优惠券类型
        public String create_time;//创建时间
        public String status;//优惠券使用状态
        public String zd_text;
        public boolean isExpand;
        public long lockTime;
    }
}
