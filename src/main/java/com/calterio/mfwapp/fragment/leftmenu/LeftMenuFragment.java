/*
 * Runs the app's left slide-out menu: it shows the user header, a highlighted menu entry, the app
 * version and the current city, and passes every menu choice to the host activity through
 * OnSlideMenuClickListener. initView finds the views, starts a location lookup and registers a
 * local broadcast receiver. When a position arrives, an HttpDataTask tagged TAG_LOCATION is sent,
 * and onRequestSuccess turns its reply into the city label and refreshes the notice badge. Clicks
 * and received broadcast actions follow the same route: they call the listener with a row id, then
 * setSelectedMenu restyles the labels. setUserInfo, setSelectedMenu and setMenuToDefault use the
 * view fields assigned in initView, so they depend on initView having run.
 */
package com.calterio.mfwapp.fragment.leftmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.orderdetail.OrderDetailActivity;
import com.calterio.mfwapp.base.BaseFragment;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.listener.OnSlideMenuClickListener;
import com.calterio.mfwapp.model.MddItemModel;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.service.location.LocationManager;
import com.calterio.mfwapp.service.location.LocationUpdateListener;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.calterio.mfwapp.view.imageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;

/**
 * As a DataRequestObserver it gets callbacks only for tasks whose index it registered in
 * getLocation, and only the success callback does any work.
 */
public class LeftMenuFragment extends BaseFragment implements View.OnClickListener, DataObserver.DataRequestObserver {
    /**
     * These are the broadcast actions that addNavigationReceiver's filter accepts; each one
     * selects a single menu row, and ACTION_TO_MFWFAMILY selects the series row.
     */
    public static final String ACTION_TO_HOME = "com.calterio.mfwapp.intent.action.fragment.tohome";
    public static final String ACTION_TO_ORDER = "com.calterio.mfwapp.intent.action.fragment.toorder";
    public static final String ACTION_TO_ORDER_DETAIL = "com.calterio.mfwapp.intent.action.fragment.toorderdetail";
    public static final String ACTION_TO_FAVORATE = "com.calterio.mfwapp.intent.action.fragment.tofavorate";
    public static final String ACTION_TO_NOTIFY = "com.calterio.mfwapp.intent.action.fragment.tonotify";
    public static final String ACTION_TO_COUPON = "com.calterio.mfwapp.intent.action.fragment.tocoupon";
    public static final String ACTION_TO_HONEYSTORE = "com.calterio.mfwapp.intent.action.fragment.tohoneystore";
    public static final String ACTION_TO_MFWFAMILY = "com.calterio.mfwapp.intent.action.fragment.tomfwfamily";
    public static final String ACTION_TO_SETTING = "com.calterio.mfwapp.intent.action.fragment.tosetting";
    /**
     * The login and logout actions are not in the filter built by addNavigationReceiver, so the
     * receiver does not react to them.
     */
    public static final String ACTION_LOGIN_SUCCESS = "action_login_success";
    public static final String ACTION_LOGOUT_SUCCESS = "action_logout_success";
    private RoundedImageView     mUserIcon;
    private TextView             mUserName;
    private LinearLayout         mLoginLinear, mNotLoginLinear;
    /**
     * Clickable row containers; the id of the clicked row goes to the listener and to
     * setSelectedMenu.
     */
    private RelativeLayout       mHomeRel, mOrderRel, mHotelRel, mFavRel, mNoticeRel, mSettingRel, mSeriesRel, mCouponRel,left_honey_shop;
    
