/*
 * Implements the SDK's login dialog as one RelativeLayout that holds every screen: the entry
 * choice, account login, code login, phone or username registration, password reset and guest
 * quick-register. It switches screens by toggling the visibility of child containers. Construction
 * inflates an asset layout chosen by orientation, binds the child views, wires listeners and input
 * rules, fills the last saved account and then opens the screen named by the static classTypeInt.
 * Clicks and text watchers validate input and start loaders; these call back into OnLoaderFinish,
 * OnLoaderError or OnLoaderCancel with the request code they were started with, and that code
 * selects the handler. screenCutOut and screenCutIn copy screen state and field text out to a
 * Bundle and back in.
 */
package com.tallevel.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.reyun.sdk.ReYunTrack;
import com.tallevel.sdk.SDK;
import com.tallevel.sdk.entity.UserInfo;
import com.tallevel.sdk.loader.NewCodeLoginLoader;
import com.tallevel.sdk.loader.NewCodeRegisterLoader;
import com.tallevel.sdk.loader.NewIsUserBindLoader;
import com.tallevel.sdk.loader.NewLoginLoader;
import com.tallevel.sdk.loader.NewPhoneBindLoader;
import com.tallevel.sdk.loader.NewRegisterLoader;
import com.tallevel.sdk.loader.NewSendResetCodeLoader;
import com.tallevel.sdk.loader.NewWJBQuickRegisterLoader;
import com.tallevel.sdk.loader.NewWJBResetLoader;
import com.tallevel.sdk.loader.OnLoaderListener;
import com.tallevel.sdk.loader.result.LoginResult;
import com.tallevel.sdk.loader.result.RegisterResult;
import com.tallevel.sdk.model.LoginModel;
import com.tallevel.sdk.utils.DrawUtil;
import com.tallevel.sdk.utils.ImageUtil;
import com.tallevel.sdk.utils.PhoneUtil;
import com.tallevel.sdk.utils.SharedFileDataUtils;
import com.tallevel.sdk.utils.StringUtil;
import com.tallevel.sdk.utils.ToastUtil;
import com.tallevel.sdk.utils.content.R1;
import com.tallevel.sdk.utils.content.RemoteLayoutInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen state lives in static fields (inViewType, toVisitorBind2QuickView2, classTypeInt,
 * resetType, quickRegisterType, isFromQuickView, isVisitorLogin, isVisitorEmpty, register_type).
 * Every LoginView instance therefore shares it, and a new instance keeps whatever the previous one
 * left. initFirstView relies on this to reopen the screen that classTypeInt last named. The other
 * state is per instance: the countdown flags, the agreement check flags and the bind/close flags.
 */
public class LoginView extends RelativeLayout implements View.OnClickListener, OnLoaderListener, ScreenCutWatcher {

	// 当前页面
	public static int inViewType = 0;
	// 快速注册第二个页面
	public static boolean toVisitorBind2QuickView2;
	// 切换时类型
	public static int classTypeInt = 1001;
	// 找回密码当前页面
	public static int resetType = 0;
	// 快速注册当前页面
	public static int quickRegisterType = 0;
	public static String channel_idString = "";
	// 从初始界面进入注册界面
	public static boolean isFromQuickView;
	// 登录的是否是游客账号
	public static boolean isVisitorLogin = false;
	// 当前登陆界面游客账号是否为空(初始为true)
	public static boolean isVisitorEmpty = true;
	//注册类型
	private static int register_type;
	
	/**
	 * 1 selects the portrait asset layouts for the main view, the account popup and its rows. Any
	 * other value selects the "_land" variants, so the view names looked up later must exist in
	 * both sets of files.
	 */
	private int orienInt = 1;

	private Button btn_login_sure;
	/**
	 * Avatar loading options: nothing is cached in memory, images are cached on disk, RGB_565
	 * bitmaps are drawn through a circular displayer, and the bundled logo asset is shown while
	 * loading, on failure and for an empty URI. The login avatar and every row of the account list
	 * use these options.
	 */
	private DisplayImageOptions options;
	/**
	 * Kept as a field because onClick reinflates the popup content through it each time the
	 * saved-account list is opened.
	 */
	private RemoteLayoutInflater inflater;

	private ListView popupWindowListView;
	/**
	 * Built anew each time the account arrow opens the list with at least one saved account. It is
	 * null until then, which is why onClick and refreshData check it before use.
	 */
	private PopupWindow popupWindow;
	/**
	 * Content view of the popup. doInitPopupWindow replaces it with a freshly inflated one, and
	 * the next PopupWindow is built around that one.
	 */
	private View popupView;
	/**
	 * One adapter instance serves every popup list. Its refreshData also shows or hides the
	 * account arrow, depending on whether any saved account exists.
	 */
	private UserListAdapter userListAdapter = new UserListAdapter();

	/**
	 * Agreement check icons. Tapping an icon or its "tongyi" label flips reg1_check_read or
	 * reg2_check_read and swaps the image: icon_weixuan marks "not agreed" and icon_n marks
	 * "agreed".
	 */
	private ImageView reg1_checkImg, reg2_checkImg;
	private ImageView reset_code_clear, quick_phone_clear, quick_code_clear, register_code_clear;
	/**
	 * Buttons on the "phone already registered" panel. The panel appears when the register code
	 * request answers "用户已注册!". Login moves the number over to the code-login screen; cancel
	 * returns to phone registration.
	 */
	private Button register_phone_has_login, register_phone_has_cancel;
	private LinearLayout register_phone_has_view;
	private Context mContext;
	/**
	 * Receives onLoginFinish after a successful login and onLoginViewExit whenever the view should
	 * close. Every call site checks it for null, so a view without a listener still runs its
	 * requests but reports nothing.
	 */
	private LoginListener mLoginListener;
	private LinearLayout checklogins_quickgame, checklogins_login, checklogins_register;
	private LinearLayout ly_codeLogin;
	/**
	 * Enabled only while layoutCodePhone holds an 11-character valid phone number and
	 * layoutPhoneCode holds six characters. Both code-login watchers recompute this state.
	 */
	private OKButton code_login_ok;
	private TextView code_login_go_reg, code_login_go_login;
	private Button btn_register_getAuthCode;
	private Button btn_register_sure, quick_sure, quickSendAutoCode, quick3_ok_btn;
	public Button btn_reset1_sure, btn_reset3_sure, btn_reset_getAuthCode;
	private EditText et_register_passwd, et_register_authCode, quick_account_edit, quick_code_edit;
	private Button btn_register2_sure;

	public TextView title_tv;
	public TextView reset_account_edit_line, reset_code_edit_line, reset_password1_edit_line;
	private TextView quick_bind_btn, quick_nomoeny_btn, quick_account_edit_line, quick_code_edit_line,
			tongyi1, tongyi2, fuwu1, fuwu2, reg2_account_edit_line, quick_account_tv, quick_password_tv,
			login_account_edit_line, login_password_edit_line, reg1_account_edit_line, reg1_code_edit_line,
			reg2_password1_edit_line;
	private View title_close;
	public View title_back;
	private EditText et_login_account, et_register_account, et_register2_account, et_login_passwd,
			et_register2_passwd;
	public EditText et_reset_account, et_reset_passwd, et_reset_authCode;
	
	private ImageView iv_login_clearAccount, iv_login_clearPasswd, iv_register_clearAccount, iv_register2_clearAccount,
			iv_register_clearPasswd, iv_register2_clearPasswd, iv_reset_clearPasswd;

	private TextView tv_login_signUp, reg1_password1_edit_line;
	private TextView tv_login_accountBaseLine, tv_login_forgetPasswd, reset_bind_phone;
	/**
	 * Progress dialog. loadUp shows it around each request and loadDown hides it in every loader
	 * callback. Both check isShowing, so repeated calls are harmless.
	 */
	private ProgressView vProgress;
	/**
	 * Set when the username-register tab is chosen. The next focus listener on a phone-register
	 * field or the username password field that sees it clears it and skips its validation once,
	 * so switching tabs does not flash errors or toasts.
	 */
	private boolean enterUserRegister;
	/**
	 * Counterpart flag for the phone tab. Only the username field's focus listener consumes it,
	 * again skipping one round of validation.
	 */
	private boolean enterPhoneRegishter;
	private ImageView iv_reset_clearAccount, iv_login_userLogo, iv_login_moreAccount;

	/**
	 * Top-level screen containers. Each load*Layout method shows one of them and hides the rest,
	 * and screenCutIn does the same for the screens it restores.
	 */
	public LinearLayout ly_Login, ly_register, ly_reset;
	private RelativeLayout titleView;

	private TextView phone_line, user_line;
	private RelativeLayout phone_regishter, user_regishter, reset2_bangdingview;
	private LinearLayout ly_checklogins, register_phone_view, register_user_view, ly_quick_register, register_titleview;
	private LinearLayout reset1_view, reset2_view, reset3_view;
	private LinearLayout quick1_view_login, quick2_view_sure, quick3_view_ok;
	/**
	 * Phone and code rows of the code-login screen. Deleting the phone text also empties the code
	 * row, and the code row's button sends a code to whatever number the phone row holds.
	 */
	private LinearLayoutWithEdit layoutCodePhone;
	private LinearLayoutWithEdit layoutPhoneCode;

	/**
	 * Covers the quick-register screen while the guest account request runs. QuickRegisterSuccess
	 * hides it, and screenCutIn reads its visibility to decide between the "登录中" and "登录成功"
	 * states.
	 */
	private RelativeLayout vLoadingLayer;
	/**
	 * Length of the resend countdown, counted in ticks. authCodeRunnable ticks once per second, so
	 * a code button stays locked for about 90 seconds after a code is sent.
	 */
	private static final int DEFAULT_AUTH_TIME = 90;
	/**
	 * One counter shared by every countdown; -1 means idle. The auth*Success methods set it to
	 * DEFAULT_AUTH_TIME, and each active update method takes one off per tick. For example, 90
	 * becomes 89 after the first second and the button reads "重新获取(89)".
	 */
	private int mAuthCodeCounter = -1;
	private boolean isRegisterAuthCodeCounting = false;// 注册验证码倒计时中
	private boolean isResetAuthCodeCounting = false;// 重置密码验证码倒计时中
	private boolean isQuickPhoneAuthCodeCounting = false;// 手机绑定验证码倒计时中
	/**
	 * Set by authCodeLoginSuccess. None of the update methods reads this flag; it only takes part
	 * in authCodeRunnable's decision to keep posting.
	 */
	private boolean isCodeLoginCounting = false;// 验证码登录倒计时中

	/**
	 * true means the phone-register agreement is accepted. requestPhoneRegisterUser refuses to
	 * submit while it is false. loadLoginLayout and loadCodeLoginLayout set it back to true and
	 * restore the icon_n image.
	 */
	private boolean reg1_check_read = true;
	/**
	 * Same rule for the username-register agreement, which sureUserRegisterCheck enforces.
	 */
	private boolean reg2_check_read = true;
	/**
	 * Set when registration is opened from the code-login screen, so that back returns there and
	 * not to account login. loadCodeLoginLayout clears it.
	 */
	private boolean isFromCodeLoginToRegister;

	/**
	 * Written by the phone-register focus listeners: 0 for the phone field, 1 for the code field
	 * and 2 for the password field.
	 */
	private int phoneRegisterFocus;

