package com.tallevel.sdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.entity.OrderInfo;
import com.tallevel.sdk.loader.NewPublicBalanceLoader;
import com.tallevel.sdk.loader.NewQueryOrderLoader;
import com.tallevel.sdk.loader.NewUnlockPTBLoader;
import com.tallevel.sdk.loader.OnLoaderListener;
import com.tallevel.sdk.loader.result.OrderStatus;
import com.tallevel.sdk.loader.result.PublicBalanceResult;
import com.tallevel.sdk.utils.DecimalUtil;
import com.tallevel.sdk.utils.ToastUtil;
import com.tallevel.sdk.utils.ViewUtil;
import com.tallevel.sdk.utils.content.R1;
import com.tallevel.sdk.utils.content.RemoteLayoutInflater;

public class PublicOrderView extends RelativeLayout implements View.OnClickListener, ScreenCutWatcher {

    // View numbers
    private static final int VIEW_SELECT = 0;
    private static final int VIEW_ALIPAY_WEB = 1;
    private static final int VIEW_ALIPAY_SAFE = 2;
    private static final int VIEW_UPPAY = 3;
    private static final int VIEW_CARDPAY = 4;
    private static final int VIEW_SUCCESS = 5;//Pay for success
    private static final int VIEW_FAIL = 6;//Payment failure
    private static final int VIEW_BBPAY = 7;

    public static boolean isPayH5 = false;
    public static boolean isPayBoolean = false;
    // Payment type selection (2 Alipay, 20 WeChat, 4 UnionPay)
    private static int mPayBy = 0;

    public static boolean isSaveView = false;//Whether the view state was saved on a screen change
    public static int classTypeInt = 1001;//Panel shown after loading the balance: 1001 pay info, 1002 cash payment
    private static final int PT_ORDER = 1001;

    //Holds the context of this view
    private Context mContext;

    // An order object
    private OrderInfo mOrderInfo;

    private View ly_loading;

    private ProgressView vProgress;
    private WebView vWeb;
    private TextView tv_title_name;
    private ImageView title_close, tv_back;
    public Order_CouponView ly_payment_info;//Order coupon view
    public Order_PayWay ly_payment_cashPay;//View of the order payment method

    public TextView v_line_aliPay_bottom;
    public TextView v_line_weChat_bottom;

    private LinearLayout h5_pay;

    public static String mOrderNo = "";
    private boolean isStart = false;

    private boolean isPtbPay = false;//Whether to use wallet pay
    private double coinOffsetPrice = 0;

    public PublicBalanceResult publicBalanceResult;//Balance of the current user

    // Order listener (view callback click event)
    PublicOrderListener publicOrderListener;

    public interface PublicOrderListener {
        // Tell the Activity to close the view
        void publicOrderViewExit();

        //The order has been paid
        void publicOrderPaySuccess();

        void publicOrderViewSizeChange(boolean isFullscreen);

        // To notify the Activity of payment: "payBy" is the way to pay, "cashPayBy" the cash way used alongside the platform coin, "factPay" is the actual payment amount, "coinPayPrice" the price offset by the wallet
        void publicOrderApply(int payBy, int cashPayBy, int orderMoney, double factPay, double coinPayPrice);

        void publicCouponReady();
    }

    /**
     * To initialize the order view
     * @param context The context of this view
     * @param finfo Order information entities
     * @param l Order callback listener
     */
    public PublicOrderView(Context context, OrderInfo finfo, PublicOrderListener l) {
        super(context);

        mContext = context;
        publicOrderListener = l;
        mOrderInfo = finfo;

        doInitViewFromLayout();
        doInitListener();
        doInitDefaultEvent();
        // Runs after doInitDefaultEvent, so its choice of default pay way overrides the mPayBy = 2
        // set there. It needs ly_payment_cashPay, which the layout step creates.
        initPayMethod();
    }

    //  Initialize the order payment method
    private void initPayMethod() {
        // Set whether to open the Alipay
        boolean isOpenAli = "0".equals(SDK.getInstance().getIsCloseAlipay());
        ly_payment_cashPay.showAliPay(isOpenAli);
        // Set whether to open the WeChat
        boolean isOpenWeChat = "0".equals(SDK.getInstance().isCloseWx());
        ly_payment_cashPay.showWeChatPay(isOpenWeChat);

        // Default payment selection: Alipay if enabled, else WeChat
        if (isOpenAli) {
            ly_payment_cashPay.toggleAliTicker(true);
            // Pay way codes: 2 Alipay, 20 WeChat, 4 UnionPay. 0 means neither cash way is open.
            mPayBy = 2;
        } else if (isOpenWeChat) {
            mPayBy = 20;
            ly_payment_cashPay.toggleWeChatTicker(true);
        } else {
            mPayBy = 0;
        }

        // Union Pay is not offered
        ly_payment_cashPay.showUNPay(false);
    }

