/*
 * Acts as the single entry point through which a host game initializes the SDK, opens its login,
 * account-switch, phone-binding and payment screens, and gets results back. init stores the
 * Activity and sets up the helper utilities. Once the permission check passes (at once below API
 * 23, otherwise from the grant callback), startTheWord reads the config, opens the login database,
 * creates the floating window and fetches the customer-service and payment switches. Each public
 * entry point checks state, records the mode or pending order, and starts SDKActivity with an
 * "ACTION" extra. Results return through postLoginResult and postOrderResult, which post to
 * mHandler, so user fields and listener callbacks are updated on that handler's looper.
 */
package com.tallevel.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.reyun.sdk.ReYunTrack;
import com.tallevel.sdk.entity.OrderInfo;
import com.tallevel.sdk.entity.RoleInfo;
import com.tallevel.sdk.entity.SDKOrderResult;
import com.tallevel.sdk.loader.CustomServiceLoader;
import com.tallevel.sdk.loader.OnLoaderListener;
import com.tallevel.sdk.model.LoginModel;
import com.tallevel.sdk.utils.DrawUtil;
import com.tallevel.sdk.utils.KeyBoardUtil;
import com.tallevel.sdk.utils.OrderNoUtil;
import com.tallevel.sdk.utils.PermissionManager;
import com.tallevel.sdk.utils.PhoneInfo;
import com.tallevel.sdk.utils.PhoneUtil;
import com.tallevel.sdk.utils.ReyunUtil;
import com.tallevel.sdk.utils.SDCardUtil;
import com.tallevel.sdk.utils.SharedFileDataUtils;
import com.tallevel.sdk.utils.ToastUtil;
import com.tallevel.sdk.utils.ViewUtil;
import com.tallevel.sdk.view.LoginView;
import com.tallevel.sdk.view.floatwindow.FloatWindow;
import com.tallevel.sdk.view.floatwindow.OnFloatButtonClickListener;

import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

 /** 
  * SDK类  
  */  
public class SDK {
	/** 横屏模式 */
	public static final int ORIENTATION_LANDSCAPE = 1;	
	/** 竖屏模式 */
	public static final int ORIENTATION_PORTRAIT = 0;
    /** 单例实例 */
	private static SDK sInstance;
	/** Context弱引用 */
	private WeakReference<Context> contextProxy;
	/** 当前Activity */
	public static Activity context;
	/** 客服url */
	private static String CUSTORMER_SERVICE_URL;
	/** SDK回调监听器 */
	public static OnSDKListener mListener = null;
	/**真名注册标示*/
	private String mRegType = "0";
	/**是否是霸屏*/
	private String mIsChairMan = "0";
	/**站长来源*/
    private String mComefrom;
    /**来源类型*/
    private String mComefromType;
    /**渠道编号*/
    private String mChannel;
    /**渠道类型*/
    private String mChannelType;

    /**是否显示客服入口*/
	private static boolean isShowCustomerButton = false;
	private static boolean isShowFlowBar;	
	boolean initFloatWindowComplete;
	// 中间件灵活控制浮标显示
	private boolean mFloatSwitcherOn; 
	/**
	 * Created in launchService during startTheWord and null before then, which is why every use
	 * checks it first.
	 */
	private FlowWindowAgent floatWindow;	
	/**
	 * Filled by the login handler from the "USER_TOKEN" entry, which postLoginResult sets from its
	 * sessionID argument.
	 */
	private String mToken;	
	private String mReyunKey;
	/**
	 * initProp normalizes this to "1" or "0"; the tracking SDK is started and stopped only when it
	 * is "0".
	 */
	private String isReYun;
	/**
	 * "1" means the method is closed; set from the server switch in getAlipaySwitch or from the
	 * config file in getPayWay.
	 */
	private String isCloseAlipay;
	private String isCloseWx;
	private String fcSwitchShowLoginView;
	private String mUserName;
	private String mUserImg;
	/**
	 * 0 means no user is logged in; checkSDKStatus and the floating user-center click test for
	 * this, and logout resets it to 0.
	 */
	private int mUserID;//获取的用户ID	
	private String mSID;
	private PermissionManager pmsManager;
	
	/**
	 * Values for mOrderStatus; postOrderResult compares against NONE and CANCEL, and
	 * setmOrderStatus accepts any of them.
	 */
	static final int ORDER_STATUS_NONE = 0;
	static final int ORDER_STATUS_APPLY_TO_PLUGIN = 1;
	static final int ORDER_STATUS_FINISH = 2;
	static final int ORDER_STATUS_CANCEL = 3;
	
	/**
	 * Message codes dispatched by mHandler; order codes and login codes sit in separate ranges
	 * within the one switch.
	 */
	private final int HANDLER_ORDER_APPLY = 1;
	private final int HANDLER_ORDER_CANCEL = 2;
	private final int HANDLER_ORDER_FINISH = 3;
	
	private final int HANDLER_LOGIN_FINISH = 10;
	private final int HANDLER_LOGIN_CANCEL = 11;

