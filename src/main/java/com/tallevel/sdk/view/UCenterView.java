/*
 * Builds a user-center panel that inflates a portrait or landscape layout from asset XML, shows a
 * loading layer, and starts a single balance request. The public version requests only a
 * platform-coin balance (request code 10202); the other version requests a balance plus coupons
 * (10301). The loader callbacks switch to the content layer and fill the avatar, account name and
 * balance through fillUserNameAndUserBalance. For 10301 they also feed the coupon adapter and size
 * the list by item count. The inner adapter draws each coupon by its type and status and toggles a
 * per-coupon expand flag when the row is tapped.
 */
package com.tallevel.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.tallevel.sdk.SDK;
import com.tallevel.sdk.loader.NewBalanceLoader;
import com.tallevel.sdk.loader.NewPublicBalanceLoader;
import com.tallevel.sdk.loader.OnLoaderListener;
import com.tallevel.sdk.loader.result.PublicBalanceResult;
import com.tallevel.sdk.loader.result.WJBUcenterResult;
import com.tallevel.sdk.utils.AppUtil;
import com.tallevel.sdk.utils.DrawUtil;
import com.tallevel.sdk.utils.ImageUtil;
import com.tallevel.sdk.utils.StringUtil;
import com.tallevel.sdk.utils.ToastUtil;
import com.tallevel.sdk.utils.ViewUtil;
import com.tallevel.sdk.utils.content.R1;
import com.tallevel.sdk.utils.content.RemoteLayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own click listener and loader listener, so callbacks tell events apart by view
 * identity and by the request code passed to startLoad.
 */
public class UCenterView extends RelativeLayout implements View.OnClickListener, OnLoaderListener {
	/**
	 * Called only when the close icon is tapped; the view does not remove itself, so the host must
	 * do it.
	 */
	public static interface UCenterListener {
		void onUCenterViewExit();
	}
	/**
	 * Type codes are matched against coupon.type with equals. Discount coupons use the literal "0"
	 * in getView rather than a constant.
	 */
	private final String TYPE_SUBTRACT = "1";
	private final String TYPE_OFFSET = "2";
	private final String TYPE_PLAIN = "3";
	private Context mContext;
	private UCenterListener mListener;

	private RelativeLayout vLoadingLayer;
	private LinearLayout vContentLayer;
	private ImageView vClose;
	private TextView vName;
	private ImageView headImageView;
	private TextView noYouHuiTextView;
	private TextView vBBText;
	private LinearLayout tip_view;
	private RelativeLayout bind_view;
	private Button download_btn;
	private MyAdapter mAdapter;
	private ListView vCouponList;
	private RelativeLayout ly_uCenter_noTicket;

	/**
	 * Set only after a successful 10202 response with a non-null result.
	 */
	private PublicBalanceResult publicBalanceResult;

	private DisplayImageOptions options;

	/**
	 * Captured once in init. It picks the layout file and the list height for three or more
	 * coupons, and it is not updated if the orientation later changes.
	 */
	private int ori;

	public UCenterView(Context context, UCenterListener ls) {
		super(context);
		mContext = context;
		mListener = ls;
		init();
	}

