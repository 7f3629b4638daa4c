/*
 * Carries one free-form string, null until set, to the game's order callback.
 */
package com.tallevel.sdk.entity;

/** 支付结果，OnOrderFinish时交给游戏 */
public class SDKOrderResult {
    private String dataEx;

    public String getDataEx() {
        return dataEx;
    }

    public void setDataEx(String dataEx) {
        this.dataEx = dataEx;
    }
}