	/**
	 * Set only when startTheWord runs, so until permissions are granted on API 23+ the entry
	 * points return 901 (or -1 for payment).
	 */
	private boolean isInitFinished = false;
	/**
	 * True only while a non-public-version order is in flight; checkSDKStatus returns 810 while it
	 * is set, and finishing, cancelling, orderFinish, startTheWord and releaseAllResources clear
	 * it.
	 */
	private boolean isPending = false;
	/**
	 * initProp sets this to the inverse of isWJB; it chooses the login view type and which payment
	 * flow order takes.
	 */
	private boolean publicVersion; // 公版本
    private boolean isVisitor;
	/**
	 * The order most recently built by publicPay or order; the cancel and finish handling read its
	 * order number and extension field.
	 */
	private OrderInfo mPendingOrder;	
	private SDKOrderResult mOrderRS = null;
	private int mOrderStatus = ORDER_STATUS_NONE;
	private boolean isWJB = false;
	private boolean isShowFIcon = true;
	
    private SDK() {
    }

	/**
	 * Creates the one instance lazily; synchronized so two threads calling at the same time cannot
	 * each build an instance with its own mHandler.
	 */
	public synchronized static SDK getInstance() {
		if (sInstance == null) {
			sInstance = new SDK();
		}
		return sInstance;
    }

	/**
	 * Reports cancellation of the order built by the last publicPay or order call, without
	 * changing mOrderStatus or isPending.
	 */
	public void closeOrderView(){ 
    	if (SDK.getInstance().mListener != null) {
    		SDK.getInstance().mListener.OnOrderCancel(SDK.getInstance().mPendingOrder.getOrderNo());			
		}	
    }
    
    public void closeLoginView(){ 
   		if (SDK.getInstance().mListener != null) {
   			SDK.getInstance().mListener.OnLoginCancel();			
		}	
    }

    /** SDK初始化 */
    public void init(Activity context) {
		// Stored before anything else because launchService checks SDK.context and the
		// payment-switch fallback reads it as its Context.
		SDK.context = context;
		SDK.getInstance().initAllUtils(context);
		// Below API 23 the check returns true and setup runs now; on 23+ it returns false and
		// startTheWord runs later from the grant callback.
		if (SDK.getInstance().requestAPI23Permission(context)) {
			SDK.getInstance().startTheWord(context);
		}
    }
	
    /** 获取Listener */
    OnSDKListener getListener(){
    	return mListener;
    }
    
    /**
     * Order matters: the weak context must be set before initProp reads getContext, and initProp
     * must run before getCustomerService (whose launchService reads mFloatSwitcherOn) and before
     * tracking starts with mReyunKey and isReYun.
     */
    private void startTheWord(Activity context){
    	SDK.getInstance().updateContext(context);
    	isPending = false;
    	isInitFinished = true;
		PhoneInfo.init(context);//获取手机信息
		initProp();//初始化配置
		LoginModel.updateOrCreateLoginDB(SDK.getInstance().getContext()); // 更新或创建数据库，读取参数表
		
        /** 数据来源于服务器 */
        SDK.getInstance().getCustomerService();
        
        /** 支付开关来源于服务器，失败时读取本地配置文件 */
        SDK.getInstance().getAlipaySwitch();
        
    	// Same "0" test that releaseAllResources uses to stop tracking, so start and stop stay
    	// paired.
    	if("0".equals(SDK.getInstance().getIsReYun())){
    		ReYunTrack.initWithKeyAndChannelId(context,SDK.getInstance().mReyunKey, ReyunUtil.getChannelId());//热云   
    	}
    }
    
    /**
     * Builds the floating window, then loads customer-service settings asynchronously; the result
     * only toggles the welfare button and sets the URL that onWelfareClick passes on.
     */
    private void getCustomerService() {
    	
    	launchService(SDK.context);

		// 获取客服信息
		CustomServiceLoader loader = new CustomServiceLoader();
		loader.setOnLoaderListener(new OnLoaderListener() {			
			@Override
			public void OnLoaderFinish(int reqCode, int rsCode, Object Result) {
				if (Result instanceof JSONObject) {
					JSONObject jo = (JSONObject) Result;
					// For example {"status":"1","url":"..."} shows the button; any other status
					// hides it, while the url is still stored (optString gives "" when it is
					// absent).
					isShowCustomerButton = TextUtils.equals(jo.optString("status"), "1");
					CUSTORMER_SERVICE_URL = jo.optString("url");
					if (floatWindow != null) {
						floatWindow.showWelfareButton(isShowCustomerButton);
					}
				}
			}

			@Override
			public void OnLoaderError(int reqCode, int rsCode, String errInfo) {
				isShowCustomerButton = false;
				if (floatWindow != null) {
					floatWindow.showWelfareButton(isShowCustomerButton);
				}
			}

			@Override
			public void OnLoaderCancel(int reqCode) {
				isShowCustomerButton = false;
				if (floatWindow != null) {
					floatWindow.showWelfareButton(isShowCustomerButton);
				}
			}
		});
		loader.startLoad(2222);
    }
    
