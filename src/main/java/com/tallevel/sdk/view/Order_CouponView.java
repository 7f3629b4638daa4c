/*
 * Builds the order-confirmation panel for paying with a coupon and coins. It inflates the remote
 * "order_coupon" layout into itself and resolves each child by name through R1. A controller then
 * calls the package-private setters to fill in the order name, price, coupon state, coin spend,
 * balance, amount due and rebate. Taps on the coupon text, the tick image and the confirm button
 * are not handled here but forwarded to one OnCouponListener. The isPublic flag and
 * configOrientation are set after construction, through setIsPublic and setConfigOrientation.
 */
package com.tallevel.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevel.sdk.loader.result.WJBCouponResult;
import com.tallevel.sdk.utils.DecimalUtil;
import com.tallevel.sdk.utils.ImageUtil;
import com.tallevel.sdk.utils.ViewUtil;
import com.tallevel.sdk.utils.content.R1;
import com.tallevel.sdk.utils.content.RemoteLayoutInflater;

import java.util.List;

public class Order_CouponView extends LinearLayout {
    private TextView orderName;
    private TextView orderPrice;
    private ViewGroup lyCoupon;
    private TextView tvCouponPrice;
    private ImageView imgTick;
    private TextView tvSpendCoin;
    private TextView tvCoinPayBalance;
    private EditText etCoinPayInputPrice;
    private TextView tvFactPay;
    private TextView tvRebate;
    private String bText = "宝币";
    private TextView tvBBText;
    /**
     * False by default; changed only through setIsPublic, and read again by setSpendCoin each time
     * it builds its label.
     */
    private boolean isPublic;

    /**
     * Callbacks for the three tappable controls; every click handler checks for null, so taps
     * before setCouponListener are dropped.
     */
    interface OnCouponListener {
        void onCouponClick(View v);

        void onBBTickClick();

        void onSureButtonClick();
    }

    private OnCouponListener listener;
    /**
     * Holds a Configuration orientation constant; it starts at 0, which does not equal
     * ORIENTATION_PORTRAIT, so the setOrientationSize call inside init changes nothing.
     */
    private int configOrientation;

    public Order_CouponView(Context context) {
        super(context);
        init();
    }

    public Order_CouponView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflation must come before every findViewById below, because those IDs are resolved from
        // the layout named "order_coupon".
        RemoteLayoutInflater.from(getContext()).simInflate("order_coupon", this);
        ViewUtil.setBackground(this, ImageUtil.getDrawable(getContext(), "title_view_down.png"));

        orderName = findViewById(R1.getID("order_coupon", "order1_game_text2"));
        orderPrice = findViewById(R1.getID("order_coupon", "order1_money_text2"));

