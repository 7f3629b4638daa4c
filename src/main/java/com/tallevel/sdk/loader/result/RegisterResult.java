/*
 * Adds five public account fields to Result, each with a plain getter and setter.
 * NewRegisterLoader fills UserID, UserName, SID and Phone from a successful reply. After a failed
 * reply they keep their defaults: 0 for UserID and null for the strings.
 */
package com.tallevel.sdk.loader.result;

public class RegisterResult extends Result {
    public int UserID;
    public String UserName;
    public String Pwd;
    public String Phone;
    public String SID;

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

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }
}