    /**
     * The server result is two flags joined by "_", the first for Alipay and the second for
     * WeChat, where "1" means open, so each stored close flag is the inverse. For example "1_0"
     * gives isCloseAlipay "0" and isCloseWx "1". An error is routed to the cancel path, which
     * falls back to the local config.
     */
    private void getAlipaySwitch() {
			LoginModel.requestPaySwitch(new OnLoaderListener() {
				public void OnLoaderFinish(int reqCode, int rsCode, Object Result) {
					String p = (String) Result;
					String k[] = p.split("_");
					if("1".equals(k[0])){
						isCloseAlipay = "0";
					}
					else{
						isCloseAlipay = "1";
					}
					if("1".equals(k[1])){
						isCloseWx = "0";
					}
					else{
						isCloseWx = "1";
					}
				}

				public void OnLoaderError(int reqCode, int rsCode, String errInfo) {
					OnLoaderCancel(reqCode);
				}

				public void OnLoaderCancel(int reqCode) {
					// Reads the same config file as initProp, using the static Activity as the
					// Context.
					Properties pro = SharedFileDataUtils.readProperties(SDK.this.context, "sdk_res/config.properties");
					getPayWay(pro);
				}
			});
    }
    
    /**
     * The listener's clicks open SDKActivity with the "ucenter" or "customer" action, or switch
     * accounts; after wiring it, the window is hidden unless every visibility condition holds.
     */
    private void launchService(final Activity context) {
        /** 悬浮窗不依赖于SDK初始化，当前控件显示的Activity即传入的Context */
        floatWindow = new FlowWindowAgent(context);
        floatWindow.setFloatClickListener(new OnFloatButtonClickListener() {
			@Override
			public void onUserCenterClick() {
				// A user ID of 0 means nobody is logged in, so the user center is not opened.
				if(SDK.getInstance().getUserID() == 0){
    				ToastUtil.show("用户尚未登录");
    			}
    			else{
    				/** 点击事件时，关闭SDKActivity */
    				if (SDKActivity.meSDKActivity != null) {    					
    					// Closes any SDKActivity that is open before starting a new one, so two
    					// SDK screens are not stacked.
    					SDKActivity.meSDKActivity.finish();
    				}
    				Intent intent = new Intent();
    				intent.setClass(context, SDKActivity.class);
    				intent.putExtra("ACTION", "ucenter");
    				intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
    				context.startActivity(intent);
    			}
			}
		        
	        @Override
	        public void onChangedAccountClick() {
				/** 点击事件时，关闭SDKActivity */
				if (SDKActivity.meSDKActivity != null) {    					
					SDKActivity.meSDKActivity.finish();
				}
				// When fcSwitchShowLoginView is "1" no login screen is opened here and only
				// onToggleAccount fires; otherwise changeAccount is passed null, which keeps the
				// current listener.
				if (!"1".equals(SDK.getInstance().getFcSwitchShowLoginView())) {
					SDK.getInstance().changeAccount(SDK.getInstance().getContext(), null);
				}
				/**切换账号回调*/
				if(SDK.getInstance().getListener() != null) {
					SDK.getInstance().getListener().onToggleAccount();;
				}
			}
	    			
	        @Override
	        public void onWelfareClick() {
	        	/** 点击事件时，关闭SDKActivity */
				if (SDKActivity.meSDKActivity != null) {    					
					SDKActivity.meSDKActivity.finish();
				}
				Intent intent = new Intent();
				intent.setClass(context, SDKActivity.class);
				intent.putExtra("ACTION", "customer");
				intent.putExtra("url", CUSTORMER_SERVICE_URL);
				intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
	        }
	    });
		
		/** 获取用户手动是否开启游戏浮标 */
		boolean isUserSwitchOnFloat = SharedFileDataUtils.readFloatWindowVisible();

		// Hidden if no Activity is stored, the config FloatSwitcher is off, or the user turned the
		// float off; otherwise it is left as constructed.
		if(SDK.context==null || !mFloatSwitcherOn || !isUserSwitchOnFloat){
			/** 隐藏悬浮框 */
			SDK.getInstance().controlFloatManually(false);
		}	
    }
    
    /**
     * Returns true only below API 23. On 23+ it returns false, and startTheWord runs only from
     * granted(); after reject or neverShow the SDK stays uninitialized, so the entry points keep
     * returning 901.
     */
    private boolean requestAPI23Permission(final Activity context){
    	boolean hasPermission = false;
    	if (Build.VERSION.SDK_INT >= 23) {
    		// Kept in a field so onRequestPermissionsResult can forward the system's answer to it.
    		pmsManager = PermissionManager.init(context);
			pmsManager.permissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			pmsManager.request(new PermissionManager.CallBack() {
				@Override
				public void granted() {
					SDK.this.startTheWord(context);
				}
				@Override
				public void reject() {
					
				}
				@Override
				public void neverShow() {
					
				}
			});
		}else {
			hasPermission = true;
		}
    	return hasPermission;
    }
    
