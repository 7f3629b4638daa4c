/*
 * User-centre response extending Result with a nickname, a string held in urlPathHeadString, a
 * double bb and a list of coupon entries. The nickname accessors are spelled getnickname and
 * setnickname in lower case, which matters to any code that looks accessors up by name.
 */
package com.tallevel.sdk.loader.result;

import java.util.List;

public class WJBUcenterResult extends Result {
    public String nickname;

    public String getnickname() {
        return nickname;
    }

    public void setnickname(String nickname) {
        this.nickname = nickname;
    }

    public String urlPathHeadString;

    public String getUrlPathHeadString() {
        return urlPathHeadString;
    }

    public void setUrlPathHeadString(String valueString) {
        this.urlPathHeadString = valueString;
    }

    public double bb;

    public double getBb() {
        return bb;
    }

    public void setBb(double bb) {
        this.bb = bb;
    }

    /**
     * setCouponList keeps the caller's list reference, so the list is shared rather than copied.
     */
    public List<Coupon> couponList;

    public List<Coupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<Coupon> couponList) {
        this.couponList = couponList;
    }

    /**
     * These coupon entries use different field names from WJBCouponResult.Coupon, so the two types
     * are not interchangeable; isExpand defaults to false.
     */
    public static class Coupon{

        public String title;
        public String lessMoney;
        public String fullMoney;
        public String discount;
        public String desc;
        public String activeTime;
        public String type;
        public String createTime;
        public String status;
        public String couponID;
        public String id;
        public String money;
        public String zd;
        public boolean isExpand;
    }
}