	/**
	 * Countdown tick shared by all code buttons. While any counting flag is set, it calls the
	 * update method of each active flag with -1. That call decrements the shared counter and
	 * redraws the button; when the counter reaches zero it ends that countdown. Then the tick
	 * reposts itself one second later.
	 */
	private Runnable authCodeRunnable = new Runnable() {
		@Override
		public void run() {
			// The flags are read once here, before the updates. An update may clear its flag and
			// remove this callback, but the postDelayed below still runs in the same pass. The
			// reposted run then finds no flag set and stops.
			if (isRegisterAuthCodeCounting || isResetAuthCodeCounting || isQuickPhoneAuthCodeCounting || isCodeLoginCounting) {
				if (isRegisterAuthCodeCounting) {
					updateRegisterAuthCodeButton(-1);
				}
				if (isResetAuthCodeCounting) {
					updateResetAuthCodeButton(-1);
				}
				if (isQuickPhoneAuthCodeCounting) {
					updatePhoneBindAuthCodeButton(-1);
				}

				// postDelayed and removeCallbacks are View methods, so the tick runs on this
				// view's UI thread and is matched to this instance.
				postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Reset to false in doInitDefaultEvent.
	 */
	boolean isPlain = false;

	// 是否是游客登录时绑定返回登录页面
	boolean isVisitorBindLogin = false;
	// 登录成功后是否关闭界面（绑定时不关闭）
	boolean loginAndCloseView = true;

	/**
	 * Only calls the superclass. mContext, the listener and every child view stay unset, because
	 * only the four-argument constructor runs init.
	 */
	public LoginView(Context context) {
		super(context);
	}

	/**
	 * Same as the one-argument constructor: no layout is inflated and no fields are bound.
	 */
	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stores the listener, context and orientation before init, since init reads orienInt to pick
	 * the layout files and mContext to build the inflater. When auto is true, doInitDefaultEvent
	 * logs in at once with the saved account if there is one.
	 */
	public LoginView(Context context, LoginListener l, boolean auto, int orentInt) {
		super(context);
		mLoginListener = l;
		mContext = context;
		orienInt = orentInt;

		init(auto);
	}

	/**
	 * The avatar options are built first, because doInitDefaultEvent may display the saved avatar
	 * with them. After that the order is fixed: views are bound before listeners attach, and
	 * listeners attach before the default text is filled, so the watchers react to the prefilled
	 * account. The popup list and the first screen come last.
	 */
	private void init(boolean auto) {
		// Fallback avatar, read from the app's assets folder, not from resources.
		String userLogoPath = "sdk_res/drawable/logo_login.png";

		// The same asset drawable is loaded three times, once for each placeholder state (loading,
		// failure, empty URI).
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer())
				.showImageOnFail(ImageUtil.getDrawableFromAssets(this.getContext(), userLogoPath))
				.showImageOnLoading(ImageUtil.getDrawableFromAssets(this.getContext(), userLogoPath))
				.showImageForEmptyUri(ImageUtil.getDrawableFromAssets(this.getContext(), userLogoPath)).build();

		String layoutXML;
		// orienInt 1 selects the portrait file; every other value falls to the landscape file.
		if (orienInt == 1) {
			layoutXML = "sdk_res/layout/login.xml";
		} else {
			layoutXML = "sdk_res/layout/login_land.xml";
		}
		// Layouts come from asset XML files through RemoteLayoutInflater, and view ids are
		// resolved by name through R1.getViewID together with the same layout path.
		inflater = new RemoteLayoutInflater(mContext);
		View view = inflater.inflate(layoutXML, null);
		// The inflated tree becomes the only child of this RelativeLayout. The screens are sibling
		// containers inside it.
		addView(view);
		// 初始化控件
		doInitViewsFromLayout(layoutXML, view);
		// 初始化点击事件
		doInitClickMotion();
		// 初始化默认值
		doInitDefaultEvent(auto);

		// Builds the popup list once here, so refreshData can hide the account arrow when no saved
		// account exists.
		doInitPopupWindow(inflater);
		// Runs last because it toggles views and, for screen 1004, starts a network request that
		// needs the listeners already in place.
		initFirstView();
	}

	/**
	 * Opens the screen named by the static classTypeInt, so a new instance resumes where the
	 * previous one stopped. Any value outside 1000–1005 leaves every container at the visibility
	 * its layout file gives it.
	 */
	private void initFirstView() {
		if (classTypeInt == 1000) { // 初始选择界面
			loadCheckLoginsLayout();
		} else if (classTypeInt == 1001) { // 进入登陆界面
			loadLoginLayout();
		} else if (classTypeInt == 1002) {// 进入注册界面
			loadRegisterLayout(true);
		} else if (classTypeInt == 1003) {// 进入重置密码界面
			loadRestPasswdLayout(true);
		} else if (classTypeInt == 1004) {// 进入快速注册界面
			// This call does nothing unless isVisitorEmpty or toVisitorBind2QuickView2 is true.
			// Otherwise the quick screen is not reopened here.
			loadQuickViewAndLoadingData();
		} else if (classTypeInt == 1005) {// 进入验证码登录界面
			loadCodeLoginLayout();
		}
	}

	/**
	 * Inflates a fresh popup content view for the current orientation, finds its ListView and
	 * gives it a one-pixel divider image and the shared adapter, then reloads the saved accounts.
	 * It runs once at start and again each time the popup opens, so the list reflects deletions
	 * and new logins.
	 */
	private void doInitPopupWindow(RemoteLayoutInflater inflater) {
		if (orienInt == 1) {
			String layout = "sdk_res/layout/layout_has_login_list.xml";
			popupView = inflater.inflate(layout, null);

			popupWindowListView = (ListView) popupView.findViewById(R1.getViewID(layout, "popListView"));
		} else {
			String layout = "sdk_res/layout/layout_has_login_list_land.xml";
			popupView = inflater.inflate(layout, null);

			popupWindowListView = (ListView) popupView.findViewById(R1.getViewID(layout, "popListView"));
		}
		// The divider height is set before the divider drawable. setDivider can take its height
		// from the drawable's intrinsic height, and the explicit one-pixel height is meant to
		// hold.
		popupWindowListView.setDividerHeight(1);
		popupWindowListView.setDivider(ImageUtil.getDrawableFromAssets(mContext, "sdk_res/drawable/vv_linetx.png"));
		popupWindowListView.setAdapter(userListAdapter);
		// refreshData also sets the arrow's visibility. Calling it here keeps the arrow hidden on
		// a first start with no saved accounts.
		userListAdapter.refreshData();
	}

	/*************************** 设置输入框默认属性 *****************************/
	private void doInitDefaultEvent(boolean auto) {// 是否auto自动登录

		// Sets length caps, single-line mode, the IME "done" action, input types and key listeners
		// on each edit field, then prefills login. setKeyListener replaces any listener set
		// earlier and also sets the field's input type, so for every field the last setKeyListener
		// call decides what can be typed.
		isPlain = false;

		// Login passwords are capped at 20 characters. The cap matches the 20-character login
		// account filter set further down.
		et_login_passwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		et_login_passwd.setSingleLine();
		et_login_passwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et_login_passwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Phone fields take at most 11 characters. Several checks elsewhere compare against
		// exactly 11, for example the enabling of the code buttons.
		et_register_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		et_register_account.setInputType(InputType.TYPE_CLASS_PHONE);
		et_register_account.setSingleLine();
		et_register_account.setImeOptions(EditorInfo.IME_ACTION_DONE);

		et_register2_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		et_register2_account.setSingleLine();
		et_register2_account.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// Phone-register passwords are capped at 16 characters, while the username-register, reset
		// and login password fields allow 20.
		et_register_passwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		et_register_passwd.setSingleLine();
		et_register_passwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et_register_passwd
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		et_register2_passwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		et_register2_passwd.setSingleLine();
		et_register2_passwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et_register2_passwd
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		et_register_authCode.setSingleLine();
		et_register_authCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et_register_authCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Code fields accept up to 8 characters, but every check here enables submit or passes
		// validation only at exactly six. For example, a seven-digit code keeps the submit button
		// grey.
		et_register_authCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

		btn_register_getAuthCode.setTextColor(Color.rgb(0x3c, 0xab, 0xf7));

		et_reset_account.setSingleLine();
		et_reset_account.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The reset account accepts text because it may be a username or a phone number. The code
		// request itself still requires a phone number (see getRestAuthCode).
		et_reset_account.setInputType(InputType.TYPE_CLASS_TEXT);
		et_reset_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		et_reset_passwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		et_reset_passwd.setSingleLine();
		et_reset_passwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// This plain text type is replaced when passwordKey is installed below, since
		// setKeyListener takes the input type from the listener.
		et_reset_passwd.setInputType(InputType.TYPE_CLASS_TEXT);

		et_reset_authCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_reset_authCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		et_reset_authCode.setSingleLine();
		et_reset_authCode.setImeOptions(EditorInfo.IME_ACTION_DONE);

		quick_account_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		quick_account_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		quick_account_edit.setSingleLine();
		quick_account_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);

		quick_code_edit.setSingleLine();
		quick_code_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		quick_code_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		quick_code_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

		/** 
		 *  设置密码可输入的字符
		 *  password 密码  ||    authCode 验证码
		 *  
		 */
		DigitsKeyListener passwordKey = new DigitsKeyListener() {

			// Accepted password characters: digits, ASCII letters and the listed punctuation.
			// DigitsKeyListener drops any other character, whether typed or pasted.
			protected char[] getAcceptedChars() {
				String pwdRange = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`-=[]\\;,./~!@#$%^*()_+}{:?&<>\"'";
				return pwdRange.toCharArray();
			}

			@Override
			public int getInputType() {
				// setKeyListener copies this value into the field's input type. Without the
				// override, DigitsKeyListener would report a numeric type, and the password fields
				// would get a number keyboard.
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		};
		et_register_passwd.setKeyListener(passwordKey); // password
		et_register2_passwd.setKeyListener(passwordKey);
		et_reset_passwd.setKeyListener(passwordKey);
		et_login_passwd.setKeyListener(passwordKey);
		// This assignment is replaced a few lines below, when numberKey is installed on the same
		// field.
		quick_code_edit.setKeyListener(passwordKey); // authCode
		
		/**
		 * 设置手机号和验证码的输入为数字
		 */
		DigitsKeyListener numberKey = DigitsKeyListener.getInstance("0123456789");
		et_register_account.setKeyListener(numberKey);
		et_register_authCode.setKeyListener(numberKey);
		et_reset_authCode.setKeyListener(numberKey);
		quick_code_edit.setKeyListener(numberKey);

		/** 
		 *  设置只能输入数字、字母、下划线和点
		 */
		DigitsKeyListener accountKey = new DigitsKeyListener() {

			@Override
			public int getInputType() {
				// Reports plain text so the account fields get a text keyboard, even though the
				// accepted characters are restricted.
				return InputType.TYPE_CLASS_TEXT;
			}

			@Override
			protected char[] getAcceptedChars() {
				// Usernames may contain digits, ASCII letters, underscore and dot; all other
				// characters are dropped.
				String nameRange = "0123456789abcdefghijklnmopqrstuvwxyzABCDEFGHIJKLNMOPQRSTUVWXYZ_.";
				return nameRange.toCharArray();
			}

		};

		// The filters are replaced rather than added to, so this single 20-character cap is the
		// only length limit on the login account.
		et_login_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		et_login_account.setKeyListener(accountKey);
		et_reset_account.setKeyListener(accountKey);
		et_register2_account.setKeyListener(accountKey);
		
		// Prefills login from the last saved account. setText fires the watchers attached in
		// doInitClickMotion, which update the clear icons, the underline colours and the login
		// button.
		UserInfo recentLoginUser = readRecentLoginUser();
		if (recentLoginUser != null) {
			et_login_account.setText(recentLoginUser.getAccount());
			et_login_passwd.setText(recentLoginUser.getPwd());
			// The avatar is displayed after the account text is set, because the account watcher
			// resets the avatar to the default logo when the field changes without focus.
			ImageLoader.getInstance().displayImage(recentLoginUser.getUrlHeader(), iv_login_userLogo, options);

			// Auto login reuses requestLogin, so the saved credentials go through the same
			// sureButtonCheck validation as a tap on the button.
			if (auto) {// 自动登录
				requestLogin();
			}
		}

		ImageUtil.getRecShpDrawable(DrawUtil.dip2px(5.0f), Color.parseColor("#3AA9F8"));
		// Gives the "bind phone" button a rounded rectangle background with a 5dp corner radius,
		// in its own fill colour.
		quick_bind_btn.setBackgroundDrawable(ImageUtil.getRecShpDrawable(DrawUtil.dip2px(5.0f), Color.parseColor("#FFBE56")));
	}

	/************************** 设置点击事件 *****************************************/
	private void doInitClickMotion() {
		// Routes most clickable views to this class's onClick, then adds per-field TextWatchers
		// and focus listeners. The common rule is that an underline turns #FFDADADA grey when its
		// field is valid and #FF3AA9F8 blue when it is invalid; some focus handlers also show blue
		// for an empty field that has focus. Focus handlers toast the first problem with earlier
		// fields, and text watchers enable a submit button only when all its fields pass.
		title_close.setOnClickListener(this);
		title_back.setOnClickListener(this);

		iv_login_clearPasswd.setOnClickListener(this);
		iv_register_clearPasswd.setOnClickListener(this);
		iv_register2_clearPasswd.setOnClickListener(this);
		iv_reset_clearPasswd.setOnClickListener(this);

		btn_login_sure.setOnClickListener(this);
		tv_login_signUp.setOnClickListener(this);
		tv_login_forgetPasswd.setOnClickListener(this);
		btn_register_getAuthCode.setOnClickListener(this);
		btn_register_sure.setOnClickListener(this);
		register_phone_has_login.setOnClickListener(this);
		register_phone_has_cancel.setOnClickListener(this);
		btn_register2_sure.setOnClickListener(this);

		code_login_ok.setOnClickListener(this);

		btn_reset_getAuthCode.setOnClickListener(this);
		btn_reset3_sure.setOnClickListener(this);
		btn_reset1_sure.setOnClickListener(this);
		checklogins_login.setOnClickListener(this);// 切换到验证码登录
		checklogins_register.setOnClickListener(this);
		checklogins_quickgame.setOnClickListener(this);
		phone_regishter.setOnClickListener(this);
		user_regishter.setOnClickListener(this);
		register_phone_view.setOnClickListener(this);
		register_user_view.setOnClickListener(this);
		reg1_checkImg.setOnClickListener(this);
		tongyi1.setOnClickListener(this);
		tongyi2.setOnClickListener(this);
		fuwu1.setOnClickListener(this);
		fuwu2.setOnClickListener(this);
		reg2_checkImg.setOnClickListener(this);
		reset2_bangdingview.setOnClickListener(this);
		quick_bind_btn.setOnClickListener(this);
		quick_nomoeny_btn.setOnClickListener(this);
		quick_sure.setOnClickListener(this);
		code_login_go_reg.setOnClickListener(this); // 验证码登录"现在注册"
		code_login_go_login.setOnClickListener(this); // 验证码登录切换账号登录
		quick3_ok_btn.setOnClickListener(this);
		quickSendAutoCode.setOnClickListener(this);
		quick_phone_clear.setOnClickListener(this);
		quick_code_clear.setOnClickListener(this);
		register_code_clear.setOnClickListener(this);
		reset_code_clear.setOnClickListener(this);

		/** 登录界面 清除账号 */
		iv_login_clearAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the password together with the account, so a saved password never stays
				// paired with an emptied or retyped account.
				et_login_account.setText("");
				et_login_passwd.setText("");
			}
		});

		// Shows the clear icon only while the field has text and focus. In any other case the icon
		// is hidden and the avatar goes back to the default logo. That includes text set while
		// another field has focus, such as a prefill or a pick from the popup, which is why those
		// callers display the real avatar afterwards.
		et_login_account.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int accountLength = s.toString().trim().length();
				if (accountLength > 0 && et_login_account.hasFocus()) {
					iv_login_clearAccount.setVisibility(View.VISIBLE);
				} else {
					iv_login_clearAccount.setVisibility(View.GONE);
					iv_login_userLogo.setImageDrawable(ImageUtil.getDrawable(getContext(), "logo_login.png"));
				}

				String user = et_login_account.getText().toString().trim();
				// StringUtil.isLoginCount decides whether the account text is an acceptable login
				// account. Passing gives the grey underline, failing gives the blue one.
				if (StringUtil.isLoginCount(user)) {// 帐号验证通过
					login_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
				} else {// 帐号验证未通过
					login_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}

			}
		});

		// 登陆界面--账号获取输入焦点监听
		et_login_account.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus alone does not show the clear icon; the trimmed text must also be
				// non-empty.
				if (hasFocus && et_login_account.getText().toString().trim().length() > 0) {
					iv_login_clearAccount.setVisibility(View.VISIBLE);

				} else {
					iv_login_clearAccount.setVisibility(View.GONE);
				}

				// 账号验证
				String user = et_login_account.getText().toString().trim();
				if (StringUtil.isLoginCount(user)) {// 账号验证通过
					login_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
				} else {// 帐号验证未通过
					login_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}

				// An empty field that gains focus is always marked blue. This overrides the result
				// of the isLoginCount check just above.
				if (hasFocus && "".equals(et_login_account.getText().toString().trim())) {
					login_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}
			}
		});

		// The login button is recomputed only here, when the password changes. It is enabled when
		// the password is non-empty and the untrimmed account text is non-empty. For example,
		// account "a" with password "x" enables it; sureButtonCheck still validates both on
		// submit.
		et_login_passwd.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.length() > 0) {
					iv_login_clearPasswd.setVisibility(View.VISIBLE);
					if (et_login_account.getText().toString().length() > 0) {
						btn_login_sure.setEnabled(true);
						btn_login_sure.setBackgroundDrawable(
								ImageUtil.getDrawable(mContext, "btn_blue_oval.png"));
					} else {
						btn_login_sure.setEnabled(false);
						btn_login_sure.setBackgroundDrawable(
								ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));
					}
				} else {
					iv_login_clearPasswd.setVisibility(View.GONE);
					btn_login_sure.setEnabled(false);
					btn_login_sure.setBackgroundDrawable(ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));
				}

				// 密码验证
				String password = et_login_passwd.getText().toString().trim();
				if (StringUtil.isPassword(password)) {// 密码验证通过
					login_password_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
				} else {// 密码验证未通过
					login_password_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}
			}
		});

		// 登陆界面--密码获取输入焦点监听
		et_login_passwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && et_login_passwd.getText().toString().trim().length() > 0) {
					iv_login_clearPasswd.setVisibility(View.VISIBLE);
				} else {
					iv_login_clearPasswd.setVisibility(View.GONE);
				}

				// When the password field gains focus, both underlines are re-evaluated and a
				// toast names an empty or malformed account. The user is told before typing a
				// password for an account that will be rejected.
				if (hasFocus) {
					// 账号验证
					String user = et_login_account.getText().toString().trim();
					if (StringUtil.isLoginCount(user)) {// 账号验证通过
						login_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					} else {// 帐号验证未通过
						login_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					}

					// 密码验证
					String password = et_login_passwd.getText().toString().trim();

					if (StringUtil.isPassword(password)) {// 密码验证通过
						login_password_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					} else {// 密码验证未通过
						login_password_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					}

					if ("".equals(user)) {
						ToastUtil.show("请输入账号");
					} else if (!StringUtil.isLoginCount(user)) {
						ToastUtil.show("您输入的账号格式不正确");
					}

				} else {
					// On leaving the field, an empty password counts as valid (grey). Only
					// non-empty text that fails isPassword stays blue.
					String pwd = et_login_passwd.getText().toString().trim();
					if (StringUtil.isPassword(pwd) || "".equals(et_login_passwd.getText().toString().trim())) {// 密码验证通过
						login_password_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					} else {// 密码验证未通过
						login_password_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					}

				}

			}
		});

		/** 手机注册界面 清除账号 */
		iv_register_clearAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the phone also clears the code and password, since a code belongs to
				// the number it was sent to.
				et_register_account.setText("");
				et_register_authCode.setText("");
				et_register_passwd.setText("");
			}
		});

		// Deleting the phone number on the code-login screen also empties the code row, so a code
		// sent to the old number cannot be submitted with a new one.
		layoutCodePhone.setEditDeleteListener(new LinearLayoutWithEdit.OnLinearGroupListener() {
			@Override
			public void onEditDel(String oldText) {
				layoutPhoneCode.setEditText("");
			}
		});

		/** 用户名注册界面 清除账号 */
		iv_register2_clearAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the username and its password together.
				et_register2_account.setText("");
				et_register2_passwd.setText("");
			}
		});

		// 验证码输入框变化
		et_register_authCode.addTextChangedListener(new SimpleTextWatcher() {
			// Updates the code clear icon, the code underline (grey only at exactly six
			// characters) and the register button. The button is enabled when the phone passes
			// PhoneUtil.isPhoneNumber and the code has six characters; the password is not
			// consulted here. Example: a valid phone with code "123456" enables the button even if
			// the password is empty.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int accountLength = s.toString().trim().length();
				if (accountLength > 0) {
					register_code_clear.setVisibility(View.VISIBLE);
				} else {
					register_code_clear.setVisibility(View.GONE);
				}

				if (accountLength == 6) {
					reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
				} else {
					reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}

				if (PhoneUtil.isPhoneNumber(et_register_account.getText().toString().trim())
						&& et_register_authCode.getText().toString().length() == 6) {
					btn_register_sure.setEnabled(true);
					btn_register_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_blue_oval.png"));
				} else {
					btn_register_sure.setEnabled(false);
					btn_register_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));
				}
			}
		});

		// 验证码
		et_register_authCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String s = et_register_authCode.getText().toString().trim();

				// Records that the code field was the one whose focus last changed.
				phoneRegisterFocus = 1;

				if (hasFocus && !"".equals(s)) {
					register_code_clear.setVisibility(View.VISIBLE);
				} else {
					register_code_clear.setVisibility(View.GONE);
				}

				// The flag is consumed by whichever of these focus listeners fires first, so only
				// one round of validation is skipped after the tab switch.
				if (enterUserRegister) {// 切换到用户注册界面时，跳过这一次焦点变化

					enterUserRegister = false;
				} else {
					if (hasFocus) {
						if (s.length() == 6) {
							reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {
							reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}

						// 账号验证
						String phone = et_register_account.getText().toString();
						// The empty check comes first so that an empty phone gets the "enter 11
						// digits" message rather than the format error.
						if ("".equals(phone)) {
							ToastUtil.show("请输入11位手机号码");
							reg1_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						} else if (!PhoneUtil.isPhoneNumber(phone)) {
							ToastUtil.show("您输入的手机号码格式不正确");
							reg1_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}
					} else {
						register_code_clear.setVisibility(View.GONE);
						if (s.length() == 6) {
							reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {
							reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}

					}
				}

			}
		});

		// Unlike the code watcher, this one also requires a non-empty password before enabling the
		// register button. Which rule applies depends on which field changed last.
		et_register_passwd.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				int accountLength = s.toString().trim().length();
				if (accountLength > 0) {
					iv_register_clearPasswd.setVisibility(View.VISIBLE);
				} else {
					iv_register_clearPasswd.setVisibility(View.GONE);
				}

				if (PhoneUtil.isPhoneNumber(et_register_account.getText().toString().trim())
						&& et_register_authCode.getText().toString().length() == 6
						&& et_register_passwd.getText().toString().length() > 0) {
					btn_register_sure.setEnabled(true);
					btn_register_sure.setBackgroundDrawable(ImageUtil.getDrawable(mContext, "btn_blue_oval.png"));
				} else {
					btn_register_sure.setEnabled(false);
					btn_register_sure.setBackgroundDrawable(ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));

				}

				// 密码验证
				String password = et_register_passwd.getText().toString().trim();
				if (StringUtil.isPassword(password)) {// 密码验证通过
					reg1_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
				} else {// 密码验证未通过
					reg1_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}
			}
		});

		// 密码
		et_register_passwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Marks the password field as the last focus change.
				phoneRegisterFocus = 2;
				if (hasFocus && et_register_passwd.getText().toString().trim().length() > 0) {
					iv_register_clearPasswd.setVisibility(View.VISIBLE);
				} else {
					iv_register_clearPasswd.setVisibility(View.GONE);
				}

				if (enterUserRegister) {
					enterUserRegister = false;
				} else {
					if (hasFocus) {

						String pwd = et_register_passwd.getText().toString().trim();
						// On focus, a password is grey only if it is non-empty and passes
						// isPassword. On losing focus, below, an empty password is accepted as
						// grey.
						if (StringUtil.isPassword(pwd) && !"".equals(pwd)) {// 密码验证通过
							reg1_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));

						} else {// 密码验证未通过
							reg1_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}

						String user = et_register_account.getText().toString().trim();
						if (PhoneUtil.isPhoneNumber(user)) {// 手机号验证通过
							reg1_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {// 手机号验证未通过
							reg1_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}

						String code = et_register_authCode.getText().toString().trim();
						if (code.length() == 6) {// 验证码验证通过
							reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {// 验证码验证未通过
							reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}

						// Only the first problem is toasted, in field order: phone empty, phone
						// format, code empty, then code length.
						if ("".equals(user)) {
							ToastUtil.show("请输入11位手机号码！");
						} else if (!PhoneUtil.isPhoneNumber(user)) {
							ToastUtil.show("您输入的手机号码格式不正确");
						} else if ("".equals(code)) {
							ToastUtil.show("请输入验证码");
						} else if (code.length() != 6) {
							ToastUtil.show("您输入的验证码格式不正确");
						}
					} else {
						iv_register_clearPasswd.setVisibility(View.GONE);
						String pwd = et_register_passwd.getText().toString().trim();
						if (StringUtil.isPassword(pwd) || "".equals(pwd)) {// 密码验证通过
							reg1_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {// 密码验证未通过
							reg1_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}
					}
				}

			}
		});

		// 用户注册密码监听输入框变化
		et_register2_passwd.addTextChangedListener(new SimpleTextWatcher() {
			// The username-register button is enabled when the password is non-empty and the
			// untrimmed username is non-empty. Format checks for both fields run again on submit
			// in sureUserRegisterCheck.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				int accountLength = s.toString().trim().length();
				if (accountLength > 0) {
					iv_register2_clearPasswd.setVisibility(View.VISIBLE);
					if (!"".equals(et_register2_account.getText().toString())) {
						btn_register2_sure.setEnabled(true);
						// 按钮背景
						btn_register2_sure.setBackgroundDrawable(
								ImageUtil.getDrawable(mContext, "btn_blue_oval.png"));
					} else {
						btn_register2_sure.setEnabled(false);
						btn_register2_sure.setBackgroundDrawable(
								ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));
					}
				} else {
					iv_register2_clearPasswd.setVisibility(View.GONE);
					btn_register2_sure.setEnabled(false);
					btn_register2_sure.setBackgroundDrawable(ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));
				}

				String pwd = et_register2_passwd.getText().toString().trim();
				// An empty password fails this check, so the underline is blue whenever the field
				// is empty.
				if (StringUtil.isPassword(pwd) && !"".equals(pwd)) {// 密码验证通过
					reg2_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));

				} else {// 密码验证未通过
					reg2_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}
			}
		});

		et_register2_passwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The same tab-switch flag as on the phone screen. Whichever listener sees it
				// first clears it and skips one round of validation.
				if (enterUserRegister) {
					enterUserRegister = false;
				} else {
					String password = et_register2_passwd.getText().toString().trim();

					if (hasFocus && !"".equals(password)) {
						iv_register2_clearPasswd.setVisibility(View.VISIBLE);
					} else {
						iv_register2_clearPasswd.setVisibility(View.GONE);
					}

					if (hasFocus) {
						String pwd = et_register2_passwd.getText().toString().trim();
						if (StringUtil.isPassword(pwd) && !"".equals(pwd)) {// 密码验证通过
							reg2_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {// 密码验证未通过
							reg2_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}

						// 用户名验证
						String user = et_register2_account.getText().toString();
						// A username passes when StringUtil.isLegalAccount accepts it and
						// StringUtil.is11Num rejects it. An 11-digit all-numeric name fails even
						// if it is otherwise legal.
						if (StringUtil.isLegalAccount(user) && !StringUtil.is11Num(user)) {// 用户名验证通过
							reg2_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {// 用户名验证未通过
							reg2_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}
						if ("".equals(user)) {
							ToastUtil.show("请输入用户名");
						} else if (!StringUtil.isLegalAccount(user)) {
							ToastUtil.show("您输入的用户名格式不正确");
						} else if (StringUtil.is11Num(user)) {
							ToastUtil.show("用户名不能为11位纯数字，请重新输入");
						}

					} else {
						iv_register2_clearPasswd.setVisibility(View.GONE);
						String pwd = et_register2_passwd.getText().toString().trim();
						// pwd and password hold the same trimmed text, so this passes exactly when
						// isPassword accepts it.
						if (StringUtil.isPassword(pwd) || StringUtil.isPassword(password)) {// 密码验证通过
							reg2_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {// 密码验证未通过
							reg2_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}
					}
				}

			}
		});

		// 忘记密码界面 清除账号
		iv_reset_clearAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the account also clears the code and new password, since both belong to
				// the account being reset.
				et_reset_account.setText("");
				et_reset_authCode.setText("");
				et_reset_passwd.setText("");
			}
		});

		// Enables the reset submit button when the new password is non-empty and the trimmed code
		// has six characters. The code watcher below additionally requires isPassword, so the
		// button state depends on which field changed last.
		et_reset_passwd.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String password = et_reset_passwd.getText().toString().trim();
				if (password.length() > 0) {
					iv_reset_clearPasswd.setVisibility(View.VISIBLE);
				} else {
					iv_reset_clearPasswd.setVisibility(View.GONE);

				}
				if (s.length() > 0 && et_reset_authCode.getText().toString().trim().length() == 6) {
					btn_reset3_sure.setEnabled(true);
					btn_reset3_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_blue_oval.png"));
				} else {
					btn_reset3_sure.setEnabled(false);
					btn_reset3_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));
				}

				if (StringUtil.isPassword(password)) {// 密码验证通过
					reset_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
				} else {// 密码验证未通过
					reset_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}
			}
		});

		// 密码
		et_reset_passwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String code = et_reset_authCode.getText().toString().trim();
				String password = et_reset_passwd.getText().toString().trim();

				if (hasFocus && !"".equals(password)) {
					iv_reset_clearPasswd.setVisibility(View.VISIBLE);
				} else {
					iv_reset_clearPasswd.setVisibility(View.GONE);
				}

				if (hasFocus) {

					// Gaining focus on the password while the code is empty or not six characters
					// marks the code underline blue and toasts; the password underline is left
					// unchanged in that case.
					if ("".equals(code)) {
						ToastUtil.show("请输入验证码");
						reset_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					} else if (code.length() != 6) {
						ToastUtil.show("您输入的验证码格式不正确");
						reset_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					} else {
						if (StringUtil.isPassword(password)) {// 密码验证通过
							reset_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {// 密码验证未通过
							reset_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}
					}
				} else {
					iv_reset_clearPasswd.setVisibility(View.GONE);
					// On leaving the field, only a non-empty password that fails isPassword stays
					// blue; an empty one turns grey.
					if (!"".equals(password) && !StringUtil.isPassword(password)) {
						reset_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					} else {
						reset_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					}

				}
			}
		});

		// 显示已登录账号列表
		iv_login_moreAccount.setOnClickListener(this);
		// Enables the first reset step when the trimmed account passes isLoginCount. The trimmed
		// length is also passed on to updateResetAuthCodeButton, which enables the code button
		// only at exactly 11 characters and only when no countdown is running.
		et_reset_account.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int accountLength = s.toString().trim().length();
				if (accountLength > 0) {
					iv_reset_clearAccount.setVisibility(View.VISIBLE);
				} else {
					iv_reset_clearAccount.setVisibility(View.GONE);
				}

				if (accountLength > 0 && StringUtil.isLoginCount(et_reset_account.getText().toString().trim())) {
					btn_reset1_sure.setEnabled(true);
					btn_reset1_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_blue_oval.png"));
					reset_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
				} else {
					reset_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					btn_reset1_sure.setEnabled(false);
					btn_reset1_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));
				}

				// 改变倒计时按钮显示
				updateResetAuthCodeButton(accountLength);
			}
		});
		// 重置密码第一个输入框的获取焦点
		et_reset_account.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, a valid or empty account gets the blue underline and any other
				// text gets the grey one. The text watcher above uses the opposite colours for the
				// same check.
				if (hasFocus) {
					String reset = et_reset_account.getText().toString().trim();
					if (StringUtil.isLoginCount(reset) || "".equals(reset)) {
						reset_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					} else {
						reset_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					}
				}
			}
		});

		// 注册手机号码监听输入框变化
		et_register_account.addTextChangedListener(new SimpleTextWatcher() {
			// Updates the phone underline and the register button, then hands the trimmed length
			// to updateRegisterAuthCodeButton. While a register countdown runs, that call leaves
			// the code button untouched.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int accountLength = s.toString().trim().length();
				String account = et_register_account.getText().toString().trim();
				String code = et_register_authCode.getText().toString().trim();
				if (accountLength > 0) {
					iv_register_clearAccount.setVisibility(View.VISIBLE);
				} else {
					iv_register_clearAccount.setVisibility(View.GONE);
				}

				if (PhoneUtil.isPhoneNumber(account)) {
					reg1_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
				} else {
					reg1_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}
				if (PhoneUtil.isPhoneNumber(account) && code.length() == 6) {
					btn_register_sure.setEnabled(true);
					btn_register_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_blue_oval.png"));
				} else {
					btn_register_sure.setEnabled(false);
					btn_register_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));
				}

				// 改变倒计时按钮显示
				updateRegisterAuthCodeButton(accountLength);
			}
		});

		// 验证
		et_register_account.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String s = et_register_account.getText().toString().trim();
				// Marks the phone field as the last focus change.
				phoneRegisterFocus = 0;
				if (hasFocus && et_register_account.getText().toString().trim().length() > 0) {
					iv_register_clearAccount.setVisibility(View.VISIBLE);
				} else {
					iv_register_clearAccount.setVisibility(View.GONE);
				}

				// Consumes the tab-switch flag, skipping this round of validation.
				if (enterUserRegister) {// 切换到用户注册界面时，跳过这一次焦点变化
					enterUserRegister = false;
				} else {
					if (hasFocus) {
						if (PhoneUtil.isPhoneNumber(s) && !"".equals(s)) {
							reg1_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {
							reg1_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}

						String code = et_register_authCode.getText().toString().trim();
						// An empty code counts as grey here; only a partly typed code (neither
						// empty nor six characters) shows blue.
						if (!"".equals(code) && code.length() != 6) {
							reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						} else {
							reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						}

						String pwd = et_register_passwd.getText().toString().trim();
						if ("".equals(pwd) || StringUtil.isPassword(et_register_passwd.getText().toString())) {// 密码验证通过
							reg1_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {// 密码验证未通过
							reg1_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}
					} else {
						iv_register_clearAccount.setVisibility(View.GONE);
						// On losing focus, a phone is grey only at exactly 11 characters that also
						// pass isPhoneNumber.
						if (s.length() == 11) {
							if (PhoneUtil.isPhoneNumber(s)) {
								reg1_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
							} else {
								reg1_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
							}
						} else {
							reg1_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}
					}
				}

			}
		});

		// 注册界面----2----用户名输入框变化
		et_register2_account.addTextChangedListener(new SimpleTextWatcher() {
			// The underline requires isLegalAccount and not is11Num. The register button requires
			// isLegalAccount and a non-empty password only, so an 11-digit name can enable the
			// button; sureUserRegisterCheck then rejects it on submit.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				int accountLength = s.toString().trim().length();
				if (accountLength > 0) {
					iv_register2_clearAccount.setVisibility(View.VISIBLE);
				} else {
					iv_register2_clearAccount.setVisibility(View.GONE);
				}
				// 用户名验证
				String user = et_register2_account.getText().toString().trim();
				if (StringUtil.isLegalAccount(user) && !StringUtil.is11Num(user)) {// 用户名验证通过
					reg2_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
				} else {// 用户名验证未通过
					reg2_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}
				if (StringUtil.isLegalAccount(user) && et_register2_passwd.length() > 0) {
					btn_register2_sure.setEnabled(true);
					btn_register2_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_blue_oval.png"));
				} else {
					btn_register2_sure.setEnabled(false);
					btn_register2_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));

				}
			}
		});

		// 注册界面----2----用户名获取焦点监听
		et_register2_account.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Consumes the flag set when switching to the phone tab, skipping one round of
				// validation.
				if (enterPhoneRegishter) {// 切换到手机注册界面时，跳过这一次焦点变化
					enterPhoneRegishter = false;
				} else {
					String user = et_register2_account.getText().toString().trim();
					if (hasFocus && !"".equals(user)) {
						iv_register2_clearAccount.setVisibility(View.VISIBLE);
					} else {
						iv_register2_clearAccount.setVisibility(View.GONE);
					}

					if (hasFocus) {

						if (StringUtil.isLegalAccount(user) && !StringUtil.is11Num(user)) {// 用户名验证通过
							reg2_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {// 用户名验证未通过
							reg2_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}

						String pwd = et_register2_passwd.getText().toString().trim();
						if ("".equals(pwd) || StringUtil.isPassword(et_register2_passwd.getText().toString())) {// 密码验证通过
							reg2_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {// 密码验证未通过
							reg2_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}
					} else {
						iv_register2_clearAccount.setVisibility(View.GONE);
						if (StringUtil.isLegalAccount(user) && !StringUtil.is11Num(user)) {// 用户名验证通过
							reg2_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
						} else {// 用户名验证未通过
							reg2_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						}
					}
				}
			}
		});

		// 快速注册 手机号
		quick_account_edit.addTextChangedListener(new SimpleTextWatcher() {
			// The bind submit button needs a valid phone and a six-character code; the code length
			// here is measured untrimmed. The trimmed phone length also drives
			// updatePhoneBindAuthCodeButton.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int accountLength = s.toString().trim().length();
				if (accountLength > 0) {
					quick_phone_clear.setVisibility(View.VISIBLE);
				} else {
					quick_phone_clear.setVisibility(View.GONE);
				}

				String account = quick_account_edit.getText().toString().trim();
				if (PhoneUtil.isPhoneNumber(account)
						&& quick_code_edit.getText().toString().length() == 6) {
					quick_sure.setEnabled(true);
					quick_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_blue_oval.png"));
				} else {
					quick_sure.setEnabled(false);
					quick_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));
				}

				// 手机号验证
				if (PhoneUtil.isPhoneNumber(account)) {// 手机号验证通过
					quick_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
				} else {// 手机号验证未通过
					quick_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}

				// 改变倒计时按钮显示
				updatePhoneBindAuthCodeButton(accountLength);
			}
		});

		// 快速注册--手机号获取输入焦点监听
		quick_account_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account = quick_account_edit.getText().toString().trim();
				String code = quick_code_edit.getText().toString().trim();
				if (hasFocus && !"".equals(account)) {
					quick_phone_clear.setVisibility(View.VISIBLE);
				} else {
					quick_phone_clear.setVisibility(View.GONE);
				}

				if (hasFocus) {
					if (PhoneUtil.isPhoneNumber(account)) {// 手机号验证通过
						quick_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					} else {// 手机号验证未通过
						quick_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					}

					// An empty code is shown as grey; only a partial code shows blue.
					if (code.length() != 6 && !"".equals(code)) {// 验证码验证未通过
						quick_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					} else {// 验证码验证通过
						quick_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					}
				} else {
					quick_phone_clear.setVisibility(View.GONE);
					if (PhoneUtil.isPhoneNumber(account)) {// 手机号验证通过
						quick_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					} else {// 手机号验证未通过
						quick_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					}
				}

			}
		});

		// 快速注册 验证码
		quick_code_edit.addTextChangedListener(new SimpleTextWatcher() {
			// The clear icon follows the text length; the bind button and code underline follow a
			// valid phone and exactly six code characters.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int accountLength = s.toString().trim().length();
				if (accountLength > 0) {
					quick_code_clear.setVisibility(View.VISIBLE);// 清除
				} else {
					quick_code_clear.setVisibility(View.GONE);
				}

				String account = quick_account_edit.getText().toString().trim();
				String code = quick_code_edit.getText().toString().trim();

				if (PhoneUtil.isPhoneNumber(account) && code.length() == 6) {
					quick_sure.setEnabled(true);
					quick_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_blue_oval.png"));
				} else {
					quick_sure.setEnabled(false);
					quick_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));
				}

				// 验证码验证
				if (code.length() == 6) {// 验证码验证通过
					quick_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
				} else {// 验证码验证未通过
					quick_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}

			}
		});

		// 快速注册--验证码获取输入焦点监听
		quick_code_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account = quick_account_edit.getText().toString().trim();
				String code = quick_code_edit.getText().toString().trim();

				if (hasFocus && !"".equals(code)) {
					quick_code_clear.setVisibility(View.VISIBLE);
				} else {
					quick_code_clear.setVisibility(View.GONE);
				}

				if (hasFocus) {

					if (PhoneUtil.isPhoneNumber(account)) {// 手机号验证通过
						quick_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					} else {// 手机号验证未通过
						quick_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					}

					if (code.length() == 6) {// 验证码验证通过
						quick_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					} else {// 验证码验证未通过
						quick_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					}
				} else {
					quick_code_clear.setVisibility(View.GONE);
					// On leaving the field, an empty code is accepted as grey, so an untouched
					// field does not look like an error.
					if (code.length() == 6 || "".equals(code)) {// 验证码验证通过
						quick_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					} else {// 验证码验证未通过
						quick_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					}
				}
			}
		});

		// 重置密码时验证码
		et_reset_authCode.addTextChangedListener(new SimpleTextWatcher() {
			// Besides the six-character code, this watcher requires the new password to pass
			// isPassword before enabling the reset submit button.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				int accountLength = s.toString().trim().length();
				if (accountLength > 0) {
					reset_code_clear.setVisibility(View.VISIBLE);
				} else {
					reset_code_clear.setVisibility(View.GONE);
				}

				if (accountLength == 6) {
					reset_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
				} else {
					reset_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				}

				// 判断确定是否可用
				String password = et_reset_passwd.getText().toString().trim();
				if (StringUtil.isPassword(password) && et_reset_authCode.getText().toString().trim().length() == 6) {
					btn_reset3_sure.setEnabled(true);
					btn_reset3_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_blue_oval.png"));
				} else {
					btn_reset3_sure.setEnabled(false);
					btn_reset3_sure.setBackgroundDrawable(
							ImageUtil.getDrawable(mContext, "btn_gray_oval.png"));
				}
			}
		});

		// 验证码
		et_reset_authCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int accountLength = et_reset_authCode.getText().toString().trim().length();
				String password = et_reset_passwd.getText().toString().trim();

				if (hasFocus && !"".equals(et_reset_authCode.getText().toString().trim())) {
					reset_code_clear.setVisibility(View.VISIBLE);
				} else {
					reset_code_clear.setVisibility(View.GONE);
				}

				if (hasFocus) {
					if (accountLength == 6) {
						reset_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					} else {
						reset_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					}

					// An empty password is shown grey here, so focusing the code field does not
					// flag a password that has not been typed yet.
					if ("".equals(password) || StringUtil.isPassword(password)) {// 密码验证通过
						reset_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					} else {// 密码验证未通过
						reset_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					}
				} else {
					reset_code_clear.setVisibility(View.GONE);
					if (accountLength == 6) {
						reset_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
					} else {
						reset_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
					}

				}
			}
		});

		// 验证码登录手机号码验证
		layoutCodePhone.addTextWatcher(new SimpleTextWatcher() {
			// isChange is true only for exactly 11 characters that pass isPhoneNumber. For
			// example, "1234567890" (10 digits) disables both the code button and the login
			// button.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean isChange;
				if (!(s.length() == 11 && PhoneUtil.isPhoneNumber(s.toString().trim()))) {
					isChange = false;
				} else {
					isChange = true;
				}

				// The code row's send button follows phone validity alone, independent of the code
				// text.
				layoutPhoneCode.enableCodeButton(isChange);

				// 手机号有效且验证码为6位时才可登录
				code_login_ok
						.setEnabled(isChange && layoutPhoneCode.getEditText().length() == 6);
			}
		});

		// 验证码登录验证码
		layoutPhoneCode.addTextWatcher(new SimpleTextWatcher() {
			// The phone is re-checked on every code keystroke, because the login button needs both
			// fields to be valid.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String user = layoutCodePhone.getEditText();
				boolean pass = PhoneUtil.isPhoneNumber(user);
				code_login_ok.setEnabled(pass && s.toString().trim().length() == 6);
			}
		});
	}

	/**
	 * Resolves every child by name through R1.getViewID with the layout path. Each name used here
	 * must therefore exist in both the portrait and the landscape layout files, because every
	 * looked-up view is used later without a null check.
	 */
	private void doInitViewsFromLayout(String layoutXML, View view) {
		// The progress view is created here, before any request can run, so loadUp and loadDown
		// always find it.
		vProgress = new ProgressView(getContext());

		ScrollView scrollView = (ScrollView) view
				.findViewById(R1.getViewID(layoutXML, "scrollview"));
		scrollView.setVerticalScrollBarEnabled(false);

		ly_checklogins = (LinearLayout) view
				.findViewById(R1.getViewID(layoutXML, "check_logins_view"));
		checklogins_quickgame = (LinearLayout) view
				.findViewById(R1.getViewID(layoutXML, "checklogins_quickgame"));
		checklogins_login = (LinearLayout) view
				.findViewById(R1.getViewID(layoutXML, "checklogins_login"));
		checklogins_register = (LinearLayout) view
				.findViewById(R1.getViewID(layoutXML, "checklogins_register"));

		titleView = (RelativeLayout) view.findViewById(R1.getViewID(layoutXML, "title_view"));
		title_tv = (TextView) view.findViewById(R1.getViewID(layoutXML, "title"));
		title_close = view.findViewById(R1.getViewID(layoutXML, "close"));
		title_back = view.findViewById(R1.getViewID(layoutXML, "back"));

		layoutCodePhone = (LinearLayoutWithEdit) view.findViewById(R1.getViewID(layoutXML, "layout_phone"));

		layoutPhoneCode = (LinearLayoutWithEdit) view.findViewById(R1.getViewID(layoutXML, "layout_phoneCode"));
		// The code row's button sends a code to the number in the phone row. The result comes back
		// to OnLoaderFinish under request code 10110, where only success (rsCode 100) is handled.
		layoutPhoneCode.setOnInputGroupListener(new LinearLayoutWithEdit.OnLinearGroupListener() {
			@Override
			public void onCodeButtonClick(View v) {
				NewSendResetCodeLoader sl = new NewSendResetCodeLoader();
				sl.setParams(layoutCodePhone.getEditText(), "8");

				layoutPhoneCode.sendCode(sl, 10110, LoginView.this);
			}
		});

		ly_codeLogin = (LinearLayout) view
				.findViewById(R1.getViewID(layoutXML, "code_login_layer"));
		code_login_ok = (OKButton) view
				.findViewById(R1.getViewID(layoutXML, "code_login_ok"));
		code_login_go_reg = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "code_login_go_reg"));
		code_login_go_login = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "code_login_go_login"));

		ly_Login = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "login_layer"));
		et_login_account = (EditText) view
				.findViewById(R1.getViewID(layoutXML, "login_account_edit"));
		login_account_edit_line = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "login_account_edit_line"));
		et_login_passwd = (EditText) view
				.findViewById(R1.getViewID(layoutXML, "login_password_edit"));
		login_password_edit_line = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "login_password_edit_line"));
		btn_login_sure = (Button) view.findViewById(R1.getViewID(layoutXML, "login_ok"));
		tv_login_signUp = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "login_go_reg"));
		tv_login_forgetPasswd = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "login_forgot"));
		iv_login_clearAccount = (ImageView) view
				.findViewById(R1.getViewID(layoutXML, "cleanAccountLoginImageView"));
		iv_login_moreAccount = (ImageView) view
				.findViewById(R1.getViewID(layoutXML, "lineDownImageView"));
		// Same layout id as login_account_edit_line. The account popup is anchored to it and sized
		// from its width.
		tv_login_accountBaseLine = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "login_account_edit_line"));
		iv_login_userLogo = (ImageView) view.findViewById(R1.getViewID(layoutXML, "logonImageView"));
		iv_login_clearPasswd = (ImageView) view.findViewById(R1.getViewID(layoutXML, "iv_login_clearPasswd"));
		// Not part of any screen container, so the load*Layout methods leave its visibility alone;
		// only the quick-register flow shows or hides it.
		vLoadingLayer = (RelativeLayout) view.findViewById(R1.getViewID(layoutXML, "loading_layer"));

		// 快速注册界面
		ly_quick_register = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "quick_register_layer"));
		quick1_view_login = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "quick1_view_login"));
		quick2_view_sure = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "quick2_view_sure"));
		quick3_view_ok = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "quick3_view_ok"));
		quick_account_tv = (TextView) view.findViewById(R1.getViewID(layoutXML, "quick_account_tv"));
		quick_password_tv = (TextView) view.findViewById(R1.getViewID(layoutXML, "quick_password_tv"));
		quick_bind_btn = (TextView) view.findViewById(R1.getViewID(layoutXML, "quick_bind_btn"));
		quick_nomoeny_btn = (TextView) view.findViewById(R1.getViewID(layoutXML, "quick_nomoeny_btn"));
		quick_account_edit = (EditText) view.findViewById(R1.getViewID(layoutXML, "quick_account_edit"));
		quick_account_edit_line = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "quick_account_edit_line"));
		quick_code_edit_line = (TextView) view.findViewById(R1.getViewID(layoutXML, "quick_code_edit_line"));
		quick_code_edit = (EditText) view.findViewById(R1.getViewID(layoutXML, "quick_code_edit"));
		quick_sure = (Button) view.findViewById(R1.getViewID(layoutXML, "quick_next"));
		quick3_ok_btn = (Button) view.findViewById(R1.getViewID(layoutXML, "quick3_ok_btn"));
		quickSendAutoCode = (Button) view.findViewById(R1.getViewID(layoutXML, "quick_send"));
		quick_phone_clear = (ImageView) view.findViewById(R1.getViewID(layoutXML, "quick_phone_clear"));
		quick_code_clear = (ImageView) view.findViewById(R1.getViewID(layoutXML, "quick_code_clear"));

		// 注册界面
		register_titleview = (LinearLayout) view
				.findViewById(R1.getViewID(layoutXML, "register_titleview"));
		phone_regishter = (RelativeLayout) view
				.findViewById(R1.getViewID(layoutXML, "phone_regishter"));
		user_regishter = (RelativeLayout) view.findViewById(R1.getViewID(layoutXML, "user_regishter"));
		phone_line = (TextView) view.findViewById(R1.getViewID(layoutXML, "phone_line"));
		user_line = (TextView) view.findViewById(R1.getViewID(layoutXML, "user_line"));
		register_phone_view = (LinearLayout) view
				.findViewById(R1.getViewID(layoutXML, "register_phone_view"));
		register_phone_has_view = (LinearLayout) view
				.findViewById(R1.getViewID(layoutXML, "register_phone_has_view"));

		register_user_view = (LinearLayout) view
				.findViewById(R1.getViewID(layoutXML, "register_user_view"));

		// The register container; it holds both the phone tab (register_phone_view) and the
		// username tab (register_user_view).
		ly_register = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "reg_layer1"));
		et_register_account = (EditText) view
				.findViewById(R1.getViewID(layoutXML, "reg1_account_edit"));// 手机号码
		reg1_account_edit_line = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "reg1_account_edit_line"));
		reg1_code_edit_line = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "reg1_code_edit_line"));
		et_register2_account = (EditText) view.findViewById(R1.getViewID(layoutXML, "reg2_account_edit"));// 用户名
		reg2_account_edit_line = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "reg2_account_edit_line"));
		reg2_password1_edit_line = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "reg2_password1_edit_line"));
		et_register_passwd = (EditText) view
				.findViewById(R1.getViewID(layoutXML, "reg1_password1_edit"));
		reg1_password1_edit_line = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "reg1_password1_edit_line"));
		et_register2_passwd = (EditText) view.findViewById(R1.getViewID(layoutXML, "reg2_password1_edit"));
		et_register_authCode = (EditText) view
				.findViewById(R1.getViewID(layoutXML, "reg1_code_edit"));
		btn_register_getAuthCode = (Button) view
				.findViewById(R1.getViewID(layoutXML, "reg1_send"));
		btn_register_sure = (Button) view.findViewById(R1.getViewID(layoutXML, "reg1_next"));
		btn_register2_sure = (Button) view.findViewById(R1.getViewID(layoutXML, "reg2_next"));
		iv_register_clearAccount = (ImageView) view
				.findViewById(R1.getViewID(layoutXML, "cleanAccountTextView"));
		iv_register2_clearAccount = (ImageView) view
				.findViewById(R1.getViewID(layoutXML, "cleanAccountTextView2"));
		iv_register_clearPasswd = (ImageView) view
				.findViewById(R1.getViewID(layoutXML, "iv_register_clearPasswd"));
		iv_register2_clearPasswd = (ImageView) view
				.findViewById(R1.getViewID(layoutXML, "iv_register2_clearPasswd"));
		reg1_checkImg = (ImageView) view.findViewById(R1.getViewID(layoutXML, "reg1_checkImg"));
		tongyi1 = (TextView) view.findViewById(R1.getViewID(layoutXML, "tongyi1"));
		tongyi2 = (TextView) view.findViewById(R1.getViewID(layoutXML, "tongyi2"));
		fuwu1 = (TextView) view.findViewById(R1.getViewID(layoutXML, "fuwu1"));
		fuwu2 = (TextView) view.findViewById(R1.getViewID(layoutXML, "fuwu2"));
		reg2_checkImg = (ImageView) view.findViewById(R1.getViewID(layoutXML, "reg2_checkImg"));
		register_phone_has_login = (Button) view
				.findViewById(R1.getViewID(layoutXML, "register_phone_has_login"));
		register_phone_has_cancel = (Button) view
				.findViewById(R1.getViewID(layoutXML, "register_phone_has_cancel"));
		register_code_clear = (ImageView) view.findViewById(R1.getViewID(layoutXML, "register_code_clear"));

		// The reset container holds three steps, reset1_view to reset3_view; resetType tracks
		// which one is visible.
		ly_reset = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "reset_layer1"));
		reset1_view = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "reset1_view"));
		reset2_view = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "reset2_view"));
		reset3_view = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "reset3_view"));
		reset2_bangdingview = (RelativeLayout) view.findViewById(R1.getViewID(layoutXML, "reset2_bangdingview"));

		et_reset_account = (EditText) view.findViewById(R1.getViewID(layoutXML, "reset_account_edit"));// 用户名or手机号
		reset_account_edit_line = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "reset_account_edit_line"));
		et_reset_passwd = (EditText) view.findViewById(R1.getViewID(layoutXML, "reset_password1_edit"));
		reset_password1_edit_line = (TextView) view
				.findViewById(R1.getViewID(layoutXML, "reset_password1_edit_line"));
		et_reset_authCode = (EditText) view.findViewById(R1.getViewID(layoutXML, "reset_code_edit"));
		reset_code_edit_line = (TextView) view.findViewById(R1.getViewID(layoutXML, "reset_code_edit_line"));
		btn_reset_getAuthCode = (Button) view.findViewById(R1.getViewID(layoutXML, "reset_send"));
		btn_reset3_sure = (Button) view.findViewById(R1.getViewID(layoutXML, "reset_next3"));
		btn_reset1_sure = (Button) view.findViewById(R1.getViewID(layoutXML, "reset_next1"));
		iv_reset_clearAccount = (ImageView) view
				.findViewById(R1.getViewID(layoutXML, "cleanAccountForgotTextView"));
		iv_reset_clearPasswd = (ImageView) view
				.findViewById(R1.getViewID(layoutXML, "iv_reset_clearPasswd"));
		reset_bind_phone = (TextView) view.findViewById(R1.getViewID(layoutXML, "reset_bind_phone"));
		// Clear icon for the reset code field; the click handler empties et_reset_authCode.
		reset_code_clear = (ImageView) view.findViewById(R1.getViewID(layoutXML, "reset_code_clearPasswd"));

	}

	/**
	 * Takes either the account length from the text watcher or -1 from a countdown tick. While
	 * counting, only a tick does anything: it decrements the shared counter and shows "重新获取(n)"
	 * disabled, or at zero ends the countdown and shows "重新获取" enabled. While idle, the label
	 * returns to "获取验证码" and the button is enabled only at exactly 11 characters. Example: counter
	 * 1, tick → 0 → the countdown stops and the button unlocks.
	 */
	private void updateResetAuthCodeButton(int accountLength) {
		if (isResetAuthCodeCounting) {
			if (accountLength == -1) {
				mAuthCodeCounter--;
				if (mAuthCodeCounter <= 0) {
					isResetAuthCodeCounting = false;
					// Removing the callback stops further ticks. The run in progress still reposts
					// once; that next run finds no flag set and exits.
					removeCallbacks(authCodeRunnable);
					btn_reset_getAuthCode.setTextColor(Color.parseColor("#3AA9F8"));
					btn_reset_getAuthCode.setText("重新获取");
					btn_reset_getAuthCode.setEnabled(true);
				} else {
					btn_reset_getAuthCode.setTextColor(Color.parseColor("#FF969696"));
					btn_reset_getAuthCode.setText("重新获取(" + mAuthCodeCounter + ")");
					btn_reset_getAuthCode.setEnabled(false);
				}
			}
		} else {
			btn_reset_getAuthCode.setText("获取验证码");
			if (accountLength == 11) {
				btn_reset_getAuthCode.setTextColor(Color.parseColor("#3AA9F8"));
				btn_reset_getAuthCode.setEnabled(true);

			} else {
				btn_reset_getAuthCode.setTextColor(Color.parseColor("#FF969696"));
				btn_reset_getAuthCode.setEnabled(false);
			}
		}
	}

	/**
	 * Same countdown logic for the phone-register code button. When idle it also requires the
	 * trimmed phone to pass isPhoneNumber, not just to be 11 characters long.
	 */
	private void updateRegisterAuthCodeButton(int accountLength) {
		if (isRegisterAuthCodeCounting) {
			if (accountLength == -1) {
				mAuthCodeCounter--;
				if (mAuthCodeCounter <= 0) {
					isRegisterAuthCodeCounting = false;
					removeCallbacks(authCodeRunnable);
					btn_register_getAuthCode.setTextColor(Color.parseColor("#3AA9F8"));
					btn_register_getAuthCode.setText("重新获取");
					btn_register_getAuthCode.setEnabled(true);
				} else {
					btn_register_getAuthCode.setTextColor(Color.parseColor("#FF969696"));
					btn_register_getAuthCode.setText("重新获取(" + mAuthCodeCounter + ")");
					btn_register_getAuthCode.setEnabled(false);
				}
			}
		} else {
			btn_register_getAuthCode.setText("获取验证码");
			if (accountLength == 11 && PhoneUtil.isPhoneNumber(et_register_account.getText().toString().trim())) {
				btn_register_getAuthCode.setTextColor(Color.parseColor("#3AA9F8"));
				btn_register_getAuthCode.setEnabled(true);

			} else {
				btn_register_getAuthCode.setTextColor(Color.parseColor("#FF969696"));
				btn_register_getAuthCode.setEnabled(false);
			}
		}
	}

	/**
	 * Same countdown logic for the quick-bind code button, driven by isQuickPhoneAuthCodeCounting.
	 */
	private void updatePhoneBindAuthCodeButton(int accountLength) {
		if (isQuickPhoneAuthCodeCounting) {
			if (accountLength == -1) {
				mAuthCodeCounter--;
				if (mAuthCodeCounter <= 0) {
					isQuickPhoneAuthCodeCounting = false;
					removeCallbacks(authCodeRunnable);
					quickSendAutoCode.setTextColor(Color.parseColor("#3AA9F8"));
					quickSendAutoCode.setText("重新获取");
					quickSendAutoCode.setEnabled(true);
				} else {
					quickSendAutoCode.setTextColor(Color.parseColor("#FF969696"));
					quickSendAutoCode.setText("重新获取(" + mAuthCodeCounter + ")");
					quickSendAutoCode.setEnabled(false);
				}
			}
		} else {
			quickSendAutoCode.setText("获取验证码");
			if (accountLength == 11 && PhoneUtil.isPhoneNumber(quick_account_edit.getText().toString().trim())) {
				quickSendAutoCode.setTextColor(Color.parseColor("#3AA9F8"));
				quickSendAutoCode.setEnabled(true);

			} else {
				quickSendAutoCode.setTextColor(Color.parseColor("#FF969696"));
				quickSendAutoCode.setEnabled(false);
			}
		}
	}

	/**
	 * One handler for every view wired with this listener. Each branch is a separate if comparing
	 * v by identity. The back button's behaviour depends on classTypeInt and on the sub-page
	 * fields register_type, resetType and quickRegisterType.
	 */
	@Override
	public void onClick(View v) {
		// 返回
		if (v == title_back) {
			// Back from code login goes to the entry choice, and back from account login goes to
			// code login.
			if (classTypeInt == 1005) {
				loadCheckLoginsLayout();
			} else if (classTypeInt == 1001) {
				loadCodeLoginLayout();
			} else if (classTypeInt == 1002) {
				// register_type 2 is the "phone already registered" panel; back returns to the
				// phone form and stays on the register screen.
				if (register_type == 2) { // 手机号已注册提示界面
					// 切换回手机注册界面
					register_type = 0;
					register_phone_view.setVisibility(View.VISIBLE);
					register_phone_has_view.setVisibility(View.GONE);

				} else {
					// Back from registration returns to wherever it was entered from: the entry
					// choice (isFromQuickView), code login (isFromCodeLoginToRegister) or account
					// login.
					inViewType = 0;
					if (isFromQuickView) {
						isFromQuickView = false;
						loadCheckLoginsLayout();
					} else if (isFromCodeLoginToRegister) {
						loadCodeLoginLayout();
					} else {
						loadLoginLayout();
					}
				}
			} else if (classTypeInt == 1003) {
				// The reset screen steps back one sub-page at a time: 2 → 1 → 0, then out to
				// account login.
				if (resetType == 2) { // 重置登录密码界面返回
					resetType = 1;
					reset3_view.setVisibility(View.GONE);
					reset2_view.setVisibility(View.VISIBLE);
					reset1_view.setVisibility(View.GONE);
					title_tv.setText("安全验证");
				} else if (resetType == 1) {// 安全验证页面返回第一个页面
					reset3_view.setVisibility(View.GONE);
					reset2_view.setVisibility(View.GONE);
					reset1_view.setVisibility(View.VISIBLE);
					title_tv.setText("找回密码");
					resetType = 0;
				} else {
					resetType = 0;
					loadLoginLayout();
				}
			} else if (classTypeInt == 1004) {// 快速注册返回
				// Back from the bind page (1) or the first quick page (0) returns to the first
				// quick page with the code button idle. When quickRegisterType is 2, back is
				// hidden and this branch does nothing.
				if (quickRegisterType == 1 || quickRegisterType == 0) {
					quickRegisterType = 0;
					title_tv.setText("登录成功");

					title_back.setVisibility(View.GONE);
					ly_codeLogin.setVisibility(View.GONE);

					title_close.setVisibility(View.VISIBLE);
					ly_quick_register.setVisibility(View.VISIBLE);
					quick1_view_login.setVisibility(View.VISIBLE);
					quick2_view_sure.setVisibility(View.GONE);
					quick3_view_ok.setVisibility(View.GONE);
					quickSendAutoCode.setText("获取验证码");
					quickSendAutoCode.setTextColor(Color.parseColor("#FF969696"));
					quickSendAutoCode.setEnabled(false);

					// Stops any countdown, so the bind code button does not keep ticking on a page
					// that is no longer shown.
					mAuthCodeCounter = -1;
					removeCallbacks(authCodeRunnable);
					isQuickPhoneAuthCodeCounting = false;
				}

			}
		}
		// 退出
		if (v == title_close && mLoginListener != null) {
			// Closing the dialog is left to the listener; this view only reports the request.
			mLoginListener.onLoginViewExit();
		}
		// 快速注册界面点击后退出
		if (v == quick_nomoeny_btn && mLoginListener != null) {
			mLoginListener.onLoginViewExit();
		}

		if (v == iv_login_clearPasswd) {
			et_login_passwd.setText("");
		}

		if (v == iv_register_clearPasswd) {
			et_register_passwd.setText("");
		}

		if (v == iv_register2_clearPasswd) {
			et_register2_passwd.setText("");
		}

		if (v == iv_reset_clearPasswd) {
			et_reset_passwd.setText("");
		}
		if (v == reset_code_clear) {
			et_reset_authCode.setText("");
		}

		if (v == btn_login_sure) {
			requestLogin();
		}

		if (v == quick_sure) {
			requestPhoneBind();
		}

		if (v == code_login_go_login) {
			loadLoginLayout();
		}

		if (v == code_login_go_reg) {
			isFromCodeLoginToRegister = true;
			loadRegisterLayout(true);
		}

		// Confirms the bind-success page: shows the SDK's login tip for the account now in the
		// login field, then asks the listener to close.
		if (v == quick3_ok_btn) {
			if (SDK.getInstance() != null) {
				SDK.getInstance().showLoginSuccessTip(et_login_account.getText().toString().trim());
			}

			if (mLoginListener != null) {
				mLoginListener.onLoginViewExit();
			}
		}
		if (v == btn_register_sure) {
			requestPhoneRegisterUser();
		}

		if (v == btn_register2_sure) {
			requestUserRegister();
		}
		// 验证码登录
		if (v == code_login_ok) {
			// The code-login fields are read from the two LinearLayoutWithEdit rows, not from the
			// account-login EditTexts.
			String username = layoutCodePhone.getEditText();
			String code = layoutPhoneCode.getEditText();
			codeLogin(username, code);
		}

		if (v == btn_reset3_sure) {// 忘记密码界面重置确定
			requestResetPasswd();
		}
		if (v == btn_reset1_sure) {
			resetPasswdOne();
		}
		if (v == tv_login_signUp) {
			loadRegisterLayout(true);
		}
		if (v == tv_login_forgetPasswd) {
			loadRestPasswdLayout(true);
		}
		// 注册界面获取验证码
		if (v == btn_register_getAuthCode) {
			getRegisterAuthCode(btn_register_getAuthCode);
		}
		// 重置界面获取验证码
		if (v == btn_reset_getAuthCode) {
			getRestAuthCode(btn_reset_getAuthCode);
		}

		// Toggles the saved-account popup. Before each show, the list is rebuilt from LoginModel;
		// with no accounts a toast is shown instead.
		if (v == iv_login_moreAccount) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				try {
					if (userListAdapter.getUserData().size() > 0) {
						doInitPopupWindow(inflater);
						// The popup is 80 px narrower than the underline and offset 80 px to the
						// right, so the right edges line up. For example, an underline 600 px wide
						// gives a 520 px popup spanning x = 80 to 600.
						popupWindow = new PopupWindow(popupView, (tv_login_accountBaseLine.getWidth() - 80),
								LayoutParams.WRAP_CONTENT);
						// A non-null background drawable is set together with outside-touchable
						// and focusable, so a tap outside or the back key dismisses the popup.
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setOutsideTouchable(true);// 点击外部关闭
						popupWindow.setFocusable(true);
						// 显示在账号输入框下方
						popupWindow.showAsDropDown(tv_login_accountBaseLine, 80, 0);
					} else {
						ToastUtil.show("没有最近登录的数据！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		// 初始界面
		if (v == checklogins_quickgame) {
			loadQuickViewAndLoadingData();
		}
		// 初始界面-登录
		if (v == checklogins_login) {
			loadCodeLoginLayout();
		}
		// 初始界面-注册
		if (v == checklogins_register) {
			// Remembers that registration was opened from the entry choice, so back from register
			// returns there.
			isFromQuickView = true;
			ly_checklogins.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);

			loadRegisterLayout(true);
		}
		// 通过手机号注册
		if (v == phone_regishter) {
			// Switching to the phone tab also resets register_type to 0, the value the back button
			// and the login-failure handler check.
			enterPhoneRegishter = true;
			phone_line.setVisibility(View.VISIBLE);
			user_line.setVisibility(View.GONE);
			register_type = 0;
			register_phone_view.setVisibility(View.VISIBLE);
			register_user_view.setVisibility(View.GONE);
		}
		// 通过用户名注册
		if (v == user_regishter) {

			// Switching to the username tab sets register_type 1, which screenCutIn uses to
			// restore that tab.
			enterUserRegister = true;
			user_line.setVisibility(View.VISIBLE);
			phone_line.setVisibility(View.GONE);
			register_type = 1;
			register_user_view.setVisibility(View.VISIBLE);
			register_phone_view.setVisibility(View.GONE);

		}
		// 手机注册协议勾选
		if (v == reg1_checkImg || v == tongyi1) {
			// The image is chosen from the old state and then the flag flips. When it was agreed
			// (true), the icon becomes icon_weixuan and the flag becomes false.
			if (reg1_check_read) {
				reg1_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_weixuan.png"));
			} else {
				reg1_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_n.png"));
			}
			reg1_check_read = !reg1_check_read;

		}
		// 使用协议点击
		if (v == fuwu2 || v == fuwu1) {
			// Opens the agreement page in whichever app handles an ACTION_VIEW intent for the URL.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://app.game.example/home/index/agreement");
			intent.setData(content_url);
			mContext.startActivity(intent);

		}
		// 用户名注册协议勾选
		if (v == reg2_checkImg || v == tongyi2) {
			if (reg2_check_read) {
				reg2_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_weixuan.png"));

			} else {
				reg2_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_n.png"));

			}
			reg2_check_read = !reg2_check_read;
		}
		// 重置密码--绑定手机号
		if (v == reset2_bangdingview) {
			// Jumps from the bound-phone step to the reset form (step 2).
			resetType = 2;
			reset1_view.setVisibility(View.GONE);
			reset2_view.setVisibility(View.GONE);
			reset3_view.setVisibility(View.VISIBLE);
			title_tv.setText("重置密码");

		}

		// 快速注册进入手机绑定界面
		if (v == quick_bind_btn) {
			// Opens the bind page (quick step 1) and swaps close for back, so the user can return
			// to the first quick page.
			quickRegisterType = 1;
			title_tv.setText("手机号绑定");
			quick1_view_login.setVisibility(View.GONE);
			quick2_view_sure.setVisibility(View.VISIBLE);
			quick3_view_ok.setVisibility(View.GONE);
			title_back.setVisibility(View.VISIBLE);
			title_close.setVisibility(View.GONE);
		}

		// 快速注册手机号码删除操作
		if (v == quick_phone_clear) {
			quick_account_edit.setText("");
			quick_code_edit.setText("");
		}

		if (v == quick_code_clear) {
			quick_code_edit.setText("");
		}
		// 注册输入框验证码删除
		if (v == register_code_clear) {
			et_register_authCode.setText("");
		}

		if (v == reset_code_clear) {
			et_reset_authCode.setText("");
		}

		if (v == quickSendAutoCode) {
			getPhoneBindAuthCode(quickSendAutoCode);
		}

		// loadCodeLoginLayout runs before the number is copied, because it also clears countdowns
		// and register state. The number then moves from the register field into the code-login
		// phone row and focus goes to the code row.
		if (v == register_phone_has_login) { // 已注册手机里的登录
			isFromQuickView = false;
			register_phone_has_view.setVisibility(View.GONE);
			loadCodeLoginLayout();
			layoutCodePhone.setEditText(et_register_account.getText().toString());
			et_register_account.setText("");
			layoutPhoneCode.requestEditFocus();
		}

		// Returns to the phone form and restores the tab header and both tab buttons hidden by the
		// "already registered" panel.
		if (v == register_phone_has_cancel) { // 已注册手机里的取消
			register_phone_view.setVisibility(View.VISIBLE);
			register_user_view.setVisibility(View.GONE);
			register_phone_has_view.setVisibility(View.GONE);
			register_titleview.setVisibility(View.VISIBLE);
			title_tv.setText("");

			phone_regishter.setVisibility(View.VISIBLE);
			user_regishter.setVisibility(View.VISIBLE);
		}
	}

	/************ 验证码登录操作 *******************/
	private void codeLogin(String username, String code) {
		// Reuses sureButtonCheck with a fixed password string, so in practice it checks the
		// account and the six-character code. Request code 10101 routes the result through the
		// login branch of OnLoaderFinish, and loginSuccessFromNet saves no password for screen
		// 1005.
		if (sureButtonCheck(username, "abc123", code, false)) {
			NewCodeLoginLoader loader = new NewCodeLoginLoader();
			loader.setParams(username, code);
			loader.setOnLoaderListener(this);
			loader.startLoad(10101);
			// The progress dialog is shown after the request starts; loadDown in the callback
			// hides it.
			loadUp();
		}
	}

	/**
	 * Phone registration by code is also started under request code 10101, so its result is
	 * handled as a login. The channel id from LoginModel is passed along.
	 */
	private void codeRegister(String username, String code) {
		if (sureButtonCheck(username, "abc123", code, false)) {
			NewCodeRegisterLoader loader = new NewCodeRegisterLoader();
			String zyChanelId = LoginModel.getZYChanelId(mContext);
			loader.setParams(username, code, zyChanelId);
			loader.setOnLoaderListener(this);
			loader.startLoad(10101);
			loadUp();
		}
	}

	/*************** 游客登录操作 *******************/
	private void requestQuickView() {
		// Starts the guest quick-register request only when SDK.isWJB() is true. Otherwise no
		// request starts and the loading layer shown by loadQuickViewAndLoadingData stays up.
		// Results come back under request code 101010.
		if (SDK.getInstance().isWJB()) {

			NewWJBQuickRegisterLoader rl = new NewWJBQuickRegisterLoader();
			String zyChanelId = LoginModel.getZYChanelId(mContext);
			rl.setParams(zyChanelId);
			rl.setOnLoaderListener(this);
			rl.startLoad(101010, 10000);
		}
	}

	/**
	 * Shows the third quick page (bind success) and swaps back for close. quickRegisterType 2
	 * makes the back button a no-op and lets screenCutIn restore this page.
	 */
	private void quickSure() {
		quickRegisterType = 2;

		quick1_view_login.setVisibility(View.GONE);
		quick2_view_sure.setVisibility(View.GONE);
		quick3_view_ok.setVisibility(View.VISIBLE);
		title_tv.setText("绑定成功");

		title_close.setVisibility(View.VISIBLE);
		title_back.setVisibility(View.GONE);
	}

	/************** 界面切换 ****************************/
	public void loadCheckLoginsLayout() { // 初始选择界面,及返回时操作
		// The entry choice hides the whole title bar. isVisitorEmpty is set to true so the guest
		// entry can start a new quick-register request.
		classTypeInt = 1000;

		isVisitorEmpty = true;
		title_tv.setText("示例游戏");
		ly_checklogins.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);
		ly_Login.setVisibility(View.GONE);
		ly_reset.setVisibility(View.GONE);
		ly_register.setVisibility(View.GONE);
		ly_codeLogin.setVisibility(View.GONE);
		title_back.setVisibility(View.VISIBLE);
		register_titleview.setVisibility(View.GONE);

		// 决定是否显示游客入口
		isShowVisitorView();
	}

	/**
	 * Decides whether to show the guest entry. It is hidden when any saved login account starts
	 * with "zy". Otherwise it is shown, unless saved guest data exists whose account does not
	 * start with "zy". Examples: saved ["abc", "zy7"] → hidden; no saved accounts and guest data
	 * "user1" → hidden; no saved accounts and no guest data → shown.
	 */
	private void isShowVisitorView() {
		int visitorNum = 0;
		List<UserInfo> loginUsers = LoginModel.getLoginUsers(null);
		if (loginUsers != null && loginUsers.size() > 0) {
			for (int i = 0; i < loginUsers.size(); i++) {
				UserInfo userInfo = loginUsers.get(i);
				String account = userInfo.getAccount();
				if (account.startsWith("zy")) {
					visitorNum++;
				}
			}

			if (visitorNum == 0) {
				checklogins_quickgame.setVisibility(View.VISIBLE);

				// 从本地获取数据
				UserInfo userInfo;
				// Guest data saved by QuickRegisterSuccess after a phone was bound carries the
				// phone as its account, so it no longer starts with "zy" and the entry is hidden.
				userInfo = readVisitorLoginUser();
				if (userInfo == null) {// 本地不存在游客账号
					checklogins_quickgame.setVisibility(View.VISIBLE);
				} else {// 本地存在游客账号
					String account = userInfo.getAccount();
					if (account.startsWith("zy")) {
						checklogins_quickgame.setVisibility(View.VISIBLE);
					} else {
						checklogins_quickgame.setVisibility(View.GONE);
					}
				}
			} else {
				checklogins_quickgame.setVisibility(View.GONE);
			}

		} else {// 账号列表为空
			checklogins_quickgame.setVisibility(View.VISIBLE);

			// 从本地获取数据
			UserInfo userInfo;
			userInfo = readVisitorLoginUser();
			if (userInfo == null) {// 本地不存在游客账号
				checklogins_quickgame.setVisibility(View.VISIBLE);
			} else {// 本地存在游客账号
				String account = userInfo.getAccount();
				if (account.startsWith("zy")) {
					checklogins_quickgame.setVisibility(View.VISIBLE);
				} else {
					checklogins_quickgame.setVisibility(View.GONE);
				}
			}
		}
	}

	private void loadQuickViewAndLoadingData() {// 快速注册加载数据
		// 当前界面游客为空或需要进入绑定界面时，切换并加载数据
		if (isVisitorEmpty || toVisitorBind2QuickView2) {
			vLoadingLayer.setVisibility(View.VISIBLE);

			quick1_view_login.setVisibility(View.GONE);

			inViewType = 3;
			classTypeInt = 1004;
			quickRegisterType = 0;
			title_tv.setText("登录中");
			titleView.setVisibility(View.VISIBLE);
			title_back.setVisibility(View.GONE);
			title_close.setVisibility(View.VISIBLE);
			ly_quick_register.setVisibility(View.VISIBLE);
			ly_checklogins.setVisibility(View.GONE);
			ly_codeLogin.setVisibility(View.GONE);
			ly_Login.setVisibility(View.GONE);
			ly_register.setVisibility(View.GONE);
			ly_reset.setVisibility(View.GONE);
			register_titleview.setVisibility(View.GONE);

			quick_account_tv.setText("");
			quick_password_tv.setText("");

			// The screen stays on "登录中" with the loading layer until OnLoaderFinish handles
			// request code 101010.
			requestQuickView();
		}
	}

	/**
	 * Code-login screen. Every countdown stops and the register screen's tab, agreement icons and
	 * flags reset, so a later visit to registration starts clean.
	 */
	public void loadCodeLoginLayout() {// 验证码登录界面
		classTypeInt = 1005;// 验证码登录类型
		inViewType = 4;
		title_tv.setText("示例游戏登录");
		isVisitorEmpty = true;
		// INVISIBLE rather than GONE keeps the title layout unchanged while the back button is
		// hidden.
		if (SDK.getInstance().isPublicVersion()) {
			title_back.setVisibility(View.INVISIBLE);
		} else {
			title_back.setVisibility(View.VISIBLE);
		}

		titleView.setVisibility(View.VISIBLE);

		ly_codeLogin.setVisibility(View.VISIBLE);

		ly_checklogins.setVisibility(View.GONE);
		ly_reset.setVisibility(View.GONE);
		ly_register.setVisibility(View.GONE);
		ly_codeLogin.setVisibility(View.VISIBLE);
		ly_Login.setVisibility(View.GONE);
		ly_quick_register.setVisibility(View.GONE);
		register_titleview.setVisibility(View.GONE);

		mAuthCodeCounter = -1;
		removeCallbacks(authCodeRunnable);
		isResetAuthCodeCounting = false;
		isRegisterAuthCodeCounting = false;
		isQuickPhoneAuthCodeCounting = false;
		isCodeLoginCounting = false;

		register_user_view.setVisibility(View.GONE);
		register_phone_view.setVisibility(View.VISIBLE);
		reg2_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_n.png"));
		reg1_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_n.png"));
		reg1_check_read = true;
		reg2_check_read = true;
		isFromCodeLoginToRegister = false;

	}

	/**
	 * Account-login screen. Like code login, it stops countdowns and resets register tab and
	 * agreement state.
	 */
	public void loadLoginLayout() {// 登陆界面
		classTypeInt = 1001;

		inViewType = 0;
		title_tv.setText("示例游戏登录");
		isVisitorEmpty = true;
		title_back.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);

		ly_checklogins.setVisibility(View.GONE);
		ly_reset.setVisibility(View.GONE);
		ly_register.setVisibility(View.GONE);
		ly_codeLogin.setVisibility(View.GONE);
		ly_Login.setVisibility(View.VISIBLE);
		register_titleview.setVisibility(View.GONE);
		iv_login_clearPasswd.setVisibility(View.GONE);

		// mAuthCodeCounter -1 together with cleared flags leaves the update methods in their idle
		// branch.
		mAuthCodeCounter = -1;
		removeCallbacks(authCodeRunnable);
		isResetAuthCodeCounting = false;
		isRegisterAuthCodeCounting = false;
		isQuickPhoneAuthCodeCounting = false;
		isCodeLoginCounting = false;

		// 账号或密码为空时恢复默认下划线颜色
		if ("".equals(et_login_account.getText().toString().trim())) {
			login_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
		}
		if ("".equals(et_login_passwd.getText().toString().trim())) {
			login_password_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
		}
		register_user_view.setVisibility(View.GONE);
		register_phone_view.setVisibility(View.VISIBLE);
		reg2_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_n.png"));
		reg1_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_n.png"));
		reg1_check_read = true;
		reg2_check_read = true;

	}

	/**
	 * Opens the reset screen at sub-page state 0. When isUserOperate is true, the fields are
	 * emptied, the underlines reset and the code button disabled.
	 */
	public void loadRestPasswdLayout(boolean isUserOperate) {
		inViewType = 2;
		classTypeInt = 1003;
		resetType = 0;

		title_tv.setText("找回密码");
		ly_Login.setVisibility(View.GONE);
		ly_codeLogin.setVisibility(View.GONE);
		ly_reset.setVisibility(View.VISIBLE);
		title_back.setVisibility(View.VISIBLE);
		register_titleview.setVisibility(View.GONE);

		if (isUserOperate) {
			et_reset_account.setText("");
			et_reset_passwd.setText("");
			et_reset_authCode.setText("");
			reset_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
			reset_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
			btn_reset_getAuthCode.setEnabled(false);
			btn_reset_getAuthCode.setTextColor(Color.parseColor("#FF969696"));
		}

	}

	/**
	 * Opens registration on the phone tab with register_type 0. When isUserOperate is true, every
	 * register field is emptied and both account underlines turn blue, marking them as still to
	 * fill.
	 */
	public void loadRegisterLayout(boolean isUserOperate) {
		inViewType = 1;
		classTypeInt = 1002;
		register_type = 0;
		phone_line.setVisibility(View.VISIBLE);
		user_line.setVisibility(View.GONE);
		title_tv.setText("");
		register_titleview.setVisibility(View.VISIBLE);

		ly_Login.setVisibility(View.GONE);
		ly_codeLogin.setVisibility(View.GONE);
		ly_register.setVisibility(View.VISIBLE);
		ly_codeLogin.setVisibility(View.GONE);
		title_back.setVisibility(View.VISIBLE);

		if (isUserOperate) {

			et_register_account.setText("");
			et_register2_account.setText("");
			et_register_passwd.setText("");
			et_register2_passwd.setText("");
			et_register_authCode.setText("");
			reg1_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
			reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
			reg1_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
			reg2_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
			reg2_password1_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
			btn_register_getAuthCode.setEnabled(false);
			btn_register_getAuthCode.setTextColor(Color.parseColor("#FF969696"));
		}

	}

	/*****************注册登陆账号****************************************/
	// 用户名注册账号
	private void requestUserRegister() {
		// Validates with sureUserRegisterCheck and, if that passes, shows progress and submits
		// under request code 10108, whose success handler logs in with the same name and password.
		String username = et_register2_account.getText().toString().trim();
		String password = et_register2_passwd.getText().toString().trim();
		if (sureUserRegisterCheck(username, password)) {
			loadUp();
			NewRegisterLoader rl = new NewRegisterLoader();
			String zyChanelId = LoginModel.getZYChanelId(mContext);
			rl.setParams(false, username, password, "", zyChanelId);

			rl.setOnLoaderListener(LoginView.this);
			rl.startLoad(10108, 60000);
		}
	}

	// 手机号验证码注册
	private void requestPhoneRegisterUser() {
		// Checks the phone, then the code length, then agreement, colouring the code underline
		// blue on phone or code errors. On success codeRegister runs sureButtonCheck again; the
		// second loadUp does nothing because the dialog is already showing.
		String username = et_register_account.getText().toString().trim();
		if (!PhoneUtil.isPhoneNumber(username)) {
			ToastUtil.show("输入的手机号码不正确");
			reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
		} else if (et_register_authCode.getText().toString().trim().length() != 6) {
			ToastUtil.show("您输入的验证码不正确");
			reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
		} else {
			String authCode = et_register_authCode.getText().toString().trim();
			if ("".equals(authCode)) {
				ToastUtil.show("验证码不能为空");
				reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
			} else if (authCode.length() != 6) {
				ToastUtil.show("输入验证码有误");
				reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
			} else if (!reg1_check_read) {
				ToastUtil.show("请先同意注册协议!");
			} else {
				loadUp();
				codeRegister(username, authCode);
			}
		}
	}

	// 手机绑定
	private void requestPhoneBind() {
		// Binds the typed phone to the guest account shown in quick_account_tv. Success (10107)
		// then logs in with the phone and the guest password.
		String username = quick_account_edit.getText().toString().trim();
		String authCode = quick_code_edit.getText().toString().trim();

		if (surePhoneBindButtonCheck(username, authCode)) {
			loadUp();
			NewPhoneBindLoader rl = new NewPhoneBindLoader();
			rl.setParams(username, authCode, quick_account_tv.getText().toString());
			rl.setOnLoaderListener(LoginView.this);
			rl.startLoad(10107, 10000);
		}

	}

	/**
	 * The untrimmed account is validated and sent. Success under request code 10109 moves to the
	 * bound-phone step through showUserBindView.
	 */
	private void resetPasswdOne() {
		String username = et_reset_account.getText().toString();
		if (sureResetCheck(username)) {
			NewIsUserBindLoader rl = new NewIsUserBindLoader();
			rl.setParams(username);
			rl.setOnLoaderListener(this);
			rl.startLoad(10109);
			loadUp();
		}
	}

	/**
	 * Submits account, new password and code under request code 10103. On success
	 * resetSuccessFromNet logs in with the new password.
	 */
	private void requestResetPasswd() {
		String username = et_reset_account.getText().toString().trim();
		String password = et_reset_passwd.getText().toString().trim();
		String authCode = et_reset_authCode.getText().toString().trim();

		if (sureResetCheck(username, password, authCode)) {
			NewWJBResetLoader rl = new NewWJBResetLoader();
			rl.setParams(username, password, authCode);
			rl.setOnLoaderListener(LoginView.this);
			rl.startLoad(10103);
			loadUp();
		}
	}

	/**
	 * The reset code can only go to an account that passes isPhoneNumber. The button shows
	 * "请求中..." disabled until request 10105 either starts the countdown or is restored by
	 * setResetAuthCodeBtnState.
	 */
	private void getRestAuthCode(Button button) {
		String username = et_reset_account.getText().toString().trim();

		if (!PhoneUtil.isPhoneNumber(username)) {
			ToastUtil.show("用户名需为手机号码");
		} else {
			NewSendResetCodeLoader sl = new NewSendResetCodeLoader();
			sl.setParams(et_reset_account.getText().toString(), "0");
			sl.setOnLoaderListener(LoginView.this);
			sl.startLoad(10105);

			button.setText("请求中...");
			button.setTextColor(Color.parseColor("#FF969696"));
			button.setEnabled(false);
		}
	}

	/**
	 * On an invalid phone, focus returns to the phone field. Otherwise the request runs under code
	 * 10104, and a "用户已注册!" reply switches to the already-registered panel.
	 */
	private void getRegisterAuthCode(Button button) {
		String username = et_register_account.getText().toString().trim();

		if (!PhoneUtil.isPhoneNumber(username)) {
			ToastUtil.show("输入的手机号码不正确");
			et_register_account.requestFocus();
		} else {
			NewSendResetCodeLoader sl = new NewSendResetCodeLoader();
			sl.setParams(et_register_account.getText().toString(), "5");
			sl.setOnLoaderListener(LoginView.this);
			sl.startLoad(10104);

			button.setTextColor(Color.parseColor("#FF969696"));
			button.setEnabled(false);
			button.setText("请求中...");
		}
	}

	/**
	 * Length and format are checked separately so each gets its own toast. Request code 10106
	 * handles the reply.
	 */
	private void getPhoneBindAuthCode(Button button) {
		String username = quick_account_edit.getText().toString().trim();

		if (username.length() != 11) {
			ToastUtil.show("请输入11位手机号码！");
			quick_account_edit.requestFocus();
		} else if (!PhoneUtil.isPhoneNumber(username)) {
			ToastUtil.show("输入的手机号码不正确！");
			quick_account_edit.requestFocus();
		} else {
			NewSendResetCodeLoader sl = new NewSendResetCodeLoader();
			sl.setParams(quick_account_edit.getText().toString(), "1");
			sl.setOnLoaderListener(LoginView.this);
			sl.startLoad(10106);

			button.setTextColor(Color.parseColor("#FF969696"));
			button.setEnabled(false);
			button.setText("请求中...");
		}
	}

	// 帐号登陆
	private void requestLogin() {
		// The fixed code argument has six characters, so sureButtonCheck's code checks pass and
		// only account and password are validated.
		String username = et_login_account.getText().toString().trim();
		String password = et_login_passwd.getText().toString().trim();

		if (sureButtonCheck(username, password, "123456", false)) {
			NewLoginLoader loader = new NewLoginLoader();
			loader.setParams(username, password);
			loader.setOnLoaderListener(LoginView.this);
			loader.startLoad(10101);
			loadUp();
		}

	}

	// 自动登录
	private void login(String username, String passwd) {
		// Logs in without validation or a progress dialog, for the bind and guest flows that
		// already hold credentials. The SDK's "logging in" message is skipped while
		// toVisitorBind2QuickView2 is set.
		NewLoginLoader loader = new NewLoginLoader();
		loader.setParams(username, passwd);
		loader.setOnLoaderListener(LoginView.this);
		loader.startLoad(10101);
		if (!toVisitorBind2QuickView2)
			SDK.getInstance().showLoginingMessage();
	}

	// 读取本地登录用户
	private UserInfo readRecentLoginUser() {
		// An empty shared-file entry falls back to LoginModel.readRecentUserFromWJB. Unparsable
		// JSON gives null, so no prefill happens.
		String localLoginData = SharedFileDataUtils.loadData();
		UserInfo info;
		if (TextUtils.isEmpty(localLoginData)) {
			info = LoginModel.readRecentUserFromWJB();
		} else {
			try {
				JSONObject json = new JSONObject(localLoginData);
				info = LoginModel.makeUserFromJsonObject(json);
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}

	// 读取本地登录游客账户
	private UserInfo readVisitorLoginUser() {
		// Returns null when no guest data is stored or it cannot be parsed; isShowVisitorView
		// treats both the same.
		UserInfo info = null;
		String visitorData = SharedFileDataUtils.loadVisitorData();
		if (!TextUtils.isEmpty(visitorData)) {
			try {
				JSONObject json = new JSONObject(visitorData);
				info = LoginModel.makeUserFromJsonObject(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Closing after a login is left to the listener, as with the close button.
	 */
	public void userLoginSuccess() {
		if (mLoginListener != null) {
			mLoginListener.onLoginViewExit();
		}
	}

	/***************** 封禁提示 ******************************/
	public static void showForbidDialog(final Context context, String message) {
		// Static, so it can be called with any Context. The dialog is created first so the close
		// button's listener can capture it.
		AlertDialog.Builder builder =  new AlertDialog.Builder(context);
		final AlertDialog dialog = builder.create();
		// The close button and message are looked up by name against the forbid_dialog layout
		// path.
		View view = RemoteLayoutInflater.from(context).simInflate("forbid_dialog", null);

		View close = view.findViewById(R1.getViewID("sdk_res/layout/forbid_dialog.xml", "img_close"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView tvMessage = (TextView) view.findViewById(R1.getViewID(
				"sdk_res/layout/forbid_dialog.xml", "tvMessage"));
		tvMessage.setText(message);
		dialog.setView(view);

		dialog.show();
	}

	/***************** 异步请求回调 ******************************/
	@Override
	public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
		// loadDown comes first, so the progress dialog hides whatever the outcome. The request
		// code picks the branch: 10101 login (password, code login, code register), 10102 and
		// 10108 registration, 10107 phone bind, 10103 reset, 10104/10105/10106/10110 code sending,
		// 10109 bind check, 101010 guest quick register. Where rsCode is not 100, result is
		// treated as a message string.
		loadDown();
		if (reqCode == 10101) {
			if (rsCode == 100) {
				// loginSuccessFromNet runs before the flags below are reset, so it still sees
				// isVisitorLogin, isVisitorBindLogin and loginAndCloseView as the starting flow
				// set them.
				loginSuccessFromNet((LoginResult) result);

				LoginResult loginResult = (LoginResult) result;
				// 判断登录账号是否为游客账号，是true 不为 false
				if (isVisitorLogin) {
					if ("帐号不存在！".equals(loginResult.getResultMsg())) {
						SDK.getInstance().setVisitor(false);
					} else {
						SDK.getInstance().setVisitor(true);
					}
				} else {
					SDK.getInstance().setVisitor(false);
				}

				// These per-attempt flags go back to their defaults once the login result is
				// handled.
				isVisitorLogin = false;
				isVisitorBindLogin = false;
				toVisitorBind2QuickView2 = false;

				// loginAndCloseView is false in the bind and guest flows. The view stays open, no
				// toast is shown and the flag returns to true for the next login.
				if (!loginAndCloseView) {
					loginAndCloseView = true;
					return;
				}
				// 帐号或密码错误时显示清除按钮
				if ("帐号或密码错误".equals(loginResult.getResultMsg())) {
					iv_login_clearAccount.setVisibility(View.VISIBLE);
				}

				if ("帐号密码验证通过！".equals(loginResult.getResultMsg())) {
					ToastUtil.show("登录成功");
				} else {
					ToastUtil.show(loginResult.getResultMsg());
				}

			} else if (rsCode == 103) {
				// rsCode 103 means the account is blocked; the message from result is shown in the
				// blocking dialog.
				showForbidDialog(getContext(), result.toString());
			} else {
				if (isVisitorLogin) {
					SDK.getInstance().setVisitor(false);
				}
				isVisitorLogin = false;
				isVisitorBindLogin = false;
				if ("密码错误!".equals(result)) {
					ToastUtil.show("账号或密码错误，请重新输入");
					login_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				} else {
					ToastUtil.show((CharSequence) result);
				}

				// Code registration also runs under 10101, so a failure while the phone-register
				// tab is showing also marks the code underline blue.
				if (classTypeInt == 1002 && register_type == 0) {
					if ("验证码已超时，请重新获取".equals(result)) {
						reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						ToastUtil.show((CharSequence) result);
					} else {
						reg1_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
						ToastUtil.show((CharSequence) result);
					}
				}
			}
		}

		if (reqCode == 10102) {
			if (rsCode == 100) {
				registerSuccessFromNet((RegisterResult) result);

				RegisterResult registerResult = (RegisterResult) result;
				// After a successful registration, the new account id is reported to ReYunTrack
				// when SDK.getIsReYun() returns "0".
				if (registerResult.getResultCode() == 0) {// 注册成功，热云回调接口，关联账户ID
					if ("0".equals(SDK.getInstance().getIsReYun())) {
						ReYunTrack.setRegisterWithAccountID("" + registerResult.getUserID());
					}
				}
			} else {
				if ("验证码已超时，请重新获取".equals(result)) {
					et_register_authCode.requestFocus();
					ToastUtil.show((CharSequence) result);
				} else {
					ToastUtil.show((CharSequence) result);

				}

			}

		}

		if (reqCode == 10108) {
			if (rsCode == 100) {
				userregisterSuccessFromNet((RegisterResult) result);

				RegisterResult registerResult = (RegisterResult) result;
				if (registerResult.getResultCode() == 0) {// 注册成功，热云回调接口，关联账户ID
					if ("0".equals(SDK.getInstance().getIsReYun())) {
						ReYunTrack.setRegisterWithAccountID("" + registerResult.getUserID());
					}

				}

			} else {
				// The server's "already registered" message is replaced by a prompt to choose
				// another name, and focus returns to the username field.
				if ("该账号已注册过!".equals(result)) {
					et_register2_account.requestFocus();
					ToastUtil.show("该用户名已存在，请重新输入");
				} else {
					ToastUtil.show((CharSequence) result);
				}
			}
		}

		// 手机号绑定
		if (reqCode == 10107) {
			// Binding succeeded. The login fields take the phone and the guest password, the bind
			// flags keep the view open, the old guest entry is removed from the saved list, and a
			// silent login runs while the success page is shown.
			if (rsCode == 100) {

				String username = quick_account_edit.getText().toString().trim();
				String password = quick_password_tv.getText().toString().trim();

				et_login_account.setText(username);
				et_login_passwd.setText(password);
				isVisitorBindLogin = true;
				loginAndCloseView = false;
				Toast.makeText(mContext, "恭喜您，绑定成功，已获得5.99元首充券，请到样例账户查看！", Toast.LENGTH_SHORT).show();

				// The guest account is deleted by name, so it no longer appears in the saved list
				// now that the phone stands in for it.
				LoginModel.deleteUserInfo(quick_account_tv.getText().toString());

				// 绑定成功自动登录
				login(username, password);
				// The success page opens at once, without waiting for the login started just
				// before it.
				quickSure();
			} else {
				if ("验证码已超时，请重新获取".equals(result)) {
					quick_code_edit.requestFocus();
				} else if ("输入的验证码不正确".equals(result)) {
					quick_code_edit.requestFocus();
				}

				ToastUtil.show((CharSequence) result);
			}
		}

		else if (reqCode == 10103) {
			// Reset success hands over to resetSuccessFromNet, which logs in with the new
			// password.
			if (rsCode == 100) {
				resetSuccessFromNet((RegisterResult) result);
			} else {
				if ("验证失败!".equals(result)) {
					ToastUtil.show((CharSequence) result);
				} else if ("验证码已超时，请重新获取".equals(result)) {
					ToastUtil.show("验证码已超时，请重新获取");
					reset_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
				} else {
					ToastUtil.show((CharSequence) result);
				}
			}
		} else if (reqCode == 10104) {
			// authCodeSuccess(true) starts the register countdown.
			if (rsCode == 100) {
				authCodeSuccess(true);
				ToastUtil.show("已发送验证码");
			} else {
				// Registration found the phone already registered. The code button is restored
				// from the phone length and the already-registered panel replaces the form;
				// register_type 2 lets back and screenCutIn find this panel.
				if ("用户已注册!".equals(result)) {
					ToastUtil.show("该账号已经注册是否登录");
					int length = et_register_account.getText().toString().trim().length();

					if (length == 11)
						btn_register_getAuthCode.setEnabled(true);
					else
						btn_register_getAuthCode.setEnabled(false);
					btn_register_getAuthCode
							.setTextColor(Color.parseColor((length == 11) ? "#3AA9F8" : "#FF969696"));
					btn_register_getAuthCode.setText("获取验证码");
					title_tv.setText("手机注册");
					register_type = 2;
					register_phone_view.setVisibility(View.GONE);
					register_user_view.setVisibility(View.GONE);
					register_titleview.setVisibility(View.GONE);
					register_phone_has_view.setVisibility(View.VISIBLE);

				} else {
					setRegisterAuthCodeBtnState((CharSequence) result);
				}
			}
		} else if (reqCode == 10110) {// 验证码登录的验证码
			// A failed code-login send is not handled in this branch.
			if (rsCode == 100) {
				authCodeLoginSuccess(true);
				ToastUtil.show("已发送验证码");
			}
		}

		else if (reqCode == 10106) {
			if (rsCode == 100) {
				// Starts the quick-bind countdown; errors go through the helper that restores the
				// button.
				authPhoneBindCodeSuccess(true);
			} else {
				setPhoneBindRegisterAuthCodeBtnState((CharSequence) result);
			}
		} else if (reqCode == 10105) {
			if (rsCode == 100) {
				// authCodeSuccess(false) starts the reset countdown.
				authCodeSuccess(false);
			} else {
				setResetAuthCodeBtnState((CharSequence) result);
			}
		} else if (reqCode == 10109) {
			// The account has a bound phone, so the reset moves to the bound-phone step; failures
			// reuse the reset helper to restore the code button and toast.
			if (rsCode == 100) {
				showUserBindView();
			} else {
				setResetAuthCodeBtnState((CharSequence) result);
			}

		} else if (reqCode == 101010) {
			if (rsCode == 100) {
				// 快速注册以注册用户信息形式返回
				RegisterResult rt = (RegisterResult) result;
				// A newly created guest account is reported to ReYunTrack like any registration.
				if (rt.getResultCode() == 0) {// 注册成功，热云回调接口，关联账户ID
					if ("0".equals(SDK.getInstance().getIsReYun())) {
						ReYunTrack.setRegisterWithAccountID("" + ((RegisterResult) result).getUserID());
					}
				}
				QuickRegisterSuccess(result);
			} else {
				// If the guest account cannot be created, the whole dialog closes.
				if (mLoginListener != null) {
					mLoginListener.onLoginViewExit();
				}
				ToastUtil.show("快速注册游戏帐号失败");
			}
		}
	}

	/**
	 * Shows the quick-register result in one of three layouts: bind page if
	 * toVisitorBind2QuickView2, bind page if quickRegisterType is 1, otherwise the first quick
	 * page. If the result has a phone, the view switches to account login with that phone and
	 * saves it as guest data. Otherwise it logs in as the guest silently, with isVisitorLogin set
	 * and the view kept open.
	 */
	private void QuickRegisterSuccess(Object result) {

		RegisterResult registerResult = (RegisterResult) result;
		if (toVisitorBind2QuickView2) {
			vLoadingLayer.setVisibility(View.GONE);
			quick1_view_login.setVisibility(View.GONE);
			quick2_view_sure.setVisibility(View.VISIBLE);
			inViewType = 3;
			quickRegisterType = 1;
			title_tv.setText("手机号绑定");
			titleView.setVisibility(View.VISIBLE);
			title_back.setVisibility(View.VISIBLE);
			title_close.setVisibility(View.GONE);
			ly_quick_register.setVisibility(View.VISIBLE);
			ly_checklogins.setVisibility(View.GONE);
			quick_account_tv.setText(registerResult.getUserName());
			quick_password_tv.setText(registerResult.getPwd());
			ly_codeLogin.setVisibility(View.GONE);
			classTypeInt = 1004;
			quick_account_edit.setText("");
			quick_code_edit.setText("");
			quickSendAutoCode.setEnabled(false);
			quickSendAutoCode.setTextColor(Color.parseColor("#FF969696"));

		} else if (quickRegisterType == 1) {// 快速注册--账号绑定

			vLoadingLayer.setVisibility(View.GONE);
			title_tv.setText("手机绑定");
			inViewType = 3;
			classTypeInt = 1004;

			titleView.setVisibility(View.VISIBLE);
			title_back.setVisibility(View.VISIBLE);
			title_close.setVisibility(View.GONE);

			quick1_view_login.setVisibility(View.GONE);
			quick2_view_sure.setVisibility(View.VISIBLE);
			quick3_view_ok.setVisibility(View.GONE);
			ly_quick_register.setVisibility(View.VISIBLE);
			ly_checklogins.setVisibility(View.GONE);
			quick_account_tv.setText(registerResult.getUserName());
			quick_password_tv.setText(registerResult.getPwd());

		} else if (quickRegisterType == 0) {
			vLoadingLayer.setVisibility(View.GONE);
			quick1_view_login.setVisibility(View.VISIBLE);

			inViewType = 3;
			classTypeInt = 1004;
			quickRegisterType = 0;
			title_tv.setText("登录成功");
			titleView.setVisibility(View.VISIBLE);

			title_back.setVisibility(View.GONE);
			title_close.setVisibility(View.VISIBLE);
			ly_quick_register.setVisibility(View.VISIBLE);
			ly_checklogins.setVisibility(View.GONE);

			quick_account_tv.setText(registerResult.getUserName());
			quick_password_tv.setText(registerResult.getPwd());

			quick_account_edit.setText("");
			quick_code_edit.setText("");
			quickSendAutoCode.setEnabled(false);
			quickSendAutoCode.setTextColor(Color.parseColor("#FF969696"));
		}
		// A non-empty phone means the guest account is already bound. The user is sent to account
		// login with the phone filled and the password left blank.
		if (!TextUtils.isEmpty(registerResult.getPhone())) {

			loadLoginLayout();
			String phone = registerResult.getPhone();
			String pwd = registerResult.getPwd();
			et_login_account.setText(phone);
			et_login_passwd.setText("");

			title_close.setVisibility(View.GONE);
			ly_checklogins.setVisibility(View.GONE);
			ly_quick_register.setVisibility(View.GONE);
			ly_Login.setVisibility(View.VISIBLE);

			// 将已绑定手机的游客账号信息存入本地
			UserInfo userInfo = new UserInfo();
			userInfo.setAccount(phone);
			userInfo.setPwd(pwd);
			userInfo.setChannelID("1");
			userInfo.setSid(registerResult.getSID());
			LoginModel.saveVisitorData(userInfo);
		} else {
			String phone = registerResult.getUserName();
			String pwd = registerResult.getPwd();
			et_login_account.setText(phone);
			et_login_passwd.setText(pwd);
			// isVisitorLogin makes loginSuccessFromNet save the account as guest data and
			// OnLoaderFinish mark the SDK session as a guest.
			isVisitorLogin = true;
			loginAndCloseView = false;
			// Keeping classTypeInt at 1004 makes loginSuccessFromNet keep the typed guest username
			// rather than the server's.
			classTypeInt = 1004;
			login(phone, pwd);
		}
		quick_account_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
		quick_code_edit_line.setBackgroundColor(Color.parseColor("#FFDADADA"));
	}

	/**
	 * Shows the bound-phone step with the account text masked by StringUtil.setPhoneXing, and sets
	 * resetType 1 so back returns to the first step.
	 */
	private void showUserBindView() {
		resetType = 1;
		String newPhone = StringUtil.setPhoneXing(et_reset_account.getText().toString());
		reset_bind_phone.setText(newPhone);

		reset1_view.setVisibility(View.GONE);
		reset2_view.setVisibility(View.VISIBLE);
		title_tv.setText("安全验证");
		reset3_view.setVisibility(View.GONE);
	}

	/**
	 * Restores the register code button after a failed or cancelled request. It is enabled by
	 * length alone (exactly 11), without the isPhoneNumber check the update method adds.
	 */
	private void setRegisterAuthCodeBtnState(CharSequence result) {
		int length = et_register_account.getText().toString().trim().length();
		btn_register_getAuthCode.setEnabled(length == 11);
		btn_register_getAuthCode.setTextColor(Color.parseColor((length == 11) ? "#3AA9F8" : "#FF969696"));
		btn_register_getAuthCode.setText("获取验证码");
		ToastUtil.show(result);
	}

	/**
	 * Restores the quick-bind code button. "用户已注册!" is rephrased as "this phone is already bound".
	 */
	private void setPhoneBindRegisterAuthCodeBtnState(CharSequence result) {
		int length = quick_account_edit.getText().toString().trim().length();
		quickSendAutoCode.setEnabled(length == 11);
		quickSendAutoCode.setTextColor(Color.parseColor((length == 11) ? "#3AA9F8" : "#FF969696"));
		quickSendAutoCode.setText("获取验证码");
		if ("用户已注册!".equals(result)) {
			ToastUtil.show("该手机号已被绑定，请重新输入");
		} else {
			ToastUtil.show(result);
		}
	}

	/**
	 * Restores the reset code button by the same 11-character rule. Two known messages also mark
	 * the account underline blue.
	 */
	private void setResetAuthCodeBtnState(CharSequence result) {
		int length = et_reset_account.getText().toString().trim().length();
		btn_reset_getAuthCode.setEnabled(length == 11);
		btn_reset_getAuthCode.setTextColor(Color.parseColor((length == 11) ? "#3AA9F8" : "#FF969696"));
		btn_reset_getAuthCode.setText("获取验证码");
		if ("该账号不存在!".equals(result)) {
			ToastUtil.show("该账号不存在，请重新输入");
			reset_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
		} else if ("该用户名未绑定手机，请重新输入".equals(result)) {
			ToastUtil.show("该用户名未绑定手机，请重新输入");
			reset_account_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
		} else {
			ToastUtil.show(result);
		}

	}

	/**
	 * Starts one countdown: isRegister true drives the register button, false the reset button.
	 * Any pending tick is removed first, so only one tick loop runs. The first tick after one
	 * second shows 89.
	 */
	private void authCodeSuccess(boolean isRegister) {
		removeCallbacks(authCodeRunnable);
		mAuthCodeCounter = DEFAULT_AUTH_TIME;
		isRegisterAuthCodeCounting = isRegister;
		isResetAuthCodeCounting = !isRegister;
		postDelayed(authCodeRunnable, 1000);
	}

	/**
	 * Starts the counter and the tick for code login. No update method reads isCodeLoginCounting;
	 * it only keeps the runnable posting.
	 */
	private void authCodeLoginSuccess(boolean isRegister) {
		removeCallbacks(authCodeRunnable);
		mAuthCodeCounter = DEFAULT_AUTH_TIME;
		isCodeLoginCounting = isRegister;
		postDelayed(authCodeRunnable, 1000);
	}

	/**
	 * Sets only the quick-bind flag; other flags keep their values, and the counter is reset to
	 * 90.
	 */
	private void authPhoneBindCodeSuccess(boolean isTrue) {
		removeCallbacks(authCodeRunnable);
		mAuthCodeCounter = DEFAULT_AUTH_TIME;
		isQuickPhoneAuthCodeCounting = isTrue;
		postDelayed(authCodeRunnable, 1000);
	}

	/**
	 * On success, switches to account login, copies the register phone and password into it and
	 * logs in through requestLogin, so the new credentials pass sureButtonCheck.
	 */
	private void registerSuccessFromNet(RegisterResult result) {
		if (result.getResultCode() == 0) {
			ToastUtil.show("注册成功");
			loadLoginLayout();
			et_login_account.setText(et_register_account.getText().toString());
			et_login_passwd.setText(et_register_passwd.getText().toString());
			requestLogin();
		} else {
			ToastUtil.show(result.getResultMsg());
		}
	}

	/**
	 * Same hand-over for username registration, using the username fields.
	 */
	private void userregisterSuccessFromNet(RegisterResult result) {
		if (result.getResultCode() == 0) {
			loadLoginLayout();
			et_login_account.setText(et_register2_account.getText().toString());
			et_login_passwd.setText(et_register2_passwd.getText().toString());
			requestLogin();
		} else {
			ToastUtil.show(result.getResultMsg());
		}
	}

	/**
	 * Same hand-over after a password reset, using the reset account and new password.
	 */
	private void resetSuccessFromNet(RegisterResult result) {
		if (result.getResultCode() == 0) {
			ToastUtil.show("密码修改成功！");
			loadLoginLayout();
			et_login_account.setText(et_reset_account.getText().toString());
			et_login_passwd.setText(et_reset_passwd.getText().toString());
			requestLogin();
		} else {
			ToastUtil.show(result.getResultMsg());
		}
	}

	/**
	 * On a zero result code, stores the session id in the SDK and reports to ReYunTrack. If a
	 * listener exists, it builds a UserInfo, reports the login through onLoginFinish, saves the
	 * account where the flow calls for it and, unless loginAndCloseView is false, closes the view.
	 * A non-zero result code only toasts the server message.
	 */
	private void loginSuccessFromNet(LoginResult result) {
		if (result.getResultCode() == 0) {
			SDK.getInstance().setmSID(result.getSID());

			// 注册成功，热云回调接口，关联账户ID
			if (classTypeInt == 1002) {
				// A login that completes a phone registration on the register screen also reports
				// the registration to ReYunTrack.
				if (register_type == 0 && "0".equals(SDK.getInstance().getIsReYun())) {
					ReYunTrack.setRegisterWithAccountID("" + result.getUserID());
				}
			}

			// 登录成功，热云回调接口
			if ("0".equals(SDK.getInstance().getIsReYun())) {
				ReYunTrack.setLoginSuccessBusiness("" + result.getUserID());
			}

			if (mLoginListener != null) {
				String username = et_login_account.getText().toString().trim();
				String password = et_login_passwd.getText().toString().trim();

				UserInfo info = new UserInfo();
				// Every flow except quick register (1004) stores the username the server returns
				// rather than the typed one.
				if (classTypeInt != 1004) {
					username = result.getUserName();
				}
				info.setPwd(password);

				// 验证码登录不保存密码
				if (classTypeInt == 1005) {
					info.setPwd("");
				}

				info.setChannelID("1");
				info.setUid("" + result.getUserID());
				info.setToken("" + result.getToken());
				info.setSid(result.getSID());
				info.setUrlHeader(result.getUserImg());

				info.setIsChairMain(result.getIsChairMan());
				info.setRegType(result.getRegType());

				// Guest logins, and logins right after a guest bind, refresh the stored guest data
				// with this account.
				if (isVisitorLogin) {
					info.setAccount(username);
					LoginModel.saveVisitorData(info);
				} else {
					info.setAccount(username);
					// 游客账号绑定后登录，更新游客账户信息
					if (isVisitorBindLogin) {
						LoginModel.saveVisitorData(info);
					}
				}

				// The uid was built as a string from getUserID just above, and Integer.valueOf
				// turns it back into an int for the listener.
				mLoginListener.onLoginFinish(Integer.valueOf(info.getUid()), info.getToken(), info.getAccount(),
						info.getRegType(), info.getUrlHeader(), info.getIsChairMain());

				// The success tip is skipped during the guest-to-bind flow.
				if (!toVisitorBind2QuickView2)
					SDK.getInstance().showLoginSuccessTip(info.getAccount());

				// Code-login accounts are not added to the recent user or the saved list; every
				// other flow adds them.
				if (classTypeInt != 1005) {
					LoginModel.saveRecentUserData((info));
					LoginModel.insertLoginUser(info);// 数据库保存用户数据
				}

				// Closing depends on loginAndCloseView, which the bind and guest flows set to
				// false to stay on their pages.
				if (loginAndCloseView) {
					userLoginSuccess();
				}
			}
		} else {
			ToastUtil.show(result.getResultMsg());
		}
	}

	@Override
	public void OnLoaderError(int reqCode, int rsCode, String desc) {
		// Errors for the register and reset code requests only restore their buttons through the
		// helpers, which show the message. Every other error restores quick-bind's button where
		// needed, resets the login-flow flags and shows desc.
		loadDown();
		if (reqCode == 10104) {// 注册验证码
			setRegisterAuthCodeBtnState(desc);
		} else if (reqCode == 10105) {// 重置密码验证码

			setResetAuthCodeBtnState(desc);
		} else {
			if (reqCode == 10106) {// 手机绑定验证码
				setPhoneBindRegisterAuthCodeBtnState(desc);
			}
			isVisitorBindLogin = false;
			loginAndCloseView = true; // 失败恢复默认值
			if (isVisitorLogin) {
				SDK.getInstance().setVisitor(false);
			}
			isVisitorLogin = false;
			toVisitorBind2QuickView2 = false;
			ToastUtil.show(desc);
		}
	}

	@Override
	public void OnLoaderCancel(int reqCode) {
		// Cancellation mirrors OnLoaderError: a register-code cancel only restores its button, and
		// any other cancel resets the login-flow flags. A reset-code cancel also restores the
		// reset button.
		loadDown();
		if (reqCode == 10104) {
			setRegisterAuthCodeBtnState("用户取消");
		} else {
			isVisitorBindLogin = false;
			loginAndCloseView = true; // 失败恢复默认值
			if (isVisitorLogin) {
				SDK.getInstance().setVisitor(false);
			}
			isVisitorLogin = false;
			toVisitorBind2QuickView2 = false;
			if (reqCode == 10105) {
				setResetAuthCodeBtnState("用户取消");
			}
		}
	}

	/**
	 * Shows the progress dialog only if it is not already showing, so flows that call it twice
	 * still show one dialog.
	 */
	private void loadUp() {
		if (vProgress != null && !vProgress.isShowing()) {
			vProgress.show();
		}
	}

	/**
	 * Hides the dialog only while the hosting Activity is still alive.
	 */
	private void loadDown() {
		if (isValidContext(mContext)) {
			if (vProgress != null && vProgress.isShowing()) {
				vProgress.dismiss();
			}
		}
	}

	// 判断当前context是否仍然有效
	private boolean isValidContext(Context c) {
		// mContext is cast to Activity, so it must be an Activity. The result is false when it is
		// null or finishing.
		Activity a = (Activity) c;
		if (c == null || a.isFinishing()) {
			return false;
		}
		return true;
	}

	// 确定验证
	public boolean sureButtonCheck(String username, String password, String authCode, boolean addRead) {
		// Checks run in a fixed order: account empty, account format, code empty, code length,
		// password empty, password format, then agreement when addRead is true. The first failure
		// shows a toast, may move focus, and returns false.
		if (TextUtils.isEmpty(username)) {
			ToastUtil.show("请输入帐号");
			et_login_account.requestFocus();
			return false;
		} else if (!StringUtil.isLoginCount(username)) {
			ToastUtil.show("该账号不存在！");
			et_login_account.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(authCode)) {
			ToastUtil.show("验证码不能为空");
			return false;
		} else if (authCode.length() != 6) {
			ToastUtil.show("输入验证码有误");
			return false;
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show("密码不能为空");
			et_login_passwd.requestFocus();
			return false;
		} else if (!StringUtil.isPassword(password)) {
			ToastUtil.show("输入的密码格式不正确");
			et_login_passwd.requestFocus();
			return false;
		} else if (addRead && !reg1_check_read) {
			ToastUtil.show("请先同意注册协议!");
			return false;
		}

		return true;
	}

	// 验证码登录校验
	public boolean sureCodeLoginButtonCheck(String username, String authCode, boolean isRegister, boolean addRead) {
		// Like sureButtonCheck, but the account must also pass isPhoneNumber and no password is
		// checked.
		if (TextUtils.isEmpty(username)) {
			ToastUtil.show("请输入帐号");
			et_login_account.requestFocus();
			return false;
		} else if (!StringUtil.isLoginCount(username)) {
			ToastUtil.show("该账号不存在！");
			et_login_account.requestFocus();
			return false;
		} else if (!PhoneUtil.isPhoneNumber(username)) {
			ToastUtil.show("请输入11位手机号码");
			return false;
		} else if (TextUtils.isEmpty(authCode)) {
			ToastUtil.show("验证码不能为空");
			return false;
		} else if (authCode.length() != 6) {
			ToastUtil.show("输入验证码有误");
			return false;
		} else if (addRead && !reg1_check_read) {
			ToastUtil.show("请先同意注册协议!");
			return false;
		}

		return true;
	}

	// 重置密码验证
	public boolean sureResetCheck(String username, String password, String authCode) {
		// The reset form is checked in this order: account, code, then new password. Code and
		// password failures also mark their underlines blue.
		if (TextUtils.isEmpty(username)) {
			ToastUtil.show("请输入您的帐号");
			return false;
		} else if (!StringUtil.isLoginCount(username)) {
			ToastUtil.show("该账号不存在！");
			return false;
		} else if (TextUtils.isEmpty(authCode)) {
			ToastUtil.show("验证码不能为空");
			reset_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
			return false;
		} else if (authCode.length() != 6) {
			ToastUtil.show("您输入的验证码不正确");
			reset_code_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
			return false;
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show("密码不能为空");
			reset_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
			return false;
		} else if (!StringUtil.isPassword(password)) {
			ToastUtil.show("输入的密码格式不正确");
			reset_password1_edit_line.setBackgroundColor(Color.parseColor("#FF3AA9F8"));
			return false;
		}

		return true;
	}

	// 用户注册验证
	public boolean sureUserRegisterCheck(String username, String password) {
		// A username must be at least three characters and not an 11-digit number, and the
		// password must pass isPassword. The username agreement must also be accepted.
		if (TextUtils.isEmpty(username)) {
			ToastUtil.show("请输入您的帐号");
			return false;
		} else if (username.length() < 3) {
			ToastUtil.show("用户名长度至少为三位数");
			return false;
		} else if (StringUtil.is11Num(username)) {
			ToastUtil.show("用户名不能为11位纯数字，请重新输入");
			return false;
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show("密码不能为空");
			return false;
		} else if (!StringUtil.isPassword(password)) {
			ToastUtil.show("输入的密码格式不正确");
			return false;
		} else if (!reg2_check_read) {
			ToastUtil.show("请先同意注册协议!");
			return false;
		}

		return true;
	}

	/**
	 * The first reset step only needs an account that passes isLoginCount.
	 */
	public boolean sureResetCheck(String username) { // 重置密码第一次提交
		if (TextUtils.isEmpty(username)) {
			ToastUtil.show("请输入您的帐号");
			return false;
		} else if (!StringUtil.isLoginCount(username)) {
			ToastUtil.show("该账号不存在！");
			et_reset_account.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * 快速绑定时提交请求的判断
	 * 
	 * @param username
	 * @param authCode
	 * @return
	 */
	public boolean surePhoneBindButtonCheck(String username, String authCode) {
		// The bind form needs a valid phone and a six-character code.
		if (TextUtils.isEmpty(username)) {
			ToastUtil.show("请输入您的帐号");
			return false;
		} else if (!PhoneUtil.isPhoneNumber(username)) {
			ToastUtil.show("请输入11位手机号码");
			return false;
		} else if (TextUtils.isEmpty(authCode)) {
			ToastUtil.show("验证码不能为空");
			return false;
		} else if (authCode.length() != 6) {
			ToastUtil.show("输入的验证码不正确");
			return false;
		}

		return true;
	}

	/**
	 * Backs the saved-account popup. Rows show the account and avatar; tapping a row fills the
	 * login fields and tapping the delete icon removes the account.
	 */
	private class UserListAdapter extends BaseAdapter {
		private List<UserInfo> users = new ArrayList<UserInfo>();

		/**
		 * Callers get a read-only view, so only refreshData and the delete handler change the
		 * list.
		 */
		public List<UserInfo> getUserData() {
			return Collections.unmodifiableList(users);
		}

		/**
		 * Reloads from LoginModel.getLoginUsers. When no accounts remain, it hides the account
		 * arrow and dismisses an open popup.
		 */
		public void refreshData() {
			if (users != null) {
				users.clear();
				users.addAll(LoginModel.getLoginUsers(null));

				if (users.size() == 0) {
					iv_login_moreAccount.setVisibility(View.GONE);
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				} else {
					iv_login_moreAccount.setVisibility(View.VISIBLE);
				}

				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View rootView, ViewGroup viewGroup) {
			// A new row is inflated on every call and rootView is not reused. Rows are 48dp tall
			// and fill the list width.
			String layout;
			if (orienInt == 1) {
				layout = "sdk_res/layout/layout_has_login_list_item.xml";
			} else {
				layout = "sdk_res/layout/layout_has_login_list_item_land.xml";
			}

			final View view = new RemoteLayoutInflater(mContext).inflate(layout, null);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DrawUtil.dip2px(48.0f)));

			ImageView iv_delete_account = (ImageView) view
					.findViewById(R1.getViewID(layout, "cleanListAccountImageView"));
			final TextView tv_user_account = (TextView) view
					.findViewById(R1.getViewID(layout, "accountTextView"));
			ImageView iv_user_logo = (ImageView) view
					.findViewById(R1.getViewID(layout, "accountListHeadImageView"));
			final UserInfo user = users.get(position);

			if (tv_user_account != null) {
				tv_user_account.setGravity(Gravity.CENTER_VERTICAL);
				tv_user_account.setText(user.getAccount());
			}

			if (iv_user_logo != null) {
				ImageLoader.getInstance().displayImage(user.getUrlHeader(), iv_user_logo, options);
			}

			// The row keeps its password as its tag, so the click handler can fill it in.
			view.setTag(user.getPwd());

			if (iv_delete_account != null) {
				iv_delete_account.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the account from storage. If that account is in the login field,
						// both fields are cleared. The list then reloads, which may hide the
						// arrow, the remaining accounts are written out and the popup closes.
						LoginModel.deleteUserInfo(tv_user_account.getText().toString());

						String selectionAccount = tv_user_account.getText().toString().trim();
						String loginAccount = et_login_account.getText().toString().trim();
						if (selectionAccount.equals(loginAccount)) {
							et_login_account.setText("");
							et_login_passwd.setText("");
						}

						userListAdapter.refreshData();// 刷新login账号列表
						LoginModel.writeRecentUser2SDCard(users);// 保存账号列表
						popupWindow.dismiss();
					}
				});
			}

			// Fills the login fields from the row and shows the row's avatar after the account
			// text, since the account watcher resets the avatar.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						popupWindow.dismiss();
						et_login_account.setText(tv_user_account.getText().toString());
						et_login_passwd.setText((String) v.getTag());
						iv_login_clearPasswd.setVisibility(View.GONE);
						ImageLoader.getInstance().displayImage(user.getUrlHeader(), iv_login_userLogo, options);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return view;
		}

	}

	/**
	 * Implemented by the host. onLoginFinish receives the logged-in account; onLoginViewExit is
	 * called whenever the dialog should close.
	 */
	public interface LoginListener {
		/**
		 * uid comes from the login result's user id; token, username and the other strings are
		 * copied from the UserInfo built in loginSuccessFromNet.
		 */
		void onLoginFinish(int uid, String token, String username, String regType, String urlHeader, String isChairMan);

		void onLoginViewExit();
	}

	@Override
	public void screenCutOut(Bundle outBundle) {
		// Saves the current screen, sub-page types, agreement flags and every field's text to the
		// Bundle under fixed keys that screenCutIn reads back.
		outBundle.putInt("inViewType", inViewType);
		outBundle.putInt("resetType", resetType);
		outBundle.putInt("registerType", register_type);
		outBundle.putInt("quickRegisterType", quickRegisterType);
		outBundle.putBoolean("reg1CheckRead", reg1_check_read);
		outBundle.putBoolean("reg2CheckRead", reg2_check_read);

		// 手机注册账号
		outBundle.putString("registerName", et_register_account.getText().toString().trim());
		// 用户名注册账号
		outBundle.putString("registerName2", et_register2_account.getText().toString().trim());

		// 手机注册密码
		outBundle.putString("registerPasswd", et_register_passwd.getText().toString().trim());
		// 用户名注册密码
		outBundle.putString("registerPasswd2", et_register2_passwd.getText().toString().trim());
		outBundle.putString("registerAuth", et_register_authCode.getText().toString().trim());

		outBundle.putString("resetBindPhone", reset_bind_phone.getText().toString().trim());
		outBundle.putString("resetName", et_reset_account.getText().toString().trim());
		outBundle.putString("resetPasswd", et_reset_passwd.getText().toString().trim());
		outBundle.putString("resetAuth", et_reset_authCode.getText().toString().trim());

		outBundle.putString("quickAccountTv", quick_account_tv.getText().toString());

		// Also updates the static isVisitorEmpty. A guest account shown on screen marks it false,
		// which stops loadQuickViewAndLoadingData from registering another guest after recreation.
		if ("".equals(quick_account_tv.getText().toString())) {
			isVisitorEmpty = true;
		} else {
			isVisitorEmpty = false;
		}

		outBundle.putString("quickPasswordTv", quick_password_tv.getText().toString());

		outBundle.putString("quickCountEdit", quick_account_edit.getText().toString().trim());

		outBundle.putString("quickCodeEdit", quick_code_edit.getText().toString().trim());

	}

	@Override
	public void screenCutIn(Bundle inBundle) {
		// Restores the field text, then rebuilds visibility for the register (1), reset (2) and
		// quick-register (3) screens. For 0 and 4, only the text is restored and the screen stays
		// as initFirstView opened it.
		inViewType = inBundle.getInt("inViewType", 0);

		// 手机注册账号
		et_register_account.setText(inBundle.getString("registerName", ""));
		// 用户名注册账号
		et_register2_account.setText(inBundle.getString("registerName2", ""));
		// 手机注册密码
		et_register_passwd.setText(inBundle.getString("registerPasswd", ""));
		// 用户名注册密码
		et_register2_passwd.setText(inBundle.getString("registerPasswd2", ""));

		et_register_authCode.setText(inBundle.getString("registerAuth", ""));

		et_reset_account.setText(inBundle.getString("resetName", ""));
		et_reset_passwd.setText(inBundle.getString("resetPasswd", ""));
		reset_bind_phone.setText(inBundle.getString("resetBindPhone", ""));
		et_reset_authCode.setText(inBundle.getString("resetAuth", ""));

		if (inViewType == 1) {
			register_titleview.setVisibility(View.VISIBLE);
			ly_register.setVisibility(View.VISIBLE);
			ly_reset.setVisibility(View.GONE);
			ly_Login.setVisibility(View.GONE);
			ly_quick_register.setVisibility(View.GONE);
			ly_checklogins.setVisibility(View.GONE);

			// Missing keys fall back to defaults: register_type 0 shows the phone tab.
			register_type = inBundle.getInt("registerType", 0);
			if (register_type == 1) {
				phone_line.setVisibility(View.GONE);
				user_line.setVisibility(View.VISIBLE);

				register_phone_view.setVisibility(View.GONE);
				register_user_view.setVisibility(View.VISIBLE);

			} else if (register_type == 0) {
				phone_line.setVisibility(View.VISIBLE);
				user_line.setVisibility(View.GONE);

				register_phone_view.setVisibility(View.VISIBLE);
				register_user_view.setVisibility(View.GONE);

			} else if (register_type == 2) {
				register_titleview.setVisibility(View.GONE);
				title_tv.setText("手机注册");
				register_phone_has_view.setVisibility(View.VISIBLE);
				register_phone_view.setVisibility(View.GONE);
			}
			// Agreement flags default to false when the key is missing. true maps to icon_n and
			// false to icon_weixuan, matching the click toggle.
			reg1_check_read = inBundle.getBoolean("reg1CheckRead", false);
			if (reg1_check_read) {
				reg1_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_n.png"));
			} else {
				reg1_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_weixuan.png"));
			}

			reg2_check_read = inBundle.getBoolean("reg2CheckRead", false);
			if (reg2_check_read) {
				reg2_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_n.png"));
			} else {
				reg2_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_weixuan.png"));
			}

		} else if (inViewType == 2) {
			register_titleview.setVisibility(View.GONE);
			ly_register.setVisibility(View.GONE);
			ly_reset.setVisibility(View.VISIBLE);
			ly_Login.setVisibility(View.GONE);
			ly_quick_register.setVisibility(View.GONE);
			ly_checklogins.setVisibility(View.GONE);

			// The reset screen also restores the username agreement flag, though it does not show
			// that icon.
			reg2_check_read = inBundle.getBoolean("reg2CheckRead", false);
			if (reg2_check_read) {
				reg2_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_n.png"));
			} else {
				reg2_checkImg.setImageDrawable(ImageUtil.getDrawable(mContext, "icon_weixuan.png"));
			}

			resetType = inBundle.getInt("resetType", 0);
			if (resetType == 0) {
				reset1_view.setVisibility(View.VISIBLE);
				reset2_view.setVisibility(View.GONE);
				reset3_view.setVisibility(View.GONE);
				title_tv.setText("找回密码");
			} else if (resetType == 1) {
				reset1_view.setVisibility(View.GONE);
				reset2_view.setVisibility(View.VISIBLE);
				reset3_view.setVisibility(View.GONE);
				title_tv.setText("安全验证");
			} else if (resetType == 2) {
				reset1_view.setVisibility(View.GONE);
				reset2_view.setVisibility(View.GONE);
				reset3_view.setVisibility(View.VISIBLE);
				title_tv.setText("重置密码");
			}

		} else if (inViewType == 3) {
			register_titleview.setVisibility(View.GONE);
			ly_register.setVisibility(View.GONE);
			ly_reset.setVisibility(View.GONE);
			ly_Login.setVisibility(View.GONE);
			ly_quick_register.setVisibility(View.VISIBLE);
			ly_checklogins.setVisibility(View.GONE);

			quick_account_edit.setText(inBundle.getString("quickCountEdit", ""));
			quick_code_edit.setText(inBundle.getString("quickCodeEdit", ""));

			quick_account_tv.setText(inBundle.getString("quickAccountTv", ""));
			quick_password_tv.setText(inBundle.getString("quickPasswordTv", ""));

			// The quick screen's sub-page comes back from quickRegisterType: 0 is the first page
			// or the loading state, 1 the bind page, 2 the bind-success page.
			quickRegisterType = inBundle.getInt("quickRegisterType", 0);
			if (quickRegisterType == 0) {
				// While the loading layer is still up, the title stays on "登录中" and all three
				// quick pages stay hidden until the guest request returns.
				if (vLoadingLayer.getVisibility() == View.VISIBLE) {
					title_close.setVisibility(View.VISIBLE);
					title_tv.setText("登录中");
					quick1_view_login.setVisibility(View.GONE);
					quick2_view_sure.setVisibility(View.GONE);
					quick3_view_ok.setVisibility(View.GONE);
				} else {
					title_close.setVisibility(View.VISIBLE);
					title_tv.setText("登录成功");
					quick1_view_login.setVisibility(View.VISIBLE);
					quick2_view_sure.setVisibility(View.GONE);
					quick3_view_ok.setVisibility(View.GONE);
				}

			} else if (quickRegisterType == 1) {
				title_tv.setText("手机号绑定");
				quick1_view_login.setVisibility(View.GONE);
				quick2_view_sure.setVisibility(View.VISIBLE);
				quick3_view_ok.setVisibility(View.GONE);
				title_back.setVisibility(View.VISIBLE);
				title_close.setVisibility(View.GONE);

			} else if (quickRegisterType == 2) {
				quick1_view_login.setVisibility(View.GONE);
				quick2_view_sure.setVisibility(View.GONE);
				quick3_view_ok.setVisibility(View.VISIBLE);
				title_tv.setText("绑定成功");

				title_close.setVisibility(View.VISIBLE);
				title_back.setVisibility(View.GONE);

			}

		}
	}

}