    /** 初始化工具类 */
    private void initAllUtils(Context context) {
    	// A null context skips every helper setup without reporting an error.
    	if (context != null) {
    		/** SharedPrefrence工具初始化 */
    		SharedFileDataUtils.initContext(context);
    		/** 弹框工具初始化 */
			ToastUtil.initContext(context);
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        	PhoneUtil.initContext(context);	
        	DrawUtil.resetDensity(context);
        	SDCardUtil.initContext(context);
        	ViewUtil.init(context);  	
    	} 
    }

	/** 初始化配置文件 */
	private void initProp() {
		// Reads through the weak reference, so startTheWord must call updateContext first; a null
		// result skips all config reading.
		Context mContext = SDK.this.getContext();
		if (mContext != null) {
			// 读取渠道配置
			Properties confPro = SharedFileDataUtils.readProperties(mContext, "sdk_res/config.properties");
			if (confPro != null) {
				mChannelType = confPro.getProperty("ChannelType");
				mComefrom = confPro.getProperty("ComeFrom");
				mComefromType = confPro.getProperty("ComeFromType");
				String floatSwitcher = confPro.getProperty("FloatSwitcher");
				// Any casing of "true" turns the switch on; a missing key leaves it off.
				mFloatSwitcherOn = "true".equalsIgnoreCase(floatSwitcher);
				// The channel comes from OrderNoUtil first; ChannelCode in the config is used only
				// when that returns null, and "" when both are null.
				mChannel = OrderNoUtil.getChannel(mContext);
				String isFromZhiYu = confPro.getProperty("IsFromZhiYu");
				// Only an exact "1" makes this a WJB build, and publicVersion false; a missing or
				// other value gives the public version.
				isWJB = (isFromZhiYu != null && isFromZhiYu.equals("1"));
                publicVersion = ! isWJB;
                mReyunKey = confPro.getProperty("ReyunKey");
                if(TextUtils.isEmpty(mReyunKey)){
                	mReyunKey = "YOUR_REYUN_APP_KEY";
                }
				isReYun = confPro.getProperty("IsReYun");
        		// Normalizes to exactly "1" or "0": for example "1" stays "1", while "yes" or a
        		// missing key becomes "0". The next block treats fcSwitchShowLoginView the same
        		// way.
        		if(isReYun == null){
        			isReYun = "0";
        		}
        		else if("1".equals(isReYun)){
        			isReYun = "1";
        		}
        		else{
        			isReYun = "0";
        		}
    			fcSwitchShowLoginView = confPro.getProperty("fcSwitchShowLoginView");
        		if(fcSwitchShowLoginView == null){
        			fcSwitchShowLoginView = "0";
        		}
        		else if("1".equals(fcSwitchShowLoginView)){
        			fcSwitchShowLoginView = "1";
        		}
        		else{
        			fcSwitchShowLoginView = "0";
        		}
        		if(mChannel == null){
        			mChannel = confPro.getProperty("ChannelCode");
        			if(mChannel == null){
        				mChannel = "";
        			}
        		}
			}
		}
	}
    
    /**
     * Local fallback for the payment switches, using the same normalization: only an exact "1"
     * closes a method, so missing keys leave both Alipay and WeChat open.
     */
    private void getPayWay(Properties pro) {
		isCloseWx = pro.getProperty("IsCloseWx");
		if(isCloseWx == null){
			isCloseWx = "0";
		}
		else if("1".equals(isCloseWx)){
			isCloseWx = "1";
		}
		else{
			isCloseWx = "0";
		}
		isCloseAlipay = pro.getProperty("IsCloseAlipay");
		if(isCloseAlipay == null){
			isCloseAlipay = "0";
		}
		else if("1".equals(isCloseAlipay)){
			isCloseAlipay = "1";
		}
		else{
			isCloseAlipay = "0";
		}
	}
    
    /** SDK版本号 */
    public String getVersion() {
    	return "V2.7.3";
    }

    /** 释放所有内存资源 */
    public void releaseAllResources() {
    	isPending = false;
    	LoginModel.closeDatabase();
		/* 热云结束 */
    	if("0".equals(SDK.getInstance().getIsReYun())){
    		ReYunTrack.exitSdk();
    	}
    	/** 关闭悬浮框 */
		FloatWindow instance = floatWindow;
		if (instance != null) {
			instance.onDestroy();
		}
    }
    
//	获取用户ID
    public int getUserID(){
    	return mUserID;
    }
    
//	获取登陆SID
    public String getSID(){
    	return mSID;
    }
    
    /**获取登陆的名字*/
    public String getUserName(){
    	return mUserName;
    }    
    
    /**获取登陆方式，0：名字登陆，1：真名登陆，用来判断是否弹出真名验证界面*/
    public String getRegType(){
		return mRegType;
	}
    
   //用户头像链接
    public String getmUserImg() {
		return mUserImg;
	}
	public void setmUserImg(String mUserImg) {
		this.mUserImg = mUserImg;
	}
	
