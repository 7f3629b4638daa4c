/*
 * Mutable bean describing the game's pending order; NewOrderLoader reads its order number, name
 * and money when creating the server order.
 */
package com.tallevel.sdk.entity;

public class OrderInfo {
    /**
     * Sent as ext_orderno; the message for Constants code 802 requires 8 to 40 letters or digits.
     */
    private String orderNo;
    private String gameName;
    private String name;
    private int userID;
    /**
     * A whole number sent as the money form field; the message for code 801 requires it to be
     * above 0.
     */
    private int money;
    private String extensionField;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getExtensionField() {
        return extensionField;
    }

    public void setExtensionField(String extensionField) {
        this.extensionField = extensionField;
    }
}
