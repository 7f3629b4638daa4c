/*
 * Maps SDK return codes to Chinese messages for display; any code not listed yields a message that
 * includes the raw code.
 */
package com.tallevel.sdk;

/**
 * SDK接口返回码说明
 */
public class Constants {

	/** 返回码对应的文字说明 */
	public static String getMsg(int code) {
		switch (code) {
		case 100:
			return "调用成功";
		case -1:
			return "操作过于频繁或SDK未初始化";
		case 801:
			return "充值金额必须大于0";
		case 802:
			return "订单号须为8到40位字母或数字";
		case 810:
			return "上一笔订单尚未完成";
		case 901:
			return "SDK尚未初始化";
		case 903:
			return "用户尚未登录";
		default:
			return "未知返回码：" + code;
		}
	}
}