	 //是否是霸屏1是霸屏0是非霸屏
    public String getmIsChairMan() {
		return mIsChairMan;
	}
	public void setmIsChairMan(String mIsChairMan) {
		this.mIsChairMan = mIsChairMan;
	}
    
    /** 获取站长来源 */
    public String getComefrom() {
		return mComefrom;
	}

    /** 获取来源类型 */
	public String getComefromType() {
		return mComefromType;
	}

	/** 获取渠道编号 */
	public String getChannel() {
		return mChannel;
	}
	
	/** 获取渠道类型 */
	public String getChannelType() {
		return mChannelType;
	}
      
	public SDKOrderResult getSDKOrderResult() {
		return mOrderRS;
	}

	public void setSDKOrderResult( SDKOrderResult SDKOrderResult) {
		this.mOrderRS = SDKOrderResult;
	}
	
	/**获取订单接口的状态*/
	public int getmOrderStatus() {
		return mOrderStatus;
	}
	public void setmOrderStatus(int mOrderStatus) {
		this.mOrderStatus = mOrderStatus;
	}
	
	/** 温监办板本标识 */
	public boolean isWJB() {
		return isWJB;
	}
	
	/**微信支付是否关闭*/
	public String isCloseWx() {
		return isCloseWx;
	}
	public void setCloseWx(String isCloseWx) {
		this.isCloseWx = isCloseWx;
	}
	
	/**支付宝支付是否关闭*/
	public String getIsCloseAlipay() {
		return isCloseAlipay;
	}
	public void setIsCloseAlipay(String isCloseAlipay) {
		this.isCloseAlipay = isCloseAlipay;
	}
	
	/**是否显示切换,登陆界面，1显示，0不显示*/
	public String getFcSwitchShowLoginView() {
		return fcSwitchShowLoginView;
	}
	public void setFcSwitchShowLoginView(String fcSwitchShowLoginView) {
		this.fcSwitchShowLoginView = fcSwitchShowLoginView;
	}
	
	public boolean isShowFIcon() {
		return isShowFIcon;
	}
	
	public String code2Msg(int code){
		return Constants.getMsg(code);
	}
	
	public OrderInfo getPendingOrder() {
		return mPendingOrder;
	}
	
	/** 公版本 */
	public boolean isPublicVersion() {
		return publicVersion;
	}
	
	public void setPublicVersion(boolean publicVersion) {
		this.publicVersion = publicVersion;
	}
	
	public boolean isVisitor() {
		return isVisitor;
	}
	
	public void setVisitor(boolean isVisitor) {
		this.isVisitor = isVisitor;
	}

	/** 热云是否打开 */
	public String getIsReYun() {
		return isReYun;
	}

	public void setIsReYun(String isReYun) {
		this.isReYun = isReYun;
	}
	
	public String getmSID() {
		return mSID;
	}
	
	public void setmSID(String sid){
		mSID = sid;
	}
	
	/** token */
	public String getmToken(){
		return mToken;
	}
	
	public void setmToken(String mToken){
		this.mToken = mToken;
	}
	
    /**
     * 登录接口
     *
     * @param ctx
     * @param listener
     * @return
     */
	public int login(Activity ctx, OnSDKListener listener) {
		SDK.context = ctx;
		if (KeyBoardUtil.isFastDoubleClick()) {
			return -1;
		}
		
		if (!isInitFinished) {
			return 901;
		}		
		
		SDK.this.updateContext(ctx);

		// A null listener keeps the one registered earlier instead of clearing it.
		if (listener != null) {
			mListener = listener;
		}

		Intent intent = new Intent();
		intent.setClass(ctx, SDKActivity.class);
		if(publicVersion){
			LoginView.classTypeInt = 1005;
		}
		else{
			LoginView.classTypeInt = 1000;
		}
		intent.putExtra("ACTION", "login");
		ctx.startActivity(intent);		

		return 100;
	}
	
	 /**
     * 绑定手机
     *
     * @param ctx
     * @param listener
     * @return
     */
	public int toBindPhone(Activity ctx, OnSDKListener listener){
		if (KeyBoardUtil.isFastDoubleClick()) {
			return -1;
		}
		
		if (!isInitFinished) {
			return 901;
		}		
		
		SDK.this.updateContext(ctx);

		if (listener != null) {
			mListener = listener;
		}

		Intent intent = new Intent();
		intent.setClass(ctx, SDKActivity.class);
		if(publicVersion){
			LoginView.classTypeInt = 1001;
		}
		else{
			LoginView.classTypeInt = 1004;
			LoginView.toVisitorBind2QuickView2 = true;
		}
		intent.putExtra("ACTION", "login");
		ctx.startActivity(intent);		

		return 100;	
	}
	
