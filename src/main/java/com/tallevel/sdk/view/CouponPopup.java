/*
 * Shows a popup listing the coupons the user can apply, with a title giving the count, a "no
 * coupon" row and a tick marking the selected row. The constructor inflates the layout from assets
 * and wires views. setList then supplies the data and selection, sizes the list and refreshes the
 * adapter. Taps on coupon rows go straight to the caller's OnItemClickListener, and the "no
 * coupon" row reports position -1. Locked coupons get a per-row countdown that reposts itself each
 * second on the row's text view until the lock time passes.
 */
package com.tallevel.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevel.sdk.loader.result.WJBCouponResult;
import com.tallevel.sdk.utils.DrawUtil;
import com.tallevel.sdk.utils.ImageUtil;
import com.tallevel.sdk.utils.StringUtil;
import com.tallevel.sdk.utils.ViewUtil;
import com.tallevel.sdk.utils.content.R1;
import com.tallevel.sdk.utils.content.RemoteLayoutInflater;

import java.util.List;

/**
 * 优惠券选择弹层
 */

public class CouponPopup extends PopupWindow {

    private ImageView vBack;
    private ListView vListView;

    private TextView vTitle;
    private TextView vNonCoupon;
    private ImageView vNonCouponTick, vCurrentTick;
    private List<WJBCouponResult.Coupon> list;

    private MyAdapter mAdapter;
    private Context mContext;
    private AdapterView.OnItemClickListener mListener;
    /**
     * Index of the ticked coupon row; -1 means the "no coupon" row is selected.
     */
    private int mSelectPosition = -1;
    /**
     * Only 0 is tested, and it picks the shorter list height when there are three or more coupons.
     */
    int orientation;
    private View ly_content;
    private OrderView orderView;

    /**
     * select becomes the initial tick position, so init can already show the "no coupon" tick
     * state before any list is set.
     */
    public CouponPopup(Context context, final int select, int orientation, AdapterView.OnItemClickListener listener, OrderView orderView) {
        super(context);
        mContext = context;
        mListener = listener;
        mSelectPosition = select;
        this.orientation = orientation;
        this.orderView = orderView;
        init();
    }