    public PublicOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PublicOrderView(Context context) {
        super(context);
    }

    /**
     *  Set the name of the default commodity, price information
     */
    private void doInitDefaultEvent() {
        // Set the commodity name
        ly_payment_info.setOrderName(mOrderInfo.getName());

        // Set the commodity price and the actual payment amount
        ly_payment_info.setOrderPrice(DecimalUtil.roundDownD2S(mOrderInfo.getMoney()));
        makeFactPayText(DecimalUtil.roundDownD2S(mOrderInfo.getMoney()));

        // initPayMethod runs after this and may replace this value.
        mPayBy = 2;// default payment mode is Alipay
        loadCoupon();

    }

    private void doInitViewFromLayout() {
        // Load the layout according to the current orientation
        int ori = getResources().getConfiguration().orientation;
        String file;

        // Any orientation other than portrait, including undefined, uses the landscape layout.
        if(ori==Configuration.ORIENTATION_PORTRAIT){
            file = "sdk_res/layout/public_order.xml";
        }else{
            file = "sdk_res/layout/public_order_land.xml";
        }

        RemoteLayoutInflater inflater = new RemoteLayoutInflater(mContext);
        // The same ids are looked up by file name in either layout, so both layout files must
        // define every id used below.
        View view = inflater.inflate(file, null);
        addView(view);

        vProgress = new ProgressView(getContext());

        tv_title_name = (TextView) view.findViewById(R1.getViewID(file, "title"));
        title_close = (ImageView) view.findViewById(R1.getViewID(file, "close"));
        title_close.setOnClickListener(this);

        tv_back = (ImageView) view.findViewById(R1.getViewID(file, "back"));
        ly_loading = view.findViewById(R1.getViewID(file, "loading_layer"));

        //Initialize the view, select the wallet platform coin payment
        ly_payment_info = (Order_CouponView) view.findViewById(R1.getViewID(file, "order1_layer"));
        ly_payment_info.setIsPublic(true);
        ly_payment_info.setConfigOrientation(ori);//Set the direction
        ly_payment_info.setCouponListener(new Order_CouponView.OnCouponListener() {
            @Override
            public void onBBTickClick() {
                // Dereferences publicBalanceResult, so this relies on the balance having loaded.
                // With a zero balance the switch cannot be turned on.
                if (publicBalanceResult.getPtb() > 0) {
                    isPtbPay = !isPtbPay;
                    setPTBText();
                }
            }

            @Override
            public void onSureButtonClick() {
                //If the required pay amount is 0 (deduction offsets amount is greater than or equal to payment amount), this skip the payment platform directly
                if (calcPayAmount() == 0) {
                    confirmToPayThisOrder();
                } else {
                    loadCashInfoLayout();
                    classTypeInt = 1002;
                }
            }

            @Override
            public void onCouponClick(View ct) {

            }
        });

        //Gets the third party payment selection
        ly_payment_cashPay = (Order_PayWay) view.findViewById(R1.getViewID(file, "order2_layer"));
        ly_payment_cashPay.setOnPayWayListener(new Order_PayWay.OnPayWayListener() {
            @Override
            public void onAliPayClick() {
                ly_payment_cashPay.toggleAliTicker(true);
                ly_payment_cashPay.toggleWeChatTicker(false);
                ly_payment_cashPay.toggleUNTicker(false);
                mPayBy = 2;
            }

            @Override
            public void onWeChatPayClick() {
                ly_payment_cashPay.toggleWeChatTicker(true);
                ly_payment_cashPay.toggleAliTicker(false);
                ly_payment_cashPay.toggleUNTicker(false);
                mPayBy = 20;
            }

            @Override
            public void onUNPayClick() {
                ly_payment_cashPay.toggleUNTicker(true);
                ly_payment_cashPay.toggleAliTicker(false);
                ly_payment_cashPay.toggleWeChatTicker(false);
                mPayBy = 4;
            }

            @Override
            public void onOKButtonClick() {
                confirmToPayThisOrder();
            }
        });

        //Lines of the payment platform options
        v_line_aliPay_bottom = (TextView) view.findViewById(R1.getViewID(file, "line1TextView"));
        v_line_weChat_bottom = (TextView) view.findViewById(R1.getViewID(file, "line2TextView"));

        // Initialize the parent layout
        h5_pay = (LinearLayout) view.findViewById(R1.getViewID(file, "h5_pay"));

        vWeb = (WebView) view.findViewById(R1.getViewID(file, "rs_web"));

        WebSettings webSettings = vWeb.getSettings();
        // JavaScript and DOM storage are on for the H5 pay pages shown in this WebView.
        webSettings.setJavaScriptEnabled(true);
        //Set up the WebView to support JS code pop-ups
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //Set the WebView layout algorithm
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //Enable the WebView DOM storage
        webSettings.setDomStorageEnabled(true);

        vWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isIntercepted;
                try {
                    isIntercepted = true;
                    // isStart is cleared on every navigation and set again only when a weixin:
                    // link is launched.
                    if (isStart) {
                        isStart = false;
                    }
                    // Returning true keeps the WebView from loading the URL. URLs containing this
                    // marker are consumed with nothing else done.
                    if (url.contains("come.zhiyu.xmrk:")) {
                        // Swallowed without loading
                    } else if (url.startsWith("weixin:")) {
                        try {
                            isStart = true;
                            isPayH5 = true;
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            ToastUtil.show("\u8bf7\u68c0\u67e5\u662f\u5426\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                        }
                    } else {
                        // Any other URL gets the default handling; an exception anywhere above
                        // falls back to it too.
                        isIntercepted = super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (Exception e) {
                    ToastUtil.show("\u8bf7\u68c0\u67e5\u662f\u5426\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    isIntercepted = super.shouldOverrideUrlLoading(view, url);
                }
                return isIntercepted;
            }
        });
    }


    //Query the status of order
    public void queryOrderStatus(boolean isAli) {
        // Alipay results are queried at once. Other pay ways keep the loading dialog up for 3 s
        // before the query.
        if (isAli) {
            unLock();
        } else {
            showLoading();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    unLock();
                }
            }, 3000);
        }
    }


    //Query the order and unlock the platform coin on failure
    private void unLock() {
        NewQueryOrderLoader rl = new NewQueryOrderLoader();
        rl.setParams(mOrderNo);
        rl.setOnLoaderListener(new OnLoaderListener() {
            @Override
            public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
                hideLoading();
                switch (reqCode) {
                    // Query order interface
                    case 10111: {
                        switch (rsCode) {
                            case 100: {
                                // Only order status "1" counts as paid. Any other status, a
                                // non-zero result code, or an rsCode other than 100 unlocks the
                                // platform coin and reports failure.
                                if (((OrderStatus) result).getResultCode() == 0) {
                                    String orderStatus = ((OrderStatus) result).getOrderStatus();
                                    if ("1".equals(orderStatus)) {
                                        //Show the success of view
                                        publicOrderListener.publicOrderPaySuccess();
                                    } else {
                                        if (publicBalanceResult != null) publicBalanceResult.getPtb();
                                        unLockPTB();
                                        ToastUtil.show("\u652f\u4ed8\u5931\u8d25");
                                    }

                                } else {
                                    //When a payment failure occurs, notify the server
                                    unLockPTB();
                                    ToastUtil.show("\u652f\u4ed8\u5931\u8d25");
                                }
                            }
                            break;
                            default: {
                                //When a payment failure occurs, notify the server
                                unLockPTB();
                                ToastUtil.show("\u652f\u4ed8\u5931\u8d25");
                            }
                            break;
                        }
                    }
                    break;
                }
            }

            @Override
            public void OnLoaderError(int reqCode, int rsCode, String msg) {
                // A load error unlocks the platform coin and shows the error; a cancel only hides
                // the dialog.
                hideLoading();
                Log.e("OnLoaderError", "OnLoaderError");
                unLockPTB();
                ToastUtil.show(msg);
            }

            @Override
            public void OnLoaderCancel(int reqCode) {
                hideLoading();
                Log.e("OnLoaderCancel", "OnLoaderCancel");
            }
        });
        rl.startLoad(10111);
    }


    /**
     * Unlock platform coin
     */
    private void unLockPTB() {
        NewUnlockPTBLoader rl = new NewUnlockPTBLoader();
        rl.setParams(mOrderNo);
        rl.setOnLoaderListener(new OnLoaderListener() {
            @Override
            public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
                // Unlock platform coin interface
                if (reqCode == 10112 && publicBalanceResult != null) {
                    publicBalanceResult.getPtb();
                }
            }

            @Override
            public void OnLoaderError(int reqCode, int rsCode, String msg) {
                Log.e("OnLoaderError", "OnLoaderError");
            }

            @Override
            public void OnLoaderCancel(int reqCode) {
                Log.e("OnLoaderCancel", "OnLoaderCancel");
            }
        });
        rl.startLoad(10112);
    }

    /**
     * show the h5 Pay view
     * @param h5PayURLStr  H5 pay web URL
     */
    public void showH5PayView(String h5PayURLStr) {
        // The dialog is hidden after a fixed 2 s, whether or not the page has finished loading.
        showLoading();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideLoading();
            }
        }, 2000);
        vWeb.loadUrl(h5PayURLStr);
    }

    // Initialize listener
    private void doInitListener() {
        tv_back.setOnClickListener(this);
    }

    public void loadCoupon() {
        loadUp();
        NewPublicBalanceLoader cLoader = new NewPublicBalanceLoader();
        cLoader.setParams("" + SDK.getInstance().getUserID(), SDK.getInstance().getmIsChairMan(), SDK.getInstance().getComefrom());
        cLoader.setOnLoaderListener(new OnLoaderListener() {
            @Override
            public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
                // A fresh view's balance load also resets the switch: it is on whenever the coin
                // balance is above 0. A view rebuilt after a screen change keeps its saved switch
                // while the balance is above 0.
                if (rsCode == 100 && result != null) {
                    publicBalanceResult = (PublicBalanceResult) result;
                    Log.e("PublicOrderView","\u5f53\u524d\u5269\u4f59\u7684\u5e73\u53f0\u5e01 = " + publicBalanceResult.getPtb());

                    boolean isPTBPayBool = false;
                    if (publicBalanceResult.getPtb() > 0) {//The platform coin greater than 0, the switch is open by default
                        isPTBPayBool = true;
                    } else {
                        isPTBPayBool = false;
                    }

                    // isSaveView is static and set by the old view's screenCutOut, so this branch
                    // runs only in a view rebuilt after a screen change. It is cleared on finish,
                    // error and cancel so that the next fresh view takes the default branch.
                    if (!isSaveView) {

                        //Set the default view
                        isPtbPay = isPTBPayBool;
                        ly_payment_info.toggleImage(isPTBPayBool);
                        //The offset is the platform coin value or the amount, whichever is smaller
                        if (publicBalanceResult.getPtb() > mOrderInfo.getMoney()) {
                            coinOffsetPrice = mOrderInfo.getMoney();
                        } else {
                            coinOffsetPrice = publicBalanceResult.getPtb();
                        }

                        ly_payment_info.setSpendCoin(true, ViewUtil.formatPrice(coinOffsetPrice));
                        ly_payment_info.setCoinBalance(String.valueOf(coinOffsetPrice));

                        updateView();

                        // classTypeInt is static, so the panel chosen before a screen change (1002
                        // after the sure button left an amount to pay) is reopened here, once the
                        // offset is set. Pressing back or closing the view resets it to 1001.
                        if (classTypeInt == 1002) {
                            loadCashInfoLayout();
                        } else {
                            loadPayInfoLayout();
                        }
                    } else {

                        if (classTypeInt == 1002) {
                            loadCashInfoLayout();
                        } else {
                            loadPayInfoLayout();
                        }

                        //Set the default view
                        ly_payment_info.toggleImage(isPtbPay);

                        isPtbPay = isPtbPay && isPTBPayBool;
                        ly_payment_info.setSpendCoin(true, ViewUtil.formatPrice(coinOffsetPrice));
                        ly_payment_info.setCoinBalance(String.valueOf(coinOffsetPrice));

                        setPTBText();
                    }
                    isSaveView = false;
                } else {
                    // On a non-100 code the result is shown as the message text.
                    // publicBalanceResult stays null, so back then closes the view directly.
                    ToastUtil.show((CharSequence) result);
                    loadCashInfoLayout();
                }
            }

            @Override
            public void OnLoaderError(int reqCode, int rsCode, String msg) {
                isSaveView = false;
                ToastUtil.show(msg);
                loadCashInfoLayout();
            }

            @Override
            public void OnLoaderCancel(int reqCode) {
                isSaveView = false;
                loadCashInfoLayout();
            }
        });
        cLoader.startLoad(10202);
    }

    // Load wallet center control panel layout

    private void loadPayInfoLayout() {
        tv_title_name.setText("\u652f\u4ed8\u4e2d\u5fc3");
        title_close.setVisibility(View.VISIBLE);

        //  The view displays a configuration
        ly_payment_info.setVisibility(View.VISIBLE);
        ly_payment_cashPay.setVisibility(View.GONE);
        ly_loading.setVisibility(View.GONE);
    }

    // Load cash payment way controller
    private void loadCashInfoLayout() {
        tv_title_name.setText("\u652f\u4ed8\u65b9\u5f0f");
        title_close.setVisibility(View.GONE);

        ly_loading.setVisibility(View.GONE);

        // For pay way 4 or 0 the tickers are left as they are.
        if (mPayBy == 2) {
            // Set Alipay as the default payment
            ly_payment_cashPay.toggleAliTicker(true);
            ly_payment_cashPay.toggleWeChatTicker(false);
            ly_payment_cashPay.toggleUNTicker(false);
        } else if (mPayBy == 20) {
            // Set WeChat as the default payment
            ly_payment_cashPay.toggleAliTicker(false);
            ly_payment_cashPay.toggleWeChatTicker(true);
            ly_payment_cashPay.toggleUNTicker(false);
        }

        //  The view displays a configuration
        ly_payment_info.setVisibility(View.GONE);
        ly_payment_cashPay.setVisibility(View.VISIBLE);

        //  Show Order amount and color change
        String payPrice = "￥".concat(DecimalUtil.halfUp2Bit0(calcPayAmount()));
        SpannableString strPayPrice = new SpannableString(payPrice);
        ForegroundColorSpan mColor = new ForegroundColorSpan(Color.parseColor("#FFFF4757"));
        strPayPrice.setSpan(mColor, 0, payPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ly_payment_cashPay.setOrderAmount(strPayPrice);
    }

    // Load data loading status

    private void loadUp() {
        // Shown until the balance request finishes, errors or is cancelled; each of those paths
        // swaps in a panel.
        ly_loading.setVisibility(View.VISIBLE);
        ly_payment_info.setVisibility(View.GONE);
        ly_payment_cashPay.setVisibility(View.GONE);
    }

    /**
     * To show payment form loading dialog
     */
    public void showLoading() {
        if(vProgress != null && !vProgress.isShowing()){
            vProgress.show();
        }
    }

    /**
     * To hide the payment form loading dialog
     */
    public void hideLoading() {
        // The dismiss is skipped once the Activity is finishing.
        if (isValidContext(mContext) && vProgress != null && vProgress.isShowing()){
            vProgress.dismiss();
        }
    }

    /**
     * Whether the context is an Activity that is not finishing
     *
     * @param context
     * @return
     */
    private boolean isValidContext(Context context) {
        // The cast requires the view's context to be an Activity; any other Context throws
        // ClassCastException.
        Activity act = ((Activity) context);
        return act != null && !act.isFinishing();
    }

    //Calculate the required pay amount
    public double calcPayAmount() {
        // Has a side effect: when the coin offset covers the whole price, the result is clamped to
        // exactly 0 and coinOffsetPrice is reset to the order money, with both labels repainted.
        // Callers test the result with == 0, so this clamp is what makes a fully covered order
        // compare equal. Example: money 10, offset 10 gives 0 and the offset stays 10.
        double payToServer = mOrderInfo.getMoney();

        if (isPtbPay) {// Payment of tick
            payToServer -= coinOffsetPrice;

            if (payToServer <= 0 ) {
                payToServer = 0;
                //The maximum offset to the amount of payment
                coinOffsetPrice = mOrderInfo.getMoney();
                ly_payment_info.setSpendCoin(true, ViewUtil.formatPrice(coinOffsetPrice));
                ly_payment_info.setCoinBalance(ViewUtil.formatPrice(coinOffsetPrice));
            }
        }
        return payToServer;
    }

    //Set the text
    private void setPTBText() {
        // The offset is min(balance, money) while the switch is on and 0 while it is off.
        if (publicBalanceResult != null) {
            if (isPtbPay) {
                if (publicBalanceResult.getPtb() > mOrderInfo.getMoney()) {
                    coinOffsetPrice = mOrderInfo.getMoney();
                } else {
                    coinOffsetPrice = publicBalanceResult.getPtb();
                }
            } else {
                coinOffsetPrice = 0;
            }
            ly_payment_info.setSpendCoin(true, ViewUtil.formatPrice(coinOffsetPrice));
            ly_payment_info.setCoinBalance(String.valueOf(coinOffsetPrice));
            updateView();
        }
    }

    //Repaint the amounts after the switch changes
    public void updateView() {
        // Does nothing until the balance has loaded. With the switch off, the offset is zeroed
        // before the amount is recomputed.
        if (publicBalanceResult != null) {

            if (isPtbPay) {
                publicBalanceResult.getPtb();
            } else {
                coinOffsetPrice = 0;
                ly_payment_info.setSpendCoin(true, "0");
                ly_payment_info.setCoinBalance("0");
            }

            ly_payment_info.toggleImage(isPtbPay);
            double total = calcPayAmount();

            makeFactPayText(ViewUtil.formatPrice(total));
        }
    }

    //Show the actual payment amount
    private void makeFactPayText(String s) {
        ly_payment_info.setFactPay(s);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_back) {
            classTypeInt = PT_ORDER;
            if (publicBalanceResult != null) {
                // From the cash panel, back returns to the coupon panel. From the coupon panel, or
                // before the balance loads, it closes the view and resets the pay way to Alipay.
                if (ly_payment_cashPay.getVisibility() == View.VISIBLE) {
                    tv_title_name.setText("\u652f\u4ed8\u4e2d\u5fc3");
                    ly_payment_info.setVisibility(View.VISIBLE);
                    ly_payment_cashPay.setVisibility(View.GONE);
                    title_close.setVisibility(View.VISIBLE);
                } else {
                    mPayBy = 2;
                    dismiss();
                }
            } else {
                mPayBy = 2;
                dismiss();
            }
        }
        if (v == title_close) {
            dismiss();
        }
    }

    //To confirm the submission orders
    private void confirmToPayThisOrder() {
        // calcPayAmount is called more than once here and may rewrite coinOffsetPrice, so
        // coinOffsetPrice is read after it. With the coin on, the pay type is 12; the cash way is
        // 0 when the coin covers everything, otherwise the chosen mPayBy. A fully covered order is
        // applied only once the balance has loaded.
        if (isPtbPay) {
            // Pay type 12 uses the platform coin; the cash pay way is passed when a remainder is left
            if (calcPayAmount() == 0) {
                if (publicBalanceResult != null) {
                    publicOrderListener.publicOrderApply(12, 0, mOrderInfo.getMoney(), calcPayAmount(), coinOffsetPrice);
                }
            } else {
                publicOrderListener.publicOrderApply(12, mPayBy, mOrderInfo.getMoney(), calcPayAmount(), coinOffsetPrice);
            }
        } else {
            publicOrderListener.publicOrderApply(mPayBy, 0, mOrderInfo.getMoney(), calcPayAmount(), coinOffsetPrice);
        }
    }

    /**
     * Closing is left to the listener; this view does not remove itself.
     */
    public void dismiss() {
        classTypeInt = PT_ORDER;
        if (publicOrderListener != null) {
            publicOrderListener.publicOrderViewExit();
        }
    }

    @Override
    public void screenCutOut(Bundle outBundle) {
        // Only saves when isWJB() is true; otherwise the rebuilt view starts from the bundle
        // defaults in screenCutIn.
        if (SDK.getInstance().isWJB()) {
            outBundle.putInt("payType", mPayBy);
            outBundle.putBoolean("isPtbPay", isPtbPay);
            outBundle.putDouble("coinPayPrice", coinOffsetPrice);
            isSaveView = true;
        }
    }

    @Override
    public void screenCutIn(Bundle inBundle) {

        // The tickers follow the mPayBy left by this view's constructor; the saved pay type is
        // read only afterwards, so it shows up the next time loadCashInfoLayout sets the tickers.
        if (mPayBy == 2) {
            // Set Alipay as the default payment
            ly_payment_cashPay.toggleAliTicker(true);
            ly_payment_cashPay.toggleWeChatTicker(false);
            ly_payment_cashPay.toggleUNTicker(false);
        } else if (mPayBy == 20) {
            // Set WeChat as the default payment
            ly_payment_cashPay.toggleAliTicker(false);
            ly_payment_cashPay.toggleWeChatTicker(true);
            ly_payment_cashPay.toggleUNTicker(false);
        }
        // The defaults (2, false, 0) apply when screenCutOut saved nothing, which happens whenever
        // isWJB() is false.
        mPayBy = inBundle.getInt("payType", 2);
        isPtbPay = inBundle.getBoolean("isPtbPay", false);
        coinOffsetPrice = inBundle.getDouble("coinPayPrice", 0);
    }

    class JavaScriptInterface {
        @JavascriptInterface
        public void closeFolat() {
            dismiss();
        }
    }


}