    /**
     * Same gating and return codes as login, opening SDKActivity with the "test" action.
     */
    public int test(Activity c, OnSDKListener listener) {
    	SDK.context = c;
		if (KeyBoardUtil.isFastDoubleClick()) {
			return -1;
		}
		
		if (!isInitFinished) {
			return 901;
		}		

		SDK.this.updateContext(c);

		if (listener != null) {
			mListener = listener;
		}

		Intent intent = new Intent();
		intent.setClass(c, SDKActivity.class);

		intent.putExtra("ACTION", "test");
		c.startActivity(intent);

		return 100;
    }
    
    /**
	 * 公版充值入口
	 * 
	 * @param c
     *            Context表示的是获得的上下文
	 * @param extOderNo
	 *            外部订单号，如果为空，内部自动生成订单号
	 * @param gameName
	 *            游戏名称
	 * @param name
	 *            商品名称
	 * @param amount
	 *            金额（整数）
	 * @param extData
	 *            扩展字段，比如角色ID，服务器名称，将游戏名称和扩展字段回传返回给游戏
	 * @param listener
	 *            监听器，相关参数：回调OnOrderApply为充值申请成功，回调OnOrderFinish为充值交易成功
	 * @return	返回码
	 */
    public int publicPay(Activity c, String extOderNo, String gameName, String name, int amount, String extData, OnSDKListener listener) {
    	if (KeyBoardUtil.isFastDoubleClick() || !isInitFinished) {
			return -1;
		}
    	
		int ret = checkSDKStatus();
		if(ret != 0) {
			return ret;
		}
		
		if(amount <= 0) {
			return 801;
		}
		if (extOderNo == null) {
			extOderNo = OrderNoUtil.genOrderNo();
		} 
		// The anchors make find() match the whole string. For example "A1B2C3D4" (8 characters)
		// passes, while "ab-12345" fails on '-', as does any 41-character number. A generated
		// number must fit this too.
		String REGEX = "^[A-Za-z0-9]{8,40}$"; // 正则表达式规则
		Pattern p = Pattern.compile(REGEX); // 获得正则表达式对象
		Matcher m = p.matcher(extOderNo); // 获取String匹配器
		if (!m.find()) {
			return 802;
		}
		if (gameName == null) {
			gameName = "充值";
		}
		if(mPendingOrder != null){
			mPendingOrder = null;
		}
		mPendingOrder = new OrderInfo();
		mPendingOrder.setOrderNo(extOderNo);
		mPendingOrder.setGameName(gameName);
		mPendingOrder.setName(name);
		mPendingOrder.setUserID(mUserID);
		mPendingOrder.setMoney(amount);
		mPendingOrder.setExtensionField(extData);
		// Clearing the previous result and status keeps a late result or cancel from an earlier
		// order from being read as this order's.
		mOrderRS = null;
		mOrderStatus = ORDER_STATUS_NONE;
		SDK.context = c;
		SDK.this.updateContext(c);
		if (listener != null) {
			mListener = listener;
		}

		Intent intent = new Intent();
		intent.setClass(c, SDKActivity.class);
		intent.putExtra("ACTION", "public_pay");
		c.startActivity(intent);
		if (mListener != null) {
			mListener.OnOrderApply();
		}
		return 100;
    }
    
    /**
     * A weak reference keeps the singleton from holding an Activity in memory; getContext returns
     * null once that Activity has been collected.
     */
    private void updateContext(Context context) {
		contextProxy = new WeakReference<Context>(context);
	}
	
	/**
     * 返回Context上下文
     * @return 返回Context
     */
	public Context getContext() {
		return contextProxy != null ? contextProxy.get() : null;
	}
	
    /**
     * 切换账号
     * 
     * @param context
     * @param listener 监听器，参照OnSDKListener类,OnLoginFinish和Onlogout会返回
     * @return
     */
	public int changeAccount(Context context, OnSDKListener listener) {
		if (KeyBoardUtil.isFastDoubleClick()) {
			return -1;
		}
		if (!isInitFinished) {
			return 901;
		}		
		if(context == null){
			return -1;
		}
		
		SDK.this.updateContext(context);

		if (listener != null) {
			mListener = listener;
		}
				
		LoginView.classTypeInt = 1005;//改成不自动登录
		Intent intent = new Intent();
		intent.setClass(context, SDKActivity.class);
		intent.putExtra("ACTION", "change");
		context.startActivity(intent);

		return 100;
	}
	
	/**
	* 玩家购买-自行校验订单
	* 
	* @param c Context表示的是获得的上下文
	* @param listener 监听器，参照OnSDKListener类
	* @return 返回码
	*/
	public int order(Activity c, OnSDKListener listener) {	
		// Convenience form: a generated order number, default names, a fixed amount of 100 and no
		// extension data.
		return order(c, null, null, null, 100, null, listener);
	}