    /**
     * Must be called after construction, because it uses the views that init looked up; list
     * height is fixed by item count: 1 gives 80dp, 2 gives 130dp, and 3 or more give 120dp when
     * orientation is 0 and 200dp otherwise.
     */
    public void setList(List<WJBCouponResult.Coupon> list, int mSelectPosition) {
        this.list = list;
        this.mSelectPosition = mSelectPosition;
        if (list != null){
            if (list.size() == 1){
                RelativeLayout.LayoutParams vListViewParams = (RelativeLayout.LayoutParams) vListView.getLayoutParams();
                vListViewParams.height = StringUtil.dip2px(mContext,80f);
                vListView.setLayoutParams(vListViewParams);
            }else if (list.size() ==2 ){
                RelativeLayout.LayoutParams vListViewParams = (RelativeLayout.LayoutParams) vListView.getLayoutParams();
                vListViewParams.height = StringUtil.dip2px(mContext,130f);
                vListView.setLayoutParams(vListViewParams);
            }
            else if (orientation == 0){
                RelativeLayout.LayoutParams vListViewParams = (RelativeLayout.LayoutParams) vListView.getLayoutParams();
                vListViewParams.height = StringUtil.dip2px(mContext,120f);
                vListView.setLayoutParams(vListViewParams);

            }else {
                RelativeLayout.LayoutParams vListViewParams = (RelativeLayout.LayoutParams) vListView.getLayoutParams();
                vListViewParams.height = StringUtil.dip2px(mContext,200f);
                vListView.setLayoutParams(vListViewParams);
            }

        }
        // A null list shows a count of 0, and only the digits are coloured red inside the
        // "共有…个可用优惠券" title.
        String pre = ""+(list == null ? 0 : list.size());
        SpannableString count = new SpannableString(pre);
        count.setSpan(new ForegroundColorSpan(0xFFFF4757), 0, pre.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        vTitle.setText("共有");
        vTitle.append(count);
        vTitle.append("个可用优惠券");

        if (mSelectPosition == -1){
            vNonCouponTick.setImageDrawable(ImageUtil.getDrawableFromAssets(mContext,"sdk_res/drawable/ic_tick.png"));
        }else {
            vNonCouponTick.setImageDrawable(ImageUtil.getDrawableFromAssets(mContext,"sdk_res/drawable/ic_tick2.png"));
        }

        // Invalidating makes the ListView rebind every row, so ticks and countdowns follow the new
        // list and selection.
        if (mAdapter != null) mAdapter.notifyDataSetInvalidated();
    }

    /**
     * Clears the expanded flag on every coupon; it does nothing when no list has been set.
     */
    public void setListNotExpand(){
        if (list != null){
            for (int i = 0; i < list.size(); i++) {
                list.get(i).isExpand = false;
            }
        }
    }

    /**
     * Inflates pop_coupon.xml through RemoteLayoutInflater, and every view id is resolved by name
     * through R1 against that same layout path.
     */
    private void init() {

        final String layoutXML = "sdk_res/layout/pop_coupon.xml";

        RemoteLayoutInflater remoteLayoutInflater = new RemoteLayoutInflater(mContext);
        View mView = remoteLayoutInflater.inflate(layoutXML, null);

        setContentView(mView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A focusable PopupWindow takes key events, so the back key can reach it while it is
        // shown.
        setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);

        vBack = (ImageView) mView.findViewById(R1.getViewID(layoutXML, "back"));
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ly_content = mView.findViewById(R1.getViewID(layoutXML, "content_layer"));
        vTitle = (TextView) mView.findViewById(R1.getViewID(layoutXML, "coupon_title_text"));
        vNonCoupon = (TextView) mView.findViewById(R1.getViewID(layoutXML, "non_coupon"));
        vNonCouponTick = (ImageView) mView.findViewById(R1.getViewID(layoutXML, "non_coupon_tick"));
        vNonCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports "no coupon" with null views and position -1, the same value that
                // mSelectPosition uses for that choice.
                mListener.onItemClick(null, null, -1, 0);
            }
        });


        if (mSelectPosition == -1){
            vNonCouponTick.setImageDrawable(ImageUtil.getDrawableFromAssets(mContext,"sdk_res/drawable/ic_tick.png"));
        }else {
            vNonCouponTick.setImageDrawable(ImageUtil.getDrawableFromAssets(mContext,"sdk_res/drawable/ic_tick2.png"));
        }
        vListView = (ListView) mView.findViewById(R1.getViewID(layoutXML, "coupon_list"));

        vListView.setCacheColorHint(0);
        vListView.setSelector(new ColorDrawable(0));
        vListView.setDividerHeight(0);
        vListView.setAdapter(mAdapter = new MyAdapter());
        // Row clicks bypass this class: the caller gets the raw list position and has to call
        // setList again to move the tick.
        vListView.setOnItemClickListener(mListener);
        vListView.setVerticalScrollBarEnabled(false);
        vListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Gives the content layer a light grey background whose top corners are rounded by 5dp.
        ly_content.setBackgroundDrawable(ImageUtil.getTopRecShpDrawable(DrawUtil.dip2px(5), Color.parseColor("#FFF5F5F5")));


    }

    /**
     * Caches one row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        private TextView tv_coupon_title, tv_coupon_price, tv_coupon_validTime, tv_coupon_scope;
        private LinearLayout ly_coupon_right;
        private ImageView iv_offset_logo;
        private ImageView vTick;
        public TextView tv_delayTime;//优惠券锁定倒计时
        public ImageView img_delayTime,img_locked;//优惠券锁定倒计时，优惠券已锁定标志
    }

    /** 优惠券列表倒计时任务类 */
    private static class DelayRunnable implements Runnable {
        /**
         * Absolute unlock time in epoch seconds, copied from coupon.lockTime and compared with the
         * current time divided by 1000.
         */
        private long delayTime;
        private final TextView delayTxt;
        private final ImageView delayImg;
        private WJBCouponResult.Coupon coupon;
        private ImageView img_locked;

        DelayRunnable(WJBCouponResult.Coupon coupon, ImageView locked, TextView delayTxt, ImageView delayImg) {
            delayTime = coupon.lockTime;
            this.coupon = coupon;
            img_locked = locked;
            this.delayTxt = delayTxt;
            this.delayImg = delayImg;
        }

        @Override
        public void run() {
            // Seconds left until unlock; the text is set before the check, so the last tick may
            // show a zero or negative value just before the widgets are hidden.
            long rTime = delayTime - System.currentTimeMillis()/1000;
            delayTxt.setText(String.format("%s后可用", convertReleaseTime(rTime)));
            if (rTime <= 0) {
                hideDelayWidget();
            } else {
                delayTxt.postDelayed(this, 1000);
            }
        }

        private void hideDelayWidget() {
            delayTxt.setVisibility(View.GONE);
            delayImg.setVisibility(View.GONE);
            img_locked.setVisibility(View.GONE);
            // Marking the coupon as status "1" means later binds of this coupon take the unlocked
            // branch and start no new countdown.
            coupon.status = "1";
        }

        /**
         * Formats seconds as mm:ss, padding with a zero below 10: 125 gives minute 2 and second 5,
         * so "02:05"; 45 gives "00:45".
         */
        private String convertReleaseTime(long restTime) {
            StringBuilder releaseContentBd = new StringBuilder(24);
            long minute = restTime / 60;
            releaseContentBd.append(minute > 9 ? minute : "0" + minute).append(":");
            long second = (minute < 1) ? restTime : restTime - minute * 60;
            releaseContentBd.append(second > 9 ? second : "0" + second);
            return releaseContentBd.toString();
        }
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are only stable while the list is unchanged.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated only when the ListView has no recycled view to hand back;
            // otherwise the holder comes back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                final String layoutXML = "sdk_res/layout/pop_coupon_item.xml";
                RemoteLayoutInflater remoteLayoutInflater = new RemoteLayoutInflater(mContext);
                view = remoteLayoutInflater.inflate(layoutXML, null);
                holder.tv_coupon_title = (TextView) view.findViewById(R1.getViewID(layoutXML, "tv_coupon_title"));
                holder.tv_coupon_price = (TextView) view.findViewById(R1.getViewID(layoutXML, "tv_coupon_price"));
                holder.tv_coupon_validTime = (TextView) view.findViewById(R1.getViewID(layoutXML, "tv_coupon_validTime"));
                holder.tv_coupon_scope = (TextView) view.findViewById(R1.getViewID(layoutXML, "tv_coupon_scope"));
                holder.tv_delayTime = (TextView) view.findViewById(R1.getViewID(layoutXML, "tv_delayTime"));
                holder.img_delayTime = (ImageView) view.findViewById(R1.getViewID(layoutXML, "img_delayTime"));
                holder.img_locked = (ImageView) view.findViewById(R1.getViewID(layoutXML, "img_locked"));
                holder.iv_offset_logo = (ImageView) view.findViewById(R1.getViewID(layoutXML, "iv_offset_logo"));
                holder.vTick = (ImageView) view.findViewById(R1.getViewID(layoutXML, "tick"));
                holder.ly_coupon_right = (LinearLayout) view.findViewById(R1.getViewID(layoutXML, "ly_coupon_right"));
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            WJBCouponResult.Coupon item = list.get(i);
            long mStartTime = 0;
            long mEndTime = 0;

            try {
                // Appending "000" turns a seconds timestamp string into milliseconds; if parsing
                // fails, both dates stay 0 and the stack trace is printed.
                mStartTime = Long.parseLong(item.create_time + "000");
                mEndTime = Long.parseLong(item.active_time + "000");
            } catch (Exception e) {
                e.printStackTrace();
            }

            SpannableString price = new SpannableString(item.money + "元");
            // Whole amounts get ".00" so the dot can be found; for "5" the text is "5元", money
            // becomes "5.00", and the 12dp span covers index 0 to 1, the "5".
            if (!item.money.contains(".")) {
                item.money = item.money + ".00";
            }
            price.setSpan(new AbsoluteSizeSpan(12, true), 0, item.money.indexOf("."), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            holder.tv_coupon_price.setText(String.format("-%s", ViewUtil.formatPrice(item.money)));
            holder.tv_coupon_price.setText(price);

            holder.tv_coupon_title.setText(item.title);
            // A cap of exactly "0.00" is treated as having no maximum discount, so the scope line
            // is left blank.
            if ("0.00".equals(item.max_coupon_money)) {
                holder.tv_coupon_scope.setText("");
            } else {
                holder.tv_coupon_scope.setText("折扣最高优惠" + item.max_coupon_money + "元");
            }

            holder.tv_coupon_validTime.setText("有效期限：" + ViewUtil.formatDate(mStartTime) + "至" + ViewUtil.formatDate(mEndTime));

            // Coupon type "2", "0" and "1" each select a different logo drawable from assets.
            if ("2".equals(item.coupon_type)) {
                holder.iv_offset_logo.setVisibility(View.VISIBLE);
                holder.iv_offset_logo.setImageDrawable(ImageUtil.getDrawable(mContext,"ic_diyong.png"));
            } else if ("0".equals(item.coupon_type)) {
                holder.iv_offset_logo.setVisibility(View.VISIBLE);
                holder.iv_offset_logo.setImageDrawable(ImageUtil.getDrawable(mContext,"ic_zhekou.png"));
            } else if ("1".equals(item.coupon_type)) {
                holder.iv_offset_logo.setVisibility(View.VISIBLE);
                holder.iv_offset_logo.setImageDrawable(ImageUtil.getDrawable(mContext,"ic_manjian.png"));
            }

            TextView tv_delayTime = holder.tv_delayTime;
            // Status "3" marks a locked coupon: the countdown, clock icon and lock badge are shown
            // and the ticker is started.
            if (TextUtils.equals("3", item.status)) {
                tv_delayTime.setVisibility(View.VISIBLE);
                holder.img_delayTime.setVisibility(View.VISIBLE);
                holder.img_locked.setVisibility(View.VISIBLE);
                // The runnable is cached on img_delayTime's tag and reused only for the same coupon.
                // removeCallbacks before post keeps only one pending tick per row view.
                Object object = holder.img_delayTime.getTag();
                if (object instanceof DelayRunnable && ((DelayRunnable) object).coupon == item) {
                    tv_delayTime.removeCallbacks((Runnable) object);
                    tv_delayTime.post((Runnable) object);
                } else {
                    DelayRunnable runnable = new DelayRunnable(item, holder.img_locked,holder.tv_delayTime,holder.img_delayTime);
                    holder.img_delayTime.setTag(runnable);
                    // In a recycled row the tag may still hold the runnable of the coupon shown
                    // there before, so its pending tick is removed before the new one is posted.
                    tv_delayTime.removeCallbacks((Runnable) object);
                    tv_delayTime.post(runnable);
                }
                // A locked coupon cannot stay selected, so the selection moves on to the next row;
                // with mSelectPosition 2 and row 2 locked, it becomes 3 before the tick check
                // below.
                if (mSelectPosition == i) {
                    mSelectPosition = mSelectPosition + 1;
                }
            } else {
                tv_delayTime.setVisibility(View.GONE);
                holder.img_delayTime.setVisibility(View.GONE);
                holder.img_locked.setVisibility(View.GONE);
            }

            if (mSelectPosition == i) {
                holder.vTick.setImageDrawable(ImageUtil.getDrawableFromAssets(mContext,"sdk_res/drawable/ic_tick.png"));
            } else {
                holder.vTick.setImageDrawable(ImageUtil.getDrawableFromAssets(mContext,"sdk_res/drawable/ic_tick2.png"));
            }


            return view;
        }
    }


}
