/*
 * Carries an order response: it inherits the four common Result fields and adds order identifiers,
 * amount, payment type, redirect target and two payment URLs, all as strings. Every field except
 * UUID is public, so values can be set directly or through setters, and no accessor validates or
 * converts anything. toString renders the inherited fields and most order fields as one name=value
 * line each, for logging.
 */
package com.tallevel.sdk.loader.result;

public class OrderResult extends Result {
    /**
     * UUID is the only private field here, so it can be read or written only through getUUID and
     * setUUID.
     */
    private String UUID;

    public String getUUID() {
        return UUID;
    }
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }



    public String hui_pay_url;

    public String getHui_pay_url() {
        return hui_pay_url;
    }
    public void setHui_pay_url(String hui_pay_url) {
        this.hui_pay_url = hui_pay_url;
    }



    public String ipaynow_url;

    public String getIpaynow_url() {
        return ipaynow_url;
    }
    public void setIpaynow_url(String ipaynow_url) {
        this.ipaynow_url = ipaynow_url;
    }



    /**
     * Amounts such as ActualMoney stay as text exactly as assigned; any numeric parsing is left to
     * the caller.
     */
    public String OrderNo;
    public String ActualMoney;
    public String PayType;
    public String CompanyAliss;
    public String RedirectUrl;
    public String tn;
    public String appName;
    public String Fid;
    public String tokenID;

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getActualMoney() {
        return ActualMoney;
    }

    public void setActualMoney(String actualMoney) {
        ActualMoney = actualMoney;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getCompanyAliss() {
        return CompanyAliss;
    }

    public void setCompanyAliss(String companyAliss) {
        CompanyAliss = companyAliss;
    }

    public String getRedirectUrl() {
        return RedirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        RedirectUrl = redirectUrl;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFid() {
        return Fid;
    }

    public void setFid(String fid) {
        Fid = fid;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    /**
     * Builds one name=value line per field, each ending in a newline, with the inherited fields
     * first. A null field prints as null and ResultCode prints as a number, so an unset result
     * begins with ResultMsg=null and ResultCode=0. hui_pay_url and ipaynow_url do not appear in
     * the output.
     */
    @Override
    public String toString(){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("ResultMsg=").append(ResultMsg).append("\n");
        stringBuffer.append("ResultCode=").append(ResultCode).append("\n");
        stringBuffer.append("TimeStamp=").append(TimeStamp).append("\n");
        stringBuffer.append("Skey=").append(Skey).append("\n");
        stringBuffer.append("UUID=").append(UUID).append("\n");
        stringBuffer.append("OrderNo=").append(OrderNo).append("\n");
        stringBuffer.append("ActualMoney=").append(ActualMoney).append("\n");
        stringBuffer.append("PayType=").append(PayType).append("\n");
        stringBuffer.append("CompanyAliss=").append(CompanyAliss).append("\n");
        stringBuffer.append("RedirectUrl=").append(RedirectUrl).append("\n");
        stringBuffer.append("tn=").append(tn).append("\n");
        stringBuffer.append("appName=").append(appName).append("\n");
        stringBuffer.append("Fid=").append(Fid).append("\n");
        stringBuffer.append("tokenID=").append(tokenID).append("\n");
        return stringBuffer.toString();
    }
}