	/**
	 * 玩家购买－排重
	 * 
	 * @param c
	 *            Context表示的是获得的上下文
	 * @param extOderNo
	 *            外部订单号，如果为空，内部自动生成订单号
	 * @param gameName 游戏名称
	 * @param name 商品名称
	 * @param amount
	 *            金额（整数）
	 * @param extData
	 *            扩展字段，比如角色ID，服务器名称
	 * @param listener
	 *            监听器，参照OnSDKListener类
	 * @return
	 */
synchronized	public int order(Activity c, String extOderNo, String gameName, String name, int amount, String extData, OnSDKListener listener) {	
		// The switch request reports through a listener, so this call returns before the close
		// flags change and the payment screen may see the previous values.
		SDK.this.getAlipaySwitch();
		if (SDK.this.isPublicVersion()) {
			if (KeyBoardUtil.isFastDoubleClick() || !isInitFinished) {
				return -1;
			}
			
			int ret = checkSDKStatus();
			if(ret != 0) {
				return ret;
			}
			
			if(amount <= 0) {
				return 801;
			}
			if (extOderNo == null) {
				extOderNo = OrderNoUtil.genOrderNo();
			} 
			String REGEX = "^[A-Za-z0-9]{8,40}$"; // 正则表达式规则
			Pattern p = Pattern.compile(REGEX); // 获得正则表达式对象
			Matcher m = p.matcher(extOderNo); // 获取String匹配器
			if (!m.find()) {
				return 802;
			}
			if (gameName == null) {
				gameName = "充值";
			}
			if (name == null) {
				name = "充值";
			}
			if(mPendingOrder != null){
				mPendingOrder = null;
			}
			mPendingOrder = new OrderInfo();
			mPendingOrder.setOrderNo(extOderNo);
			mPendingOrder.setGameName(gameName);
			mPendingOrder.setName(name);
			mPendingOrder.setUserID(mUserID);
			mPendingOrder.setMoney(amount);
			mPendingOrder.setExtensionField(extData);
			mOrderRS = null;
			mOrderStatus = ORDER_STATUS_NONE;
			SDK.context = c;
			SDK.this.updateContext(c);
			if (listener != null) {
				mListener = listener;
			}

			Intent intent = new Intent();
			intent.setClass(c, SDKActivity.class);
			intent.putExtra("ACTION", "public_pay");
			c.startActivity(intent);
			if (mListener != null) {
				mListener.OnOrderApply();
			}
			
			return 100;
		}
		else{
			if (KeyBoardUtil.isFastDoubleClick() || !isInitFinished) {
				return -1;
			}
			
			int ret = checkSDKStatus();
			if(ret != 0) {
				return ret;
			}
			
			if(amount <= 0) {
				return 801;
			}
			if (extOderNo == null) {
				extOderNo = OrderNoUtil.genOrderNo();
			} 
			String REGEX = "^[A-Za-z0-9]{8,40}$"; // 正则表达式规则
			Pattern p = Pattern.compile(REGEX); // 获得正则表达式对象
			Matcher m = p.matcher(extOderNo); // 获取String匹配器
			if (!m.find()) {
				return 802;
			}
			if (gameName == null) {
				gameName = "充值";
			}
			if (name == null) {
				name = "充值";
			}
			if(mPendingOrder != null){
				mPendingOrder = null;
			}
			mPendingOrder = new OrderInfo();
			mPendingOrder.setOrderNo(extOderNo);
			mPendingOrder.setGameName(gameName);
			mPendingOrder.setName(name);
			mPendingOrder.setUserID(mUserID);
			mPendingOrder.setMoney(amount);
			mPendingOrder.setExtensionField(extData);
			mOrderRS = null;
			mOrderStatus = ORDER_STATUS_NONE;
			// Set only in this branch; until the order finishes or is cancelled, checkSDKStatus
			// returns 810 for any further order.
			isPending = true;
			if(c != null){ 
				SDK.this.updateContext(c);
			}
			if (listener != null) {
				mListener = listener;
			}

			Intent intent = new Intent();
			intent.setClass(c, SDKActivity.class);
			intent.putExtra("ACTION", "order");
			c.startActivity(intent);
			if (mListener != null) {
				mListener.OnOrderApply();
			}
			return 100;
		}
	}
	
	 /**
     * 订单结束
     */
	void orderFinish() {
		isPending = false;
	}
	/** 发布登录结果 */
	public void postLoginResult(int rspCode, int userID, String sessionID, String userName, String reg_type, String user_img, String user_ischairman) {
		if(rspCode == 100) {	    	
			Message msg = mHandler.obtainMessage(HANDLER_LOGIN_FINISH);
			Bundle bundle = new Bundle();
			bundle.putString("USER_TOKEN", sessionID);
			bundle.putString("USER_NAME", userName);
			bundle.putString("REG_TYPE", reg_type);
			bundle.putString("REG_IMG", user_img);
			bundle.putString("REG_ISCHAIRMAN", user_ischairman);
			msg.arg1 = userID;
			msg.setData(bundle);
			msg.sendToTarget();
		} else if(rspCode == 102) {
			mHandler.obtainMessage(HANDLER_LOGIN_CANCEL).sendToTarget();
		}
	}
	