	private void init() {
		Configuration mConfiguration = this.getResources().getConfiguration();
		ori = mConfiguration.orientation;
		String layoutXML;
		// Any orientation other than portrait, including undefined, falls through to the landscape
		// layout.
		if(ori == Configuration.ORIENTATION_PORTRAIT){
			layoutXML= "sdk_res/layout/ucenter.xml";

		} else {
			layoutXML= "sdk_res/layout/ucenter_land.xml";
		}
		RemoteLayoutInflater inflater = new RemoteLayoutInflater(mContext);
		View view = inflater.inflate(layoutXML, null);
		// The inflated tree is added as this view's only child; every lookup below searches inside
		// it.
		this.addView(view);
		vLoadingLayer = (RelativeLayout) view.findViewById(R1.getViewID(layoutXML, "loading_layer"));
		vContentLayer = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "content"));

		ly_uCenter_noTicket = (RelativeLayout) view.findViewById(R1.getViewID(layoutXML, "ly_uCenter_noTicket"));
		vClose = (ImageView) view.findViewById(R1.getViewID(layoutXML, "close"));
		vClose.setOnClickListener(this);
		vName = (TextView) view.findViewById(R1.getViewID(layoutXML, "name"));
		headImageView = (ImageView) view.findViewById(R1.getViewID(layoutXML, "headImageView"));
		noYouHuiTextView = (TextView) view.findViewById(R1.getViewID(layoutXML, "noYouHuiTextView"));
		tip_view = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "tip_view"));
		bind_view = (RelativeLayout) view.findViewById(R1.getViewID(layoutXML, "bind_view"));
		download_btn = (Button) view.findViewById(R1.getViewID(layoutXML, "download_btn"));
		download_btn.setOnClickListener(this);
		// The download button gets a 3dp rounded-rectangle background built in code instead of
		// from the XML.
		Drawable sureBtnBg = ImageUtil.getRecShpDrawable(DrawUtil.dip2px(3),Color.parseColor("#FFFB3657"));
		download_btn.setBackgroundDrawable(sureBtnBg);
		vBBText = (TextView) view.findViewById(R1.getViewID(layoutXML, "bb_text"));
		// In the public version the coupon list is never looked up, so vCouponList and mAdapter
		// stay null; that is why the loader callbacks check vCouponList for null.
		if (SDK.getInstance().isPublicVersion()) {
			NewPublicBalanceLoader cLoader = new NewPublicBalanceLoader();
			// Concatenating with "" turns the user ID into a String. The code 10202 passed to
			// startLoad comes back as reqCode in OnLoaderFinish.
			cLoader.setParams("" + SDK.getInstance().getUserID(),SDK.getInstance().getmIsChairMan(),SDK.getInstance().getComefrom());
			cLoader.setOnLoaderListener(this);
			cLoader.startLoad(10202);
		} else {
			vCouponList = (ListView) view.findViewById(R1.getViewID(layoutXML, "coupon_list"));
			vCouponList.setVerticalScrollBarEnabled(false);
			// A zero cache hint, a transparent selector and zero divider height let each row draw
			// its own coupon background with no default highlight or separators.
			vCouponList.setCacheColorHint(0);
			vCouponList.setSelector(new ColorDrawable(0));
			vCouponList.setDividerHeight(0);
			vCouponList.setAdapter(mAdapter = new MyAdapter());
			vCouponList.setVisibility(View.VISIBLE);
			NewBalanceLoader cLoader = new NewBalanceLoader();
			cLoader.setParams("" + SDK.getInstance().getUserID(),SDK.getInstance().getComefrom());
			cLoader.setOnLoaderListener(this);
			// 10301 is the request code that OnLoaderFinish checks to fill the coupon list.
			cLoader.startLoad(10301);
		}
		// With memory and disk caching off, the avatar is fetched again on every display.
		// CircleBitmapDisplayer crops it to a circle, RGB_565 drops the alpha channel to save
		// memory, and the login logo from assets is shown if loading fails.
		options = new DisplayImageOptions.Builder()//
				.cacheInMemory(false)//
				.cacheOnDisk(false)//
				.considerExifParams(true)//
				.bitmapConfig(Bitmap.Config.RGB_565)//
				.displayer(new CircleBitmapDisplayer())//
				.showImageOnFail(ImageUtil.getDrawableFromAssets(getContext(), "sdk_res/drawable/logo_login.png")).build();
		
		//  加载登录时设置的头像，如果没有，默认显示登录Logo
		fillUserNameAndUserBalance(SDK.getInstance().getmUserImg(),
				SDK.getInstance().getUserName(), "-");

		//默认进去显示加载样式
		loadLoadingLayout();
	}

	//  显示加载样式
	private void loadLoadingLayout() {
		vLoadingLayer.setVisibility(View.VISIBLE);
		vContentLayer.setVisibility(View.GONE);
	}
	
	//  显示内容样式
	private void loadContentLayout() {
		vLoadingLayer.setVisibility(View.GONE);
		vContentLayer.setVisibility(View.VISIBLE);
		// The public version has no download or bind tip; otherwise initTipView decides.
		if (SDK.getInstance().isPublicVersion()) {
			tip_view.setVisibility(View.GONE);
		} else {
			initTipView();
		}
	}


	/**
	 * A non-WJB build hides the tip. A WJB visitor sees the tip with bind_view hidden. A logged-in
	 * WJB user sees the tip and bind_view only when AppUtil.isAppInstalled returns false. When the
	 * tip is hidden, bind_view is left as it was.
	 */
	public void initTipView(){
		if (SDK.getInstance().isWJB()) {
			if (SDK.getInstance().isVisitor()) {
				tip_view.setVisibility(View.VISIBLE);
				bind_view.setVisibility(GONE);
			} else {
				boolean installed = AppUtil.isAppInstalled(mContext);
				if (installed) {
					tip_view.setVisibility(View.GONE);
				} else {
					tip_view.setVisibility(View.VISIBLE);
					bind_view.setVisibility(View.VISIBLE);
				}
			}
		} else {
			tip_view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Two independent checks; a single view can match at most one of them.
		if (v == vClose) {
			if (mListener != null) {
				mListener.onUCenterViewExit();
			}
		}
		if (v == download_btn) {
			AppUtil.downloadApk(mContext);
		}
	}
	
	/**
	 * A response code of 100 is treated as success. Any other code still reveals the content layer
	 * but leaves the "-" balance placeholder that init filled in.
	 */
	@Override
	public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
		// The list is shown before the result is examined and is hidden again below if the
		// response has no coupons.
		if(vCouponList!=null){
			vCouponList.setVisibility(VISIBLE);
		}
		if (reqCode == 10301) {
			loadContentLayout();
			// 宝币和优惠券的请求成功
			if (rsCode == 100) {
				WJBUcenterResult rs = (WJBUcenterResult) result;
				// A result code of 0 is required before anything is filled in; otherwise the list
				// stays empty under the placeholder balance.
				if (rs.getResultCode() == 0) {
					SDK sdk = SDK.getInstance();
					fillUserNameAndUserBalance(sdk.getmUserImg(),
							sdk.getUserName(), ViewUtil.formatPrice(Double.valueOf(rs.getBb())));
					// refreshData ignores a null or empty list, so in that case the rows stay as
					// they were and the list is hidden below instead.
					mAdapter.refreshData(rs.getCouponList());
					if (rs.getCouponList() != null && rs.getCouponList().size() > 0) {
						vCouponList.setVisibility(VISIBLE);
						ly_uCenter_noTicket.setVisibility(GONE);
						noYouHuiTextView.setVisibility(View.VISIBLE);
						// Height follows the count: 1 coupon gets 100dp, 2 get 150dp, and 3 or
						// more get 210dp in portrait or 150dp in landscape, so longer lists scroll
						// inside that box. The cast requires the list's parent to be a
						// LinearLayout in both layouts.
						if (rs.getCouponList().size() == 1) {
							android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vCouponList.getLayoutParams();
							layoutParams.height = StringUtil.dip2px(mContext, 100);
							vCouponList.setLayoutParams(layoutParams);
						} else if (rs.getCouponList().size() == 2) {
							android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vCouponList.getLayoutParams();
							layoutParams.height = StringUtil.dip2px(mContext, 150);
							vCouponList.setLayoutParams(layoutParams);

						} else {
							if (ori == Configuration.ORIENTATION_PORTRAIT) {
								android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vCouponList.getLayoutParams();
								layoutParams.height = StringUtil.dip2px(mContext, 210);
								vCouponList.setLayoutParams(layoutParams);
							} else {
								android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vCouponList.getLayoutParams();
								layoutParams.height = StringUtil.dip2px(mContext, 150);
								vCouponList.setLayoutParams(layoutParams);
							}
						}

					} else {
						vCouponList.setVisibility(GONE);
						ly_uCenter_noTicket.setVisibility(VISIBLE);
						noYouHuiTextView.setVisibility(View.VISIBLE);
					}
				}
			}
		} 
		// On success the balance shows platform coins, the no-ticket layout is shown, and the
		// coupon caption is hidden, since this path loads no coupons.
		if (reqCode == 10202) {
			loadContentLayout();
			// 平台币的请求成功
			if (rsCode == 100) {
				if (result != null) {
					publicBalanceResult = (PublicBalanceResult) result;
					SDK sdk = SDK.getInstance();
					fillUserNameAndUserBalance(sdk.getmUserImg(),sdk.getUserName(),"" + ViewUtil.formatPrice(Double.valueOf(publicBalanceResult.getPtb())));
					ly_uCenter_noTicket.setVisibility(View.VISIBLE);
					noYouHuiTextView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * On failure the list is hidden, the content layer is shown with the "-" balance placeholder,
	 * and the loader's message is toasted.
	 */
	@Override
	public void OnLoaderError(int reqCode, int rsCode, String msg) {
		if(vCouponList!=null){
			vCouponList.setVisibility(GONE);
		}
		loadContentLayout();
		ToastUtil.show(msg);
	}
	
	@Override
	public void OnLoaderCancel(int reqCode) {
		if(vCouponList!=null){
			vCouponList.setVisibility(GONE);
		}
		loadContentLayout();
	}
	
	/**
	 * Keeps its own copy of the coupons. holder is a field that getView reassigns on every call;
	 * the click listener captures the coupon, not the holder.
	 */
	private class MyAdapter extends BaseAdapter {
		ViewHolder holder = null;
		private List<WJBUcenterResult.Coupon> data = new ArrayList<WJBUcenterResult.Coupon>();

		/**
		 * Clears and copies only when the new list is non-empty.
		 */
		public void refreshData(List<WJBUcenterResult.Coupon> data) {
			if (data != null && data.size() > 0) {
				this.data.clear();
				this.data.addAll(data);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated from asset XML and their child views are cached in a
			// ViewHolder tag, so recycled rows skip the lookups. AbsListView.LayoutParams gives
			// each row full width and content height inside the list.
			if (convertView == null) {
				holder = new ViewHolder();
				String layoutXML = "sdk_res/layout/coupon_item.xml";
				convertView = new RemoteLayoutInflater(mContext).inflate(layoutXML, null);
				holder.tv_coupon_price = (TextView) convertView.findViewById(R1.getViewID(layoutXML, "tv_coupon_price"));
				holder.ly_coupon_right = (LinearLayout) convertView.findViewById(R1.getViewID(layoutXML, "ly_coupon_right"));
				holder.tv_coupon_title = (TextView) convertView.findViewById(R1.getViewID(layoutXML, "tv_coupon_title"));
				holder.tv_coupon_validTime = (TextView) convertView.findViewById(R1.getViewID(layoutXML, "tv_coupon_validTime"));
				holder.tv_coupon_scope = (TextView) convertView.findViewById(R1.getViewID(layoutXML, "tv_coupon_scope"));
				holder.tv_coupon_scopeDetail = (TextView) convertView.findViewById(R1.getViewID(layoutXML, "tv_coupon_scopeDetail"));
				holder.iv_useless_coupon = (ImageView) convertView.findViewById(R1.getViewID(layoutXML, "iv_useless_coupon"));
				holder.iv_offset_logo = (ImageView) convertView.findViewById(R1.getViewID(layoutXML, "iv_offset_logo"));
				holder.tv_coupon_scopeDetail.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				convertView.setTag(holder);
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final WJBUcenterResult.Coupon coupon= data.get(position);
			// Defaults are used when parsing fails. The try block stops at the first bad field, so
			// the fields after it keep their defaults and a time of 0 is formatted.
			Double discount =9.0;
			long activetime =0;
			long createtime =0;
			try{
				// Appending "000" turns seconds into milliseconds through the string, e.g. "1500"
				// becomes 1500000.
				activetime = Long.parseLong(coupon.activeTime+"000");//  获取失效时间
				createtime =Long.parseLong(coupon.createTime+"000");//   获取生效时间
				discount = Double.parseDouble(coupon.discount)/10;//  获取折扣
			}catch (Exception e){
				e.printStackTrace();
			}

			SpannableString ss = new SpannableString(coupon.money + "元");
			// Enlarges only the whole part of the amount to size 40, e.g. "12.50元" spans "12". The
			// span ends at the first "." in money, or at "元" when money has none.
			ss.setSpan(new TextAppearanceSpan(null, 0, 40, null, null), 0, (coupon.money + ".").indexOf("."),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			holder.tv_coupon_price.setText(ss);
			
			String title =coupon.title;
			holder.tv_coupon_title.setText(title);
			holder.tv_coupon_validTime.setText("有效期限：" + ViewUtil.formatDate(createtime) + "至" + ViewUtil.formatDate(activetime));
			holder.tv_coupon_scope.setText(coupon.zd);
			holder.tv_coupon_scopeDetail.setText(coupon.desc);

			// Plain and offset coupons keep the money price set above. Discount ("0") and
			// full-reduction ("1") coupons replace it. For each type, status "0" picks the bright
			// icon and any other status picks the grey "huis" icon.
			if (TYPE_PLAIN.equals(coupon.type)) {
				holder.iv_offset_logo.setVisibility(View.GONE);
			} else if (TYPE_OFFSET.equals(coupon.type)) {
				//抵用券
				holder.iv_offset_logo.setVisibility(View.VISIBLE);
				if("0".equals(coupon.status)){
					holder.iv_offset_logo.setImageDrawable(ImageUtil.getDrawable(mContext,
							"ic_diyong.png"));
				}else{
					holder.iv_offset_logo.setImageDrawable(ImageUtil.getDrawable(mContext,
							"ic_diyong_huis.png"));
				}
			} else if ("0".equals(coupon.type)) {
				//  折扣券
				holder.iv_offset_logo.setVisibility(View.VISIBLE);
				if ("0".equals(coupon.status)) {
					holder.iv_offset_logo.setImageDrawable(ImageUtil.getDrawable(mContext,
							"ic_zhekou.png"));

				} else {
					holder.iv_offset_logo.setImageDrawable(ImageUtil.getDrawable(mContext,
							"ic_zhekou_huis.png"));
				}
				// Only the part before "." is enlarged, and "折" is appended unstyled: "8.5" gives
				// "8.5折" with "8" large. With no ".", the span ends at the index of "折", which
				// equals zk's length, so "8" becomes "8折" with the whole "8" large.
				String zk =StringUtil.zhekou(Integer.parseInt(coupon.discount));
				if(zk.contains(".")){
					SpannableString zhekou = new SpannableString(zk);
					zhekou.setSpan(new TextAppearanceSpan(null, 0, 40, null, null), 0, zk.indexOf("."),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.tv_coupon_price.setText(zhekou);
					holder.tv_coupon_price.append("折");
				}else{
					SpannableString zhekou = new SpannableString(zk + "折");
					zhekou.setSpan(new TextAppearanceSpan(null, 0, 40, null, null), 0, (zk + "折").indexOf("折"),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.tv_coupon_price.setText(zhekou);
				}
			} else if (TYPE_SUBTRACT.equals(coupon.type)) {
				//  满减券
				holder.iv_offset_logo.setVisibility(View.VISIBLE);
				if ("0".equals(coupon.status)) {
					holder.iv_offset_logo.setImageDrawable(ImageUtil.getDrawable(mContext,
							"ic_manjian.png"));
				} else {
					holder.iv_offset_logo.setImageDrawable(ImageUtil.getDrawable(mContext,
							"ic_manjian_huis.png"));
				}
				// The whole part of lessMoney is enlarged and the threshold is added on a second
				// line: lessMoney "5" and fullMoney "50" give "5元" over "满50立减".
				SpannableString manjian = new SpannableString(coupon.lessMoney + "元");
				manjian.setSpan(new TextAppearanceSpan(null, 0, 40, null, null), 0, (coupon.lessMoney + ".").indexOf("."),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.tv_coupon_price.setText(manjian);
				holder.tv_coupon_price.append("\n满"+coupon.fullMoney+"立减");
			}
			// Status "0" is a usable coupon. The words 通用 and 指定 are wrapped in red font tags and
			// rendered through Html.fromHtml. The second replace works on the already-modified
			// title, so a title containing both words shows both in red.
			if("0".equals(coupon.status)) {
				if (title.contains("通用")) {
					title = title.replace("通用", "<font color=\"#FF553B\">" + "通用" + "</font>");
					holder.tv_coupon_title.setText(Html.fromHtml(title));
				}
				if (title.contains("指定")) {
					holder.tv_coupon_title.setText(Html.fromHtml(title.replace("指定",
							"<font color=\"#FF553B\">" + "指定" + "</font>")));
				}
				holder.iv_useless_coupon.setVisibility(View.GONE);
				holder.tv_coupon_price.setTextColor(0xFFFF553B);
				holder.tv_coupon_title.setTextColor(0xFF333333);
				holder.tv_coupon_validTime.setTextColor(0xFF666666);
				holder.tv_coupon_scope.setTextColor(0xFF666666);
				holder.tv_coupon_scopeDetail.setTextColor(0xFFAAAAAA);
				holder.tv_coupon_price.setBackgroundDrawable(ImageUtil.getDrawable(mContext,
						"bg_youhuiq_01.png"));
				holder.ly_coupon_right.setBackgroundDrawable(ImageUtil.getDrawable(mContext,
						"bg_youhuiq_02.png"));
			}else if("1".equals(coupon.status)){
				holder.iv_useless_coupon.setVisibility(View.VISIBLE);
				holder.iv_useless_coupon.setImageDrawable(ImageUtil.getDrawable(mContext,
						"ic_yishiyong.png"));
				holder.iv_useless_coupon.setVisibility(View.VISIBLE);
				holder.tv_coupon_price.setTextColor(0xFF888888);
				holder.tv_coupon_title.setTextColor(0xFF888888);
				holder.tv_coupon_validTime.setTextColor(0xFF888888);
				holder.tv_coupon_scope.setTextColor(0xFF888888);
				holder.tv_coupon_scopeDetail.setTextColor(0xFF888888);
				holder.tv_coupon_price.setBackgroundDrawable(ImageUtil.getDrawable(mContext,
						"bg_youhuiq_huis_01.png"));
				holder.ly_coupon_right.setBackgroundDrawable(ImageUtil.getDrawable(mContext,
						"bg_youhuiq_huis_02.png"));
			}else if("2".equals(coupon.status)){
				holder.iv_useless_coupon.setVisibility(View.VISIBLE);
				holder.iv_useless_coupon.setImageDrawable(ImageUtil.getDrawable(mContext,
						"ic_yiguoqi.png"));
				holder.iv_useless_coupon.setVisibility(View.VISIBLE);
				holder.tv_coupon_price.setTextColor(0xFF888888);
				holder.tv_coupon_title.setTextColor(0xFF888888);
				holder.tv_coupon_validTime.setTextColor(0xFF888888);
				holder.tv_coupon_scope.setTextColor(0xFF888888);
				holder.tv_coupon_scopeDetail.setTextColor(0xFF888888);
				holder.tv_coupon_price.setBackgroundDrawable(ImageUtil.getDrawable(mContext,
						"bg_youhuiq_huis_01.png"));
				holder.ly_coupon_right.setBackgroundDrawable(ImageUtil.getDrawable(mContext,
						"bg_youhuiq_huis_02.png"));
			}
			
			// A new listener is set on every bind so it toggles this row's coupon.
			// notifyDataSetChanged rebinds the rows so the check below shows or hides the detail.
			// The 200ms delay lets the list lay out before it scrolls by the tapped view's height
			// over 200ms.
			holder.ly_coupon_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					coupon.isExpand =!coupon.isExpand;
					notifyDataSetChanged();
					vCouponList.postDelayed(new Runnable() {
						@Override
						public void run() {
							vCouponList.smoothScrollBy(v.getHeight(), 200);
						}
					},200);
				}
			});
			// The expanded state is kept on the coupon object, not on the view, so it survives row
			// recycling.
			if (coupon.isExpand) {
				holder.tv_coupon_scopeDetail.setVisibility(View.VISIBLE);
			} else {
				holder.tv_coupon_scopeDetail.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {
		private TextView tv_coupon_price;
		private LinearLayout ly_coupon_right;
		private TextView tv_coupon_title;
		private TextView tv_coupon_validTime;
		private TextView tv_coupon_scope;
		private TextView tv_coupon_scopeDetail;
		private ImageView iv_useless_coupon;
		private ImageView iv_offset_logo;
	}

	// 设置界面上的头像、用户名和余额
	  private void fillUserNameAndUserBalance(String headUrl,String userName, String balance) {
		  // The avatar is reloaded on every call. An empty or "null" name becomes a space. An
		  // empty, "NaN" or "0.00" balance shows as "0"; the "-" placeholder from init passes
		  // through unchanged. The currency label is 平台币 in the public version and 宝币 otherwise.
		  ImageLoader.getInstance().displayImage(headUrl,headImageView,options);
		if (TextUtils.isEmpty(userName) || "null".equals(userName)) {
			userName = " ";
		}
		  if (TextUtils.isEmpty(balance) || "NaN".equals(balance) || "0.00".equals(balance)) {
			  balance = "0";
		  }
		vName.setText("账号：" + userName);
		if (SDK.getInstance().isPublicVersion()) {
			vBBText.setText("余额：" + balance + "平台币");
		} else {
			vBBText.setText("余额：" + balance + "宝币");
		}
	}

}