        lyCoupon = findViewById(R1.getID("order_coupon", "order1_coupon_layer"));
        tvCouponPrice = findViewById(R1.getID("order_coupon", "order1_coupon_text"));
        tvCouponPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCouponClick(v);
                }
            }
        });

        imgTick = findViewById(R1.getID("order_coupon", "order1_bb_tick"));
        imgTick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBBTickClick();
                }
            }
        });
        tvSpendCoin = findViewById(R1.getID("order_coupon", "order1_bb_text"));

        tvCoinPayBalance = findViewById(R1.getID("order_coupon", "order1_bb_balance_text"));
        etCoinPayInputPrice = findViewById(R1.getID("order_coupon", "order1_bb_balance"));

        tvFactPay = findViewById(R1.getID("order_coupon", "order1_amount_text"));
        tvRebate = findViewById(R1.getID("order_coupon", "order1_amount_link"));

        tvBBText = findViewById(R1.getID("order_coupon", "order1_bb_pay_text"));
        if (isPublic) {
            tvBBText.setText("平台币");
        }

        Button btnSure = findViewById(R1.getID("order_coupon", "order1_ok"));
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSureButtonClick();
                }
            }
        });

        setOrientationSize();
    }

    /**
     * In portrait, gives every direct child ViewGroup 5dp top and bottom padding while copying
     * this view's own left and right padding; at density 2.0, for example, 5dp becomes 10px.
     * Children that are not ViewGroups, and every other orientation, are left untouched.
     */
    private void setOrientationSize() {
        if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
            int childCount = getChildCount();
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof ViewGroup) {
                    child.setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                }
            }
        }
    }

    void setOrderName(String orderName) {
        this.orderName.setText(orderName);
    }

    void setOrderPrice(String orderPrice) {

        this.orderPrice.setText("￥" + orderPrice);
    }

    void showCoupon(boolean isShowCoupon) {
        lyCoupon.setVisibility(isShowCoupon ? VISIBLE : GONE);
    }

    /**
     * Makes the coupon row visible in grey; a non-empty list shows the "don't use a coupon for
     * now" text, while a null or empty list shows the "no coupon available" text.
     */
    void setNoUseCoupon(List<WJBCouponResult.Coupon> couponList) {
        showCoupon(true);
        tvCouponPrice.setTextColor(0xff999999);
        if (couponList != null && couponList.size() > 0) {
            tvCouponPrice.setText("暂不使用优惠券");
        } else {
            tvCouponPrice.setText("暂无可用优惠券");
        }
    }

    /**
     * Shows the discount in red with a minus sign; couponPrice must parse as a double, otherwise
     * Double.parseDouble throws, and null throws too. Unlike setNoUseCoupon, it leaves the row's
     * visibility as it is.
     */
    void setCouponPrice(String couponPrice) {
        tvCouponPrice.setTextColor(0xffff4758);
        tvCouponPrice.setText("- ￥".concat(DecimalUtil.halfUp2Bit0(Double.parseDouble(couponPrice))));
    }

    void toggleImage(boolean check) {
        imgTick.setImageDrawable(check ? ImageUtil.getDrawable(getContext(), "ic_tick.png") : ImageUtil.getDrawable(getContext(), "ic_tick2.png"));
    }

    /**
     * The coin label follows isPublic at call time rather than the bText field; for example, check
     * true with wanCoins "12" and isPublic false gives "-12宝币" in dark grey, and check false gives
     * "不使用宝币" in light grey.
     */
    void setSpendCoin(boolean check, CharSequence wanCoins) {
        String bText = "宝币";
        if (isPublic) {
            bText = "平台币";
        }
        if (check) {
            tvSpendCoin.setTextColor(Color.parseColor("#666666"));
            tvSpendCoin.setText(String.format("-%s%s", wanCoins, bText));
        } else {
            tvSpendCoin.setTextColor(Color.parseColor("#999999"));

            tvSpendCoin.setText(String.format("不使用%s", bText));
        }
    }

    void isShowCoinBalance(boolean show) {
        tvCoinPayBalance.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty balance clears the text, and "5" shows as "(5RMB)"; visibility is set
     * separately through isShowCoinBalance.
     */
    void setCoinBalance(String balance) {
        if (TextUtils.isEmpty(balance)) {

            tvCoinPayBalance.setText("");
        } else {

            tvCoinPayBalance.setText(String.format("(%sRMB)", balance));
        }
    }

    /**
     * This view attaches nothing to the field, so the caller reads or watches the entered coin
     * amount through the returned EditText.
     */
    EditText getEtCoinPayInputPrice() {
        return etCoinPayInputPrice;
    }

    void setFactPay(String factPay) {
        tvFactPay.setText(String.format("￥%s", factPay));
    }

    void isShowRebate(boolean show) {
        tvRebate.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void setRebatePrice(String price) {
        tvRebate.setText(String.format("(支付后返利%s宝币，请到乐玩账户查看)", price));
    }

    /**
     * Reapplies the portrait padding right away; it has to be called after construction, since
     * init ran with the default value 0.
     */
    void setConfigOrientation(int configOrientation) {
        this.configOrientation = configOrientation;
        setOrientationSize();
    }

    /**
     * Only a true value changes the label on screen now; later setSpendCoin calls also read the
     * stored flag.
     */
    void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
        if (isPublic) {
            tvBBText.setText("平台币");
        }
    }

    public void setCouponListener(OnCouponListener couponListener) {
        listener = couponListener;
    }


}
