/*
 * Floating-bar wrapper around an Activity that defers adding the bar and top tips until the decor
 * view is attached. It remembers the last welfare-button visibility, so a value set before
 * attachment is reapplied once the bar exists.
 */
package com.tallevel.sdk;

import android.app.Activity;

import com.tallevel.sdk.view.floatwindow.FloatWindow;

/**
 * 悬浮窗代理：Activity的窗口有token后再添加悬浮条，提示语显示在顶部
 */
public class FlowWindowAgent extends FloatWindow {
	/** 客服按钮是否显示：悬浮条添加前收到的结果也要用上 */
	private boolean showWelfare;

	public FlowWindowAgent(Activity activity) {
		super(activity);
		// View.post runs once the decor view is attached, when the window token exists.
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				addFloatBarWindow();
				showWelfareButton(showWelfare);
			}
		});
	}

	@Override
	public void showWelfareButton(boolean isShow) {
		// Stored before delegating so the deferred constructor runnable can reapply it once the
		// bar has been added.
		showWelfare = isShow;
		super.showWelfareButton(isShow);
	}

	/** 登录成功提示 */
	public void showMessage(String msg) {
		showTip(msg + "，登录成功");
	}

	/** 登录中提示 */
	public void showLoginingMessage() {
		showTip("正在登录...");
	}

	/** 提示语在窗口有token后显示 */
	private void showTip(final String msg) {
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				addTopMessageView(msg);
			}
		});
	}
}
