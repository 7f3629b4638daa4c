/*
 * Callbacks for taps on the float bar's user-center, welfare and account-change buttons.
 */
package com.tallevel.sdk.view.floatwindow;

public interface OnFloatButtonClickListener {
    void onUserCenterClick();

    void onWelfareClick();

    void onChangedAccountClick();
}
