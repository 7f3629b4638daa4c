/*
 * Shows a loading dialog: a window with no title that holds only a ProgressBar on a transparent
 * background.
 */
package com.tallevel.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中提示：透明背景上的一个转圈进度条，点击外部不消失。
 */
public class ProgressView extends Dialog {

    public ProgressView(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView adds content, which is
        // why it comes first in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
