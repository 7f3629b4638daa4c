/*
 * Base of the response types in this package, holding a message, an integer code, a timestamp
 * string and Skey. All four are public with plain accessors; the code is a primitive int, so an
 * unset result reports 0, while unset strings stay null.
 */
package com.tallevel.sdk.loader.result;

public class Result {
    public String ResultMsg;
    public int ResultCode;
    public String TimeStamp;
    public String Skey;

    public String getResultMsg() {
        return ResultMsg;
    }

    public void setResultMsg(String resultMsg) {
        ResultMsg = resultMsg;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getSkey() {
        return Skey;
    }

    public void setSkey(String skey) {
        Skey = skey;
    }
}