	/** 发布支付结果 */
	void postOrderResult(int rspCode, SDKOrderResult rs) {
		if(rspCode == 100) {	    	
			Message msg = mHandler.obtainMessage(HANDLER_ORDER_FINISH);
			msg.arg1 = 100;
			msg.obj = rs;
			msg.sendToTarget();
		}
		else if(rspCode == 199) {	    	
			Message msg = mHandler.obtainMessage(HANDLER_ORDER_FINISH);
			msg.arg1 = 199;
			msg.obj = rs;
			msg.sendToTarget();
		}
		else if(rspCode == 102) {
			if(mOrderStatus == ORDER_STATUS_NONE) {
				mHandler.obtainMessage(HANDLER_ORDER_CANCEL).sendToTarget();
			}
			if(mOrderStatus == ORDER_STATUS_CANCEL) {
				mOrderStatus = ORDER_STATUS_NONE;
			}
		}
	}
   
    /** 传递登录和支付结果 */
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {    		
    		switch(msg.what) {
    		case HANDLER_ORDER_APPLY:{
				mOrderRS = null;
				if (mListener != null) {
					mListener.OnOrderApply();
				}			
			}
			break;
    		case HANDLER_ORDER_CANCEL:{
    			mOrderRS = null;
    			mOrderStatus = ORDER_STATUS_NONE;
				if (mListener != null) {
					mListener.OnOrderCancel(mPendingOrder.getOrderNo());
				}
				isPending = false;		
			}
			break;
			case HANDLER_ORDER_FINISH:{
				int orderCode = msg.arg1;
				SDKOrderResult orderRS = (SDKOrderResult) msg.obj;
				// Copies the caller's extData from the pending order into the result, so the game
				// receives it back with OnOrderFinish.
				orderRS.setDataEx(mPendingOrder.getExtensionField());
				if (mListener != null) {
					mListener.OnOrderFinish(orderCode, orderRS);
				}
				isPending = false;
			}
			break;
    		case HANDLER_LOGIN_FINISH:
    			// The fields are stored before OnLoginFinish fires, so the listener can already
    			// read them through the getters.
    			mUserID = msg.arg1;
    			mUserName = msg.getData().getString("USER_NAME");
    			mToken = msg.getData().getString("USER_TOKEN");
    			mRegType = msg.getData().getString("REG_TYPE");
    			mUserImg = msg.getData().getString("REG_IMG");
    			mIsChairMan = msg.getData().getString("REG_ISCHAIRMAN");
				if(mListener != null){        					 
					mListener.OnLoginFinish(mUserID, mUserName);
				}
				break;
    		case HANDLER_LOGIN_CANCEL:
				if(mListener != null){        					 
					mListener.OnLoginCancel();
				}
				break;
    		};	
    		super.handleMessage(msg); 
    	}  	
    };
        
    /** 登出 */
    public void logout() {
    	if(mListener != null) {
    		mListener.onLogout();
    	}
    	mUserID = 0;
    }
    
    /**
     * 判断是否已经登录状态
     * @return 返回是否状态码，参考ErrorCode
     */
    private int checkSDKStatus() {
    	if(!isInitFinished) {
    		return 901;
    	}
    	if(isPending) {
    		return 810;
    	}
    	if(mUserID == 0) {
    		return 903;
    	}
    	return 0;
    }
    
    /**
     * 上传游戏角色信息
     * @param roleInfo
     *@description 在用户登录或下单后再调用此接口，传入用户信息调用
     */
	public void uploadGameRoleInfo(RoleInfo roleInfo) {
		LoginModel.uploadSdkPlayerInfo(roleInfo);
	}
	
	/**
	 * The host Activity must forward its own permission callback here. Below API 23 pmsManager is
	 * never created, so the call does nothing.
	 */
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (pmsManager != null) {
			pmsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/** 根据业务接口灵活控制浮标显示 */
	public void controlFloatManually(boolean visible) {
		if (floatWindow != null) {
			floatWindow.setVisibility(visible);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private void requestOverlayWindow(final Context context){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			/** 获取用户手动是否开启游戏浮标 */
			boolean userToggleVisible = SharedFileDataUtils.readFloatWindowVisible();
			if (!Settings.canDrawOverlays(context) && mFloatSwitcherOn && userToggleVisible) {
				AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert).setTitle("游戏浮窗").setMessage("是否打开游戏浮窗功能？")
						.setPositiveButton("马上去设置", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
								intent.setData(Uri.parse("package:" + context.getPackageName()));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}).setNegativeButton("不再显示", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								SharedFileDataUtils.setFloatWindowVisible(false);
							}
						}).create();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
				}
				dialog.show();
			}
		}
	}
	
	/**
	 * 用户登录成功提示语
	 * @param tipsMsg
	 */
	public void showLoginSuccessTip(String tipsMsg) {
		// Tips are shown only once the floating window exists, that is, after startTheWord has
		// run.
		if(floatWindow!=null)
		floatWindow.showMessage(tipsMsg);
	}
	/**
	 * 用户登录时提示语
	 */
	public void showLoginingMessage() {
		if(floatWindow!=null)
		floatWindow.showLoginingMessage();
		}
}