    /**
     * Labels inside those rows: the selected one is set to menu_select_color at 18sp and all the
     * others to menu_normal_color at 16sp.
     */
    private TextView      mHomeMenu, mNoticeMenu, mSettingMenu, mFavMenu, mOrderMenu, mHotelMenu, mSeriesMenu, mCouponMenu,mHoney_shop;
    private OnSlideMenuClickListener mListener;
    private TextView          mNoticeCount;
    private TextView          mVersionText, mLocation;
    /**
     * Avatar loading options; RGB_565 decodes each pixel into 2 bytes instead of the 4 used by
     * ARGB_8888, at the cost of an alpha channel.
     */
    private DisplayImageOptions mImgOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_user_avatar_default) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnLoading(R.drawable.ic_user_avatar_default) // 设置图片在下载期间显示的图片
            .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .build(); //构建完成
    public static final String TAG          = "LeftMenuFragment";
    /**
     * Set as task.identify on the location request so that onRequestSuccess can pick out that
     * reply.
     */
    public static final String TAG_LOCATION = "tag_location";
    /**
     * Kept so onDestroy can unregister the same receiver instance; it stays null if initView never
     * ran.
     */
    private FragmentNavigationReceiver mReceiver;
    /**
     * Supplied from outside through setTrigger, and cloned into the intent that opens order
     * details.
     */
    private ClickTriggerModel trigger = null;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_leftmenu;
    }

    @Override
    public void initView() {
        // Starts the location lookup; its reply is written into mLocation, which is assigned a few
        // lines below.
        getLocation();
        // Loads the stored login state that setUserInfo reads at the end of this method.
        MfwCommon.LOGIN_USER_INFO.loadUserInfo();
        // Registered here so other screens can switch the menu once the views exist.
        addNavigationReceiver();
        mLocation = (TextView) mView.findViewById(R.id.left_location);
        mLoginLinear = (LinearLayout) mView.findViewById(R.id.linear_login);
        mNotLoginLinear = (LinearLayout) mView.findViewById(R.id.linear_not_login);
        mNotLoginLinear.setOnClickListener(this);
        mUserIcon = (RoundedImageView) mView.findViewById(R.id.user_icon);
        mUserIcon.setOnClickListener(this);
        mUserName = (TextView) mView.findViewById(R.id.user_name);
        mHomeMenu = (TextView) mView.findViewById(R.id.menu_home);
        mNoticeMenu = (TextView) mView.findViewById(R.id.menu_notice);
        mSettingMenu = (TextView) mView.findViewById(R.id.menu_setting);
        mFavMenu = (TextView) mView.findViewById(R.id.menu_fav);
        mNoticeRel = (RelativeLayout) mView.findViewById(R.id.left_notice_rel);
        mNoticeRel.setOnClickListener(this);
        mHomeRel = (RelativeLayout) mView.findViewById(R.id.nav_home_rel);
        mHomeRel.setOnClickListener(this);
        mFavRel = (RelativeLayout) mView.findViewById(R.id.left_fav_rel);
        mFavRel.setOnClickListener(this);
        mSettingRel = (RelativeLayout) mView.findViewById(R.id.left_setting_rel);
        mSettingRel.setOnClickListener(this);
        mOrderRel = (RelativeLayout) mView.findViewById(R.id.left_order_rel);
        mOrderRel.setOnClickListener(this);
        mOrderMenu = (TextView) mView.findViewById(R.id.menu_order);
        mHotelRel = (RelativeLayout) mView.findViewById(R.id.nav_hotel_rel);
        mHotelRel.setOnClickListener(this);
        mHotelMenu = (TextView) mView.findViewById(R.id.menu_hotel);
        mSeriesRel = (RelativeLayout) mView.findViewById(R.id.left_series_rel);
        mSeriesRel.setOnClickListener(this);
        mSeriesMenu = (TextView) mView.findViewById(R.id.menu_series);
        mCouponRel = (RelativeLayout) mView.findViewById(R.id.left_coupon_rel);
        mCouponRel.setOnClickListener(this);
        mCouponMenu = (TextView) mView.findViewById(R.id.menu_coupon);
        left_honey_shop = (RelativeLayout) mView.findViewById(R.id.left_honey_shop);
        left_honey_shop.setOnClickListener(this);
        mHoney_shop = (TextView) mView.findViewById(R.id.menu_honey_shop);
        mNoticeCount = (TextView) mView.findViewById(R.id.notice_count);
        /* 版本号 */
        mVersionText = (TextView) mView.findViewById(R.id.left_version);
        mVersionText.setText(MfwCommon.APP_VERSION);
        // Also called in onResume, so a login or logout that happened on another screen shows up
        // when the menu returns.
        setUserInfo();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnSlideMenuClickListener; this rethrows with the
        // activity's name, so a wrong host fails at attach time and not at the first click.
        try {
            mListener = (OnSlideMenuClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSlideMenuClickListener");
        }
    }

    @Override
    public String getPageName() {
        // No page name is supplied, and needPageEvent below returns false.
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the login state every time the fragment resumes, because it can change while the
        // fragment is hidden.
        setUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Each case passes the row's own view id to the host. The two header targets, user_icon
        // and linear_not_login, leave the highlight as it is, while every menu row also highlights
        // itself.
        switch (v.getId()) {
            case R.id.user_icon: {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.user_icon);
                }
            }
                break;
            case R.id.linear_not_login: {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.linear_not_login);
                }
            }
                break;
            case R.id.nav_home_rel: {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.nav_home_rel);
                }
                setSelectedMenu(R.id.nav_home_rel);
            }
                break;
            case R.id.nav_hotel_rel: {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.nav_hotel_rel);
                }
                setSelectedMenu(R.id.nav_hotel_rel);
            }
                break;
            case R.id.left_order_rel: {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_order_rel);
                }
                setSelectedMenu(R.id.left_order_rel);
            }
                break;
            case R.id.left_fav_rel: {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_fav_rel);
                }
                setSelectedMenu(R.id.left_fav_rel);
            }
                break;
            case R.id.left_notice_rel: {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_notice_rel);
                }
                setSelectedMenu(R.id.left_notice_rel);
            }
                break;
            case R.id.left_coupon_rel: {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_coupon_rel);
                }
                setSelectedMenu(R.id.left_coupon_rel);
            }
                break;
            case R.id.left_honey_shop: {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_honey_shop);
                }
                setSelectedMenu(R.id.left_honey_shop);
            }
            break;
            case R.id.left_series_rel: {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_series_rel);
                }
                setSelectedMenu(R.id.left_series_rel);
            }
                break;
            case R.id.left_setting_rel: {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_setting_rel);
                }
                setSelectedMenu(R.id.left_setting_rel);
            }
                break;
        }
    }

    /**
     * 请求
     */
    @Override
    public void onRequestAdded(DataTask task) {
    }

    @Override
    public void onRequestStart(DataTask task) {
    }

    /**
     * 请求成功返回
     */
    @Override
    public void onRequestSuccess(DataTask task) {
        // Tasks with any identify other than TAG_LOCATION are ignored. On a successful parse the
        // city name and id are stored on the app singleton, with the id made a string by
        // concatenation (1234 becomes "1234"), and the label reads the name back from there.
        if (task != null) {
            if (task.identify.equals(TAG_LOCATION)) {
                MddItemModel mdd = ParseFactory.getInstance().parseLocationInfo(task);
                if (mdd != null) {
                    MfwApp.getInstance().setCurrentCityName(mdd.name);
                    MfwApp.getInstance().setCurrentCityId(mdd.id + "");
                    mLocation.setText(MfwApp.getInstance().getCurrentCityName());
                     // The notice badge is refreshed only when the location reply parses into a
                     // city.
                     setNoticeCount();
                }
            }
        }
    }

    @Override
    public void onRequestFailed(DataTask task) {
    }

    @Override
    public void onRequestCanceled(DataTask task) {
    }

    /**
     * 填充用户数据
     */
    public void setUserInfo() {
        // Only one of the two header layouts is visible at a time, chosen by the login state.
        if (MfwCommon.LOGIN_USER_INFO.isLogin()) {
            mNotLoginLinear.setVisibility(View.GONE);
            mLoginLinear.setVisibility(View.VISIBLE);
            // Because of mImgOptions, a null or broken logo uri shows the default avatar.
            ImageLoader.getInstance().displayImage(MfwCommon.LOGIN_USER_INFO.mUlogo, mUserIcon, mImgOptions);
            mUserName.setText(MfwCommon.LOGIN_USER_INFO.mUname);
        } else {
            mNotLoginLinear.setVisibility(View.VISIBLE);
            mLoginLinear.setVisibility(View.GONE);
            // Logged out, the avatar is reset explicitly so a picture loaded for the previous user
            // does not stay visible.
            mUserIcon.setImageResource(R.drawable.ic_user_avatar_default);
        }
    }

    public void setSelectedMenu(int menuId) {
        // getResources throws when the fragment is not attached, and this method can be reached
        // from the broadcast receiver, so nothing is restyled while detached.
        if (isAdded()) {
            // Resetting all labels first leaves exactly one highlighted; an id without a case,
            // such as user_icon, leaves all nine in the normal style.
            setMenuToDefault();
            switch (menuId) {
                case R.id.nav_home_rel:
                    mHomeMenu.setTextColor(getResources().getColor(R.color.menu_select_color));
                    mHomeMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    break;
                case R.id.nav_hotel_rel:
                    mHotelMenu.setTextColor(getResources().getColor(R.color.menu_select_color));
                    mHotelMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    break;
                case R.id.left_order_rel:
                    mOrderMenu.setTextColor(getResources().getColor(R.color.menu_select_color));
                    mOrderMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    break;
                case R.id.left_fav_rel:
                    mFavMenu.setTextColor(getResources().getColor(R.color.menu_select_color));
                    mFavMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    break;
                case R.id.left_notice_rel:
                    mNoticeMenu.setTextColor(getResources().getColor(R.color.menu_select_color));
                    mNoticeMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    break;
                case R.id.left_coupon_rel:
                    mCouponMenu.setTextColor(getResources().getColor(R.color.menu_select_color));
                    mCouponMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    break;
                case R.id.left_honey_shop:
                    mHoney_shop.setTextColor(getResources().getColor(R.color.menu_select_color));
                    mHoney_shop.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                break;
                case R.id.left_series_rel:
                    mSeriesMenu.setTextColor(getResources().getColor(R.color.menu_select_color));
                    mSeriesMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    break;
                case R.id.left_setting_rel:
                    mSettingMenu.setTextColor(getResources().getColor(R.color.menu_select_color));
                    mSettingMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Puts every menu label back to the normal color at 16sp. It has no attach check of its own,
     * so any caller other than setSelectedMenu needs the fragment attached.
     */
    public void setMenuToDefault() {
        mHomeMenu.setTextColor(getResources().getColor(R.color.menu_normal_color));
        mHomeMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mHotelMenu.setTextColor(getResources().getColor(R.color.menu_normal_color));
        mHotelMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mNoticeMenu.setTextColor(getResources().getColor(R.color.menu_normal_color));
        mNoticeMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSettingMenu.setTextColor(getResources().getColor(R.color.menu_normal_color));
        mSettingMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mFavMenu.setTextColor(getResources().getColor(R.color.menu_normal_color));
        mFavMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mOrderMenu.setTextColor(getResources().getColor(R.color.menu_normal_color));
        mOrderMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSeriesMenu.setTextColor(getResources().getColor(R.color.menu_normal_color));
        mSeriesMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mCouponMenu.setTextColor(getResources().getColor(R.color.menu_normal_color));
        mCouponMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mHoney_shop.setTextColor(getResources().getColor(R.color.menu_normal_color));
        mHoney_shop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * 获取经纬度
     */
    private void getLocation() {
        // The success callback saves the coordinates on the app singleton and sends them as the
        // lat and lng parameters of the locate request.
        LocationUpdateListener locationListener = new LocationUpdateListener() {
            @Override
            public void OnLocationUpdateSuccess(double lat, double lng) {
                Log.d(TAG, "--OnLocationUpdateSuccess");
                MfwApp.getInstance().setCurrentLat(lat);
                MfwApp.getInstance().setCurrentLng(lng);
                HttpDataTask task = new HttpDataTask();
                task.requestUrl = "http://m.travelapp.example/mfwapp2/LBS/locate";
                task.params = new HashMap<String, String>();
                task.params.put("lat", String.valueOf(lat));
                task.params.put("lng", String.valueOf(lng));
                // This identify is what sends the reply into the city branch of onRequestSuccess.
                task.identify = TAG_LOCATION;
                // Here this refers to the anonymous listener, not to the fragment.
                task.canceler = this;
                // 签名验证
                CommonAuth.auth(task);
                // The fragment is registered under task.index before request is called, so the
                // task is already linked to this observer when it is handed to the provider.
                DataObserver.getInstance().addRequestObserver(LeftMenuFragment.this, task.index);
                // The return value is not used; the request goes out through the static
                // Project_HttpProvider.
                MfwApp.getApp();
                MfwApp.Project_HttpProvider.request(task);
            }

            @Override
            public void OnLocationFailedWithError(String errCode) {
            }
        };

        LocationManager.getInstance().getLocation(locationListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the LocalBroadcastManager that addNavigationReceiver registered with.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Shows the count when it is positive (3 shows "3") and hides the badge at zero or below; the
     * null check makes a call before initView do nothing.
     */
    public void setNoticeCount() {
        if (mNoticeCount != null) {
            int notifyCount = MfwCommon.getNoticeCount();
            if (notifyCount > 0) {
                mNoticeCount.setVisibility(View.VISIBLE);
                mNoticeCount.setText(String.valueOf(notifyCount));
            } else {
                mNoticeCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one filter holding all nine navigation actions. A registration error is printed and
     * swallowed, so initView goes on without the receiver.
     */
    public void addNavigationReceiver() {
        mReceiver = new FragmentNavigationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TO_HOME);
        filter.addAction(ACTION_TO_ORDER);
        filter.addAction(ACTION_TO_ORDER_DETAIL);
        filter.addAction(ACTION_TO_FAVORATE);
        filter.addAction(ACTION_TO_NOTIFY);
        filter.addAction(ACTION_TO_COUPON);
        filter.addAction(ACTION_TO_HONEYSTORE);
        filter.addAction(ACTION_TO_MFWFAMILY);
        filter.addAction(ACTION_TO_SETTING);
        try {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A non-static inner class, so it can reach mListener, trigger and setSelectedMenu on the
     * enclosing fragment.
     */
    class FragmentNavigationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // popToHome runs before any action is handled, so each broadcast first calls
            // MfwActivityManager and then switches the menu.
            MfwActivityManager.getInstance().popToHome();
            if (intent.getAction().equals(ACTION_TO_HOME)) {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.nav_home_rel);
                }
                setSelectedMenu(R.id.nav_home_rel);
            } else if (intent.getAction().equals(ACTION_TO_ORDER)) {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_order_rel);
                }
                setSelectedMenu(R.id.left_order_rel);
            } else if (intent.getAction().equals(ACTION_TO_ORDER_DETAIL)) {
                // Order detail first switches the menu to the order row and then opens
                // OrderDetailActivity on top of it.
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_order_rel);
                }
                setSelectedMenu(R.id.left_order_rel);
                // tradeId stays null when the intent has no extras, and it is passed on as null.
                String tradeId = null;
                if (intent.getExtras() != null) {
                    tradeId = intent.getExtras().getString("tradeId");
                }
                // Without an attached activity the detail screen is not opened, but the order row
                // has already been selected above.
                if (getActivity() != null) {
                    Intent detailIntent = new Intent(getActivity(), OrderDetailActivity.class);
                    detailIntent.putExtra("click_trigger_model", trigger.clone());
                    detailIntent.putExtra("tradeId", tradeId);
                    // FLAG_ACTIVITY_NEW_TASK lets the activity be started from this broadcast
                    // callback.
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(detailIntent);
                }
            } else if (intent.getAction().equals(ACTION_TO_FAVORATE)) {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_fav_rel);
                }
                setSelectedMenu(R.id.left_fav_rel);
            } else if (intent.getAction().equals(ACTION_TO_NOTIFY)) {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_notice_rel);
                }
                setSelectedMenu(R.id.left_notice_rel);
            } else if (intent.getAction().equals(ACTION_TO_COUPON)) {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_coupon_rel);
                }
                setSelectedMenu(R.id.left_coupon_rel);
            } else if (intent.getAction().equals(ACTION_TO_HONEYSTORE)) {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_honey_shop);
                }
                setSelectedMenu(R.id.left_honey_shop);
            } else if (intent.getAction().equals(ACTION_TO_MFWFAMILY)) {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_series_rel);
                }
                setSelectedMenu(R.id.left_series_rel);
            } else if (intent.getAction().equals(ACTION_TO_SETTING)) {
                if (mListener != null) {
                    mListener.onSlideMenuClick(R.id.left_setting_rel);
                }
                setSelectedMenu(R.id.left_setting_rel);
            }
        }
    }

    @Override
    protected boolean needPageEvent() {
        return false;
    }
    /**
     * Returns the model set through setTrigger, or null if none was set.
     */
    public ClickTriggerModel getTrigger() {
        return trigger;
    }

    /**
     * This is the model cloned into the order detail intent when ACTION_TO_ORDER_DETAIL is
     * received.
     */
    public void setTrigger(ClickTriggerModel trigger) {
        this.trigger = trigger;
    }

}
