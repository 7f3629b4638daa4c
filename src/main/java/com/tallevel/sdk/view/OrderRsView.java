/*
 * Shows a payment result screen inflated from the asset layout order_rs.xml. Status 1 shows the
 * failure text with the passed message and hides the web view; any other status shows the success
 * text with the web view and hides the message. Both the close icon and the acknowledge button
 * call the listener's onOrderRsViewExit and set classTypeInt to 1001 on OrderView and
 * PublicOrderView. init also resets OrderView.isPayBoolean to false.
 */
package com.tallevel.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevel.sdk.utils.DrawUtil;
import com.tallevel.sdk.utils.ImageUtil;
import com.tallevel.sdk.utils.content.R1;
import com.tallevel.sdk.utils.content.RemoteLayoutInflater;

public class OrderRsView extends RelativeLayout implements View.OnClickListener {
    /**
     * Static, so every instance shares these two fields and each new OrderRsView overwrites them.
     */
    public static int mStatus;
    public static String mOrderNoOrMsg;
    private Context mContext;
    private ImageView vClose;
    private WebView vWeb;
    private TextView vMsg;
    private TextView vTitle;
    private OrderRsListener mOrderListener;
    private TextView pay_result;
    private Button knowBtn;

    public OrderRsView(Context context, int status, String orderNo, OrderRsListener l) {
        super(context);
        mContext = context;
        mStatus = status;
        mOrderNoOrMsg = orderNo;
        mOrderListener = l;
        init();
    }

    private void init() {
        String layoutXML = "sdk_res/layout/order_rs.xml";
        // The inflated layout is the only child of this RelativeLayout, and the views below are
        // looked up by name inside it.
        View view = new RemoteLayoutInflater(mContext).inflate(layoutXML, null);
        addView(view);

        vWeb = (WebView) view.findViewById(R1.getViewID(layoutXML, "rs_web"));
        vTitle = (TextView) view.findViewById(R1.getViewID(layoutXML, "title"));
        vClose = (ImageView) view.findViewById(R1.getViewID(layoutXML, "close"));
        vMsg = (TextView) view.findViewById(R1.getViewID(layoutXML, "rs_msg"));
        vClose.setOnClickListener(this);

        knowBtn = (Button) view.findViewById(R1.getViewID(layoutXML, "know_btn"));
        pay_result = (TextView) view.findViewById(R1.getViewID(layoutXML, "pay_result"));
        knowBtn.setOnClickListener(this);

        //按钮样式
        Drawable sureBtnBg = ImageUtil.getRecShpDrawable(DrawUtil.dip2px(5), Color.parseColor("#3AA9F8"));
        knowBtn.setBackgroundDrawable(sureBtnBg);

        vWeb.getSettings().setJavaScriptEnabled(true);
        // Only status 1 takes the failure branch; every other value, including 0 or negatives, is
        // shown as success.
        if (mStatus == 1) {
            vTitle.setText("");
            pay_result.setText("支付失败");
            vMsg.setVisibility(VISIBLE);
            vMsg.setText(mOrderNoOrMsg);
            vWeb.setVisibility(GONE);
        } else {
            vTitle.setText("");
            pay_result.setText("支付成功");
            vMsg.setVisibility(GONE);
            vWeb.setVisibility(VISIBLE);
        }
        OrderView.isPayBoolean = false;
    }

    /**
     * Only notifies the listener; removing or hiding the view is left to it, and with a null
     * listener nothing happens.
     */
    public void dismiss() {
        if (mOrderListener != null) {
            mOrderListener.onOrderRsViewExit();
        }
    }

    @Override
    public void onClick(View v) {
        // Both targets run the same steps; separate ifs are harmless because v can match only one
        // of them.
        if (v == vClose) {
            dismiss();
            OrderView.classTypeInt = 1001;
            PublicOrderView.classTypeInt = 1001;
        }
        if (v == knowBtn) {
            dismiss();
            OrderView.classTypeInt = 1001;
            PublicOrderView.classTypeInt = 1001;

        }
    }

    public interface OrderRsListener {
        void onOrderRsViewExit();
    }
}
