/*
 * Builds the payment-method chooser for an order. It inflates the remote "order_pay_way" layout
 * into itself, resolves each child by name through getView, and lets a controller set the amount,
 * show or hide the three payment rows and set their tick images. Taps on the rows and the OK
 * button are only forwarded to one OnPayWayListener. The view keeps no selection state of its own,
 * so the caller decides which tick is checked and must clear the others itself.
 */
package com.tallevel.sdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevel.sdk.utils.ImageUtil;
import com.tallevel.sdk.utils.KeyBoardUtil;
import com.tallevel.sdk.utils.ViewUtil;
import com.tallevel.sdk.utils.content.R1;
import com.tallevel.sdk.utils.content.RemoteLayoutInflater;

public class Order_PayWay extends LinearLayout {
    private TextView orderAmount;
    private View aliPayLayout;
    private ImageView aliPayTick;
    private View wechatPayLayout;
    private ImageView wechatTick;
    private View uNPayLayout;
    private ImageView uNTick;

    /**
     * Every handler checks the listener for null, so taps before setOnPayWayListener are ignored.
     */
    interface OnPayWayListener {
        void onAliPayClick();

        void onWeChatPayClick();

        void onUNPayClick();

        void onOKButtonClick();
    }

    private OnPayWayListener listener;

    public Order_PayWay(Context context) {
        super(context);
        init();
    }

    public Order_PayWay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Must run before the getView lookups below, which resolve their IDs from this layout.
        RemoteLayoutInflater.from(getContext()).simInflate("order_pay_way", this);
        ViewUtil.setBackground(this, ImageUtil.getDrawable(getContext(), "title_view_down.png"));

        orderAmount = getView("order2_amount");

        aliPayLayout = getView("order2_paytype1_layer");
        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAliPayClick();
                }
            }
        });
        aliPayTick = getView("order2_paytype1_tick");

        wechatPayLayout = getView("order2_paytype2_layer");
        wechatPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWeChatPayClick();
                }
            }
        });
        wechatTick = getView("order2_paytype2_tick2");

        uNPayLayout = getView("order2_paytype3_layer");
        uNPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUNPayClick();
                }
            }
        });
        uNTick = getView("order2_paytype3_tick2");

        View btnOK = getView("order2_ok");
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides the null check, a tap for which KeyBoardUtil.isFastDoubleClick returns
                // true does not reach the listener.
                if (listener != null && !KeyBoardUtil.isFastDoubleClick()) {
                    listener.onOKButtonClick();
                }
            }
        });
    }

    /**
     * The text is shown exactly as passed in, with no currency sign added.
     */
    void setOrderAmount(CharSequence amount) {
        orderAmount.setText(amount);
    }

    /**
     * Looks up a child of the order_pay_way layout by resource name; the cast is unchecked, so a
     * wrong target type fails with a ClassCastException at the caller's assignment, not inside
     * this method.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T getView(String resName) {
        return (T) findViewById(R1.getID("order_pay_way", resName));
    }

    void showAliPay(boolean show) {
        aliPayLayout.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so a hidden WeChat row still takes up its space, while the
     * other two rows collapse when hidden.
     */
    void showWeChatPay(boolean show) {
        wechatPayLayout.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    void showUNPay(boolean show) {
        uNPayLayout.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The three toggle methods work independently; checking one tick does not uncheck the others.
     */
    void toggleAliTicker(boolean isTickChecked) {
        aliPayTick.setImageDrawable(ImageUtil.getDrawable(getContext(), isTickChecked ? "ic_tick.png" : "ic_tick2.png"));
    }

    void toggleWeChatTicker(boolean isTickChecked) {
        wechatTick.setImageDrawable(ImageUtil.getDrawable(getContext(), isTickChecked ? "ic_tick.png" : "ic_tick2.png"));
    }

    void toggleUNTicker(boolean isTickChecked) {
        uNTick.setImageDrawable(ImageUtil.getDrawable(getContext(), isTickChecked ? "ic_tick.png" : "ic_tick2.png"));
    }

    public void setOnPayWayListener(OnPayWayListener listener) {
        this.listener = listener;
    }
}
