/*
 * Mutable bean of string fields describing an account, from its credentials to its session values.
 * Every field starts out null, and uid is held as text rather than as a number.
 */
package com.tallevel.sdk.entity;

public class UserInfo {
    private String account;
    private String pwd;
    private String urlHeader;
    private String channelID;
    /**
     * Kept as a string, unlike the int uid that is passed to OnLoginFinish and parsed into
     * LoginResult.
     */
    private String uid;
    private String token;
    private String sid;
    private String isChairMain;
    private String regType;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUrlHeader() {
        return urlHeader;
    }

    public void setUrlHeader(String urlHeader) {
        this.urlHeader = urlHeader;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getIsChairMain() {
        return isChairMain;
    }

    public void setIsChairMain(String isChairMain) {
        this.isChairMain = isChairMain;
    }

    public String getRegType() {
        return regType;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }
}
