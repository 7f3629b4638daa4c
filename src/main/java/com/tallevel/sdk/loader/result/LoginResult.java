/*
 * Adds seven public account fields to the code and message from Result, each with a getter and
 * setter that only read or write it. Setting a field directly and calling its setter therefore
 * have the same effect. UserID defaults to 0 and the String fields stay null until set.
 */
package com.tallevel.sdk.loader.result;

public class LoginResult extends Result {
    public int UserID;
    public String UserName;
    public String SID;
    public String Token;
    public String UserImg;
    public String IsChairMan;
    public String RegType;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUserImg() {
        return UserImg;
    }

    public void setUserImg(String userImg) {
        UserImg = userImg;
    }

    public String getIsChairMan() {
        return IsChairMan;
    }

    public void setIsChairMan(String isChairMan) {
        IsChairMan = isChairMan;
    }

    public String getRegType() {
        return RegType;
    }

    public void setRegType(String regType) {
        RegType = regType;
    }
}
