package com.tallevel.sdk;

import com.tallevel.sdk.entity.SDKOrderResult;

/**
 * SDK回调监听器，由游戏实现并传入SDK
 */
public interface OnSDKListener {
	/** 登录成功 */
	void OnLoginFinish(int uid, String userName);

	/** 取消登录 */
	void OnLoginCancel();

	/** 充值申请已提交 */
	void OnOrderApply();

	/** 取消充值 */
	void OnOrderCancel(String orderNo);

	/** 充值结束 */
	void OnOrderFinish(int code, SDKOrderResult rs);

	/** 登出 */
	void onLogout();

	/** 切换账号 */
	void onToggleAccount();
}
