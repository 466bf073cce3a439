/*
 * Main screen: it hosts a drawer menu fragment, swaps content fragments into one container, and
 * turns a push message passed in the launch intent into a web-page activity. It also runs an
 * app-update flow. An HTTP version check feeds onRequestSuccess, which calls showOriginDialog and
 * then updateDialog, and the user's choice leads to showUpdateProgressDialog, which queues an APK
 * with DownloadManager. A ContentObserver on the download provider then calls queryDownloadStatus
 * on every change, which posts progress to mHandler and, once finished, checks the APK's signature
 * before installing it. The update steps share state: link, code and force_update come from the
 * server, mPrefs maps the APK file name to its download id, and mIsDownLoading stops the dialog
 * being rebuilt mid-download.
 */
package com.calterio.mfwapp.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushSettings;
import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.eventsdk.EventSDK;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.account.RegisterActivity;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.activity.personalinfo.PersonalInfoActivity;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.database.NotifcationImpl;
import com.calterio.mfwapp.fragment.coupon.CouponFragment;
import com.calterio.mfwapp.fragment.favourite.FavFragment;
import com.calterio.mfwapp.fragment.home.HomeFragment;
import com.calterio.mfwapp.fragment.honey.HoneyFragment;
import com.calterio.mfwapp.fragment.hotel.HotelSearchFragment;
import com.calterio.mfwapp.fragment.leftmenu.LeftMenuFragment;
import com.calterio.mfwapp.fragment.loading.LoadingFragment;
import com.calterio.mfwapp.fragment.notification.NotificationFragment;
import com.calterio.mfwapp.fragment.order.OrderFragment;
import com.calterio.mfwapp.fragment.series.SeriesFragment;
import com.calterio.mfwapp.fragment.setting.SettingFragment;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.calterio.mfwapp.listener.OnFragmentSwitchListener;
import com.calterio.mfwapp.listener.OnSlideMenuClickListener;
import com.calterio.mfwapp.push.PushModle;
import com.calterio.mfwapp.push.PushUtils;
import com.calterio.mfwapp.utility.AuthorizeHelper;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.calterio.mfwapp.utility.SharedPreferencesUtil;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Besides being the screen, it observes its own HTTP tasks, receives drawer clicks and action-bar
 * clicks, and switches back home when a fragment asks.
 */
public class HomeActivity extends BaseActivity implements DataObserver.DataRequestObserver, OnSlideMenuClickListener, OnActionBarClickListener, OnFragmentSwitchListener {

    /**
     * Local broadcast actions handled by CommonReceiver; they arrive only through
     * LocalBroadcastManager, so only senders in this process reach them.
     */
    public static final String ACTION_LOGIN_SUCCESS = "action_login_success";
    public static final String ACTION_LOGOUT_SUCCESS = "action_logout_success";
    public static final String ACTION_NEWMESSAGE_RECEIVE = "action_newmessage_receive"; // 接收消息通知
    /**
     * Identify of the read-notification upload; onRequestSuccess matches only HTTP_TYPE_UPDATE, so
     * the response to this task is not processed here.
     */
    public static final String TAG_UPLOAD_NOTIFICATION = "tag_upload_notification";
    public static final String TAG = "HomeActivity";

    /**
     * Identify that onRequestSuccess uses to recognise the version-check response.
     */
    private static final String HTTP_TYPE_UPDATE = "http_update";
    /**
     * Message codes for mHandler: UPDATA_PROGRESS carries a percentage in arg1 and RE_INSTALL_APK
     * resets the bar; MAX_PROGRESS is the percentage that switches to the finished background.
     */
    private static final int RE_INSTALL_APK = 1;
    private static final int UPDATA_PROGRESS = 0;
    private static final int MAX_PROGRESS = 100;

    /**
     * Subdirectory of the external public storage; the download destination and the lookup of the
     * finished file both build their path from it, so the two must stay in step.
     */
    private static final String DOWN_LOAD_PATH = "/MFWDownloader/";
    /**
     * Download provider URI that downloadObserver watches, descendants included, so any change to
     * any download triggers queryDownloadStatus.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    /**
     * 是否是盗版
     */
    private boolean isPirate;
    /**
     * Package name used both to read the installed versionCode and signatures and to check that a
     * downloaded archive belongs to the same package.
     */
    private String packName = "com.calterio.mfwapp";
    /**
     * Server version code, reset to 0 before each parse; if parsing stops early it stays 0 and
     * cannot exceed an installed versionCode of 0 or more.
     */
    private int code;
    /**
     * Download link for the update; keeps its previous value when the server response has no link.
     */
    private String link = "http://www.shop.example";
    /**
     * Value 1 from the server makes updateDialog show the non-cancelable forced-update dialog.
     */
    private int force_update = 0;
    private String introduce;
    private MfwDialog mMfwDialog;

    /**
     * Id returned by enqueue; the cancel button removes this id, while queryDownloadStatus reads
     * the id back from mPrefs instead.
     */
    private long mLastDownloadId = 0;
    /**
     * Last path segment of the download link; it is both the file name on disk and the mPrefs key
     * that holds the download id (0 means no download recorded).
     */
    private String mApkName;
    private View mView;
    private TextView mProgress;
    private ProgressBar mProgressBar;
    private RelativeLayout mProgressBarIndexLayout;
    private Button mCancelBtn;
    private SharedPreferences mPrefs;
    /**
     * Set when a download starts and cleared on success or cancel; while true, updateDialog does
     * nothing, so repeated checks cannot replace the progress dialog.
     */
    private boolean mIsDownLoading = false;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms exits.
     */
    private long mExitTime;
    private DownloadManager mDownloadManager;
    /**
     * Registered at most once, in showOriginDialog, and unregistered in onDestroy.
     */
    private DownloadChangeObserver downloadObserver;

    private FragmentManager mManager;
    /**
     * Shared by the setFragment branches; each branch begins a fresh transaction before using it.
     */
    private FragmentTransaction mTransaction;
    private DrawerLayout drawer;
    private LeftMenuFragment mLeftMenuFragment;
    private HomeFragment mSaleFragment;
    private HoneyFragment mHoneyFragment;
    private LoadingFragment mLoadingFragment;
    private OrderFragment mOrderFragment;
    private FavFragment mFavFragment;
    private NotificationFragment mNotificationFragment;
    private CouponFragment mCouponFragment;
    private SeriesFragment mSeriesFragment;
    private SettingFragment mSettingFragment;

    private CommonReceiver mReceiver;

    /**
     * Message code that onDestroy removes from mHandler's queue; handleMessage ignores this code.
     */
    private static final int REPLACE_FRAGMENT = 2;

    /**
     * Handler created with the activity on the main thread, so progress updates posted from
     * queryDownloadStatus touch views on the UI thread; the views come from initView, so no
     * message may arrive before initView has run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATA_PROGRESS:
                // Example: arg1 = 42 sets the bar to 42 and the text to "42 %".
                mProgressBar.setProgress(msg.arg1);
                mProgress.setText(msg.arg1 + " %");
                if (msg.arg1 == MAX_PROGRESS) {
                    mProgressBarIndexLayout.setBackgroundResource(R.drawable.ic_progress_background_finish);
                }
                break;
            case RE_INSTALL_APK:
                // Used before a re-download: the bar goes back to 0 and regains its normal
                // background, undoing the finished look set at 100.
                mProgressBar.setProgress(0);
                mProgressBarIndexLayout.setBackgroundResource(R.drawable.ic_progress_background);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        MfwActivityManager.getInstance().pushToStack(this);
        Intent intent = getIntent();
        if (intent != null) {
            String scheme = intent.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                // Opening through this scheme chains the page trigger to a third-party trigger;
                // with no scheme the preTriggerModel from the base class is the parent, and with
                // any other scheme trigger is left as it was.
                if (scheme.equals("mfwapp")) {
                    ClickTriggerModel preTrigger = new ClickTriggerModel("第三方", "第三方", "", "", null);
                    trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTrigger);
                }
            } else {
                trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
            }
        }
        mManager = getSupportFragmentManager();
        initSlideMenuAndFragment();
        loadDefaultFragment();
        init();
        getIntentData();
    }

    /**
     * Maps PushModle.type to a page: 1 and 3 open the sale-detail page for the pushed id, 2 and 4
     * open the pushed url in the generic web activity; other types and a missing extra do nothing.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            PushModle pushModle = (PushModle) intent.getSerializableExtra("push_message");
            if (pushModle != null) {
                if (pushModle.type == 1) {
                    // Type 1 uses a fixed cid, while type 3 takes the cid from the message's url
                    // field, e.g. id "55" with url "1200" gives "...?id=55&cid=1200".
                    String mUrl = "http://m.shop.example/sales/info.php?id=" + pushModle.id + "&cid=1199";
                    Intent intent1 = new Intent(this, Html5SaleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "产品详情");
                    bundle.putString("url", mUrl);
                    bundle.putString("id", pushModle.id);
                    bundle.putBoolean("share", false);
                    bundle.putBoolean("collect", false);
                    intent1.putExtra("click_trigger_model", trigger);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                } else if (pushModle.type == 2) {
                    // Type 2 opens the pushed url as-is with sharing enabled and passes the id
                    // along.
                    Intent intent1 = new Intent(this, Html5Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", pushModle.title);
                    bundle.putString("url", pushModle.url);
                    bundle.putString("id", pushModle.id);
                    bundle.putBoolean("share", true);
                    intent1.putExtra("click_trigger_model", trigger);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                } else if (pushModle.type == 3) {
                    String mUrl = "http://m.shop.example/sales/info.php?id=" + pushModle.id + "&cid=" + pushModle.url;
                    Intent intent1 = new Intent(this, Html5SaleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "产品详情");
                    bundle.putString("url", mUrl);
                    bundle.putString("id", pushModle.id);
                    bundle.putBoolean("share", false);
                    bundle.putBoolean("collect", false);
                    intent1.putExtra("click_trigger_model", trigger);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                } else if (pushModle.type == 4) {
                    Intent intent1 = new Intent(this, Html5Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", pushModle.title);
                    bundle.putString("url", pushModle.url);
                    bundle.putBoolean("share", true);
                    // Type 4 passes no id; the share link is the id followed by a fixed cid
                    // suffix.
                    bundle.putString("shareUrl", pushModle.id + "&cid=1201");
                    intent1.putExtra("click_trigger_model", trigger);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
            }
        }
    }

    /**
     * isPirate must be set before any update response arrives, since showOriginDialog reads it;
     * this runs in onCreate, ahead of the first onResume check.
     */
    private void init() {
        isPirate = !AuthorizeHelper.getInstance().isAppSingedCorrect(this);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        PushSettings.enableDebugMode(getApplicationContext(), true); // 百度开启debug模式
        PushUtils.startWork();
        initShareSDK();
        addReceiver();
    }

    /**
     * The drawer starts locked closed; onSlideMenuClick unlocks it on the first menu click.
     */
    public void initSlideMenuAndFragment() {
        mLeftMenuFragment = new LeftMenuFragment();
        mLeftMenuFragment.setTrigger(trigger);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        getSupportFragmentManager().beginTransaction().replace(R.id.slide_frame, mLeftMenuFragment).commit();
    }

    /**
     * Only the loading fragment is shown now; mSaleFragment is created early so that the receiver
     * and onDestroy can reach it before the user opens the home entry.
     */
    public void loadDefaultFragment() {
        mSaleFragment = new HomeFragment();
        mLoadingFragment = new LoadingFragment();
        mSaleFragment.updatePreTrigger(preTriggerModel, trigger);
        replaceAndCommit(mLoadingFragment, R.id.home_content);
    }


    /**
     * 提交fragment事务
     */
    public void replaceAndCommit(Fragment fragment,int contentId) {
        // A null fragment, or one already added and visible, is skipped, so re-selecting the
        // current page does not rebuild it; commitAllowingStateLoss lets the swap run even after
        // state has been saved.
        if (fragment != null && !(fragment.isAdded() && fragment.isVisible())) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(contentId, fragment);
            ft.commitAllowingStateLoss();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        if(mLeftMenuFragment!=null){
            mLeftMenuFragment.destroyView();
        }
        if(mSaleFragment!=null){
            mSaleFragment.destroyView();
        }
        if(mHoneyFragment!=null){
            mHoneyFragment.onDestroyView();
        }
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }


        // 移除fragment的更新
        mHandler.removeMessages(REPLACE_FRAGMENT);
    }


    @Override
    public void onRequestAdded(DataTask task) {

    }

    @Override
    public void onRequestStart(DataTask task) {

    }

    @Override
    public void onRequestSuccess(DataTask task) {
        if (task != null) {
            // Only the update check is handled; other identifies, such as TAG_UPLOAD_NOTIFICATION,
            // fall through.
            if (task.identify.equals(HTTP_TYPE_UPDATE)) {
                HttpDataTask mTask = (HttpDataTask) task;
                String response = new String(mTask.data);
                if (response == null || response.equals("")) {
                } else {
                    code = 0;
                    try {
                        // Expects {"data":{"link","introduce","force_update","version_code"}};
                        // getString and getInt throw on a missing key, and since version_code is
                        // read last, any earlier failure leaves code at 0 and no update is
                        // offered.
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("data")) {
                            JSONObject data = obj.optJSONObject("data");
                            link = data.getString("link");
                            introduce = data.getString("introduce");
                            force_update = data.optInt("force_update");
                            code = data.getInt("version_code");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing failed, so the piracy dialog can still appear.
                    showOriginDialog();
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

    @Override
    public void onSlideMenuClick(int resourceId) {
        if (drawer != null) {
            if (drawer.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                setFragment(resourceId);
            } else {// 抽屉打开 点击侧栏后抽屉关闭 替换fragment
                drawer.closeDrawers();
                setFragment(resourceId);
            }
        }
    }

    /**
     * 设置点击页面跳转Fragment
     * @param resourceId 要跳转的页面ID
     */
    public void setFragment(int resourceId) {
        switch (resourceId) {
        case R.id.user_icon:
            if (MfwCommon.LOGIN_USER_INFO.isLogin()) {
                PersonalInfoActivity.launch(this, MfwCommon.LOGIN_USER_INFO.mUid, false, trigger.clone());
            } else {
                LoginActivity.launch(this,trigger);
            }
            break;
        case R.id.linear_not_login:
            Intent loginIntent = new Intent();
            loginIntent.setClass(HomeActivity.this, LoginActivity.class);
            loginIntent.putExtra("click_trigger_model", trigger.clone());
            startActivity(loginIntent);
            break;
        case R.id.user_register:
            Intent registerIntent = new Intent();
            registerIntent.setClass(HomeActivity.this, RegisterActivity.class);
            registerIntent.putExtra("click_trigger_model", trigger.clone());
            startActivity(registerIntent);
            break;
        case R.id.nav_home_rel://主页
            // Uses HomeFragment.getInstance(), which may differ from the instance built in
            // loadDefaultFragment, and refreshes its trigger; replaceAndCommit skips it if it is
            // already showing.
            mSaleFragment = HomeFragment.getInstance();
            mSaleFragment.updatePreTrigger(preTriggerModel, trigger);
            replaceAndCommit(mSaleFragment, R.id.home_content);
            break;
        case R.id.nav_hotel_rel://酒店
            replaceAndCommit(HotelSearchFragment.getInstance(), R.id.home_content);
            break;
        case R.id.left_order_rel:
            // Each drawer entry from here on builds a new fragment on every click and commits
            // directly, bypassing replaceAndCommit's visible check; its trigger chain is the
            // current trigger as parent plus a new model labelled with the page name, whose parent
            // is a clone of trigger with that label as the trigger point.
            mOrderFragment = OrderFragment.newInstance(0);
            mOrderFragment.updatePreTrigger(trigger,new ClickTriggerModel("我的订单", "我的订单", "", "", trigger.clone().setTriggerPoint("我的订单")));
            mTransaction = mManager.beginTransaction();
            mTransaction.replace(R.id.home_content, mOrderFragment);
            mTransaction.commitAllowingStateLoss();
            break;
        case R.id.left_fav_rel:
            mFavFragment = FavFragment.newInstance(1);
            mFavFragment.updatePreTrigger(trigger,new ClickTriggerModel("我的收藏", "我的收藏", "", "", trigger.clone().setTriggerPoint("我的收藏")));
            mTransaction = mManager.beginTransaction();
            mTransaction.replace(R.id.home_content, mFavFragment);
            mTransaction.commitAllowingStateLoss();
            break;
        case R.id.left_notice_rel:
            mNotificationFragment = NotificationFragment.newInstance(0);
            mNotificationFragment.updatePreTrigger(trigger,new ClickTriggerModel("消息中心", "消息中心", "", "", trigger.clone().setTriggerPoint("消息中心")));
            mTransaction = mManager.beginTransaction();
            mTransaction.replace(R.id.home_content, mNotificationFragment);
            mTransaction.commitAllowingStateLoss();
            break;
        case R.id.left_coupon_rel:
            mCouponFragment = CouponFragment.newInstance(0);
            mCouponFragment.updatePreTrigger(trigger,new ClickTriggerModel("我的优惠券", "我的优惠券", "", "", trigger.clone().setTriggerPoint("我的优惠券")));
            mTransaction = mManager.beginTransaction();
            mTransaction.replace(R.id.home_content, mCouponFragment);
            mTransaction.commitAllowingStateLoss();
            break;
        case R.id.left_honey_shop://蜂蜜商城
            mHoneyFragment = HoneyFragment.newInstance(0);
            mHoneyFragment.updatePreTrigger(trigger,new ClickTriggerModel("蜂蜜商城", "蜂蜜商城", "", "", trigger.clone().setTriggerPoint("蜂蜜商城")));
            mTransaction = mManager.beginTransaction();
            mTransaction.replace(R.id.home_content, mHoneyFragment);
            mTransaction.commitAllowingStateLoss();
            break;
        case R.id.left_series_rel:
            mSeriesFragment = SeriesFragment.newInstance(0);
            mSeriesFragment.updatePreTrigger(trigger,new ClickTriggerModel("蚂蜂窝家族", "蚂蜂窝家族", "", "", trigger.clone().setTriggerPoint("蚂蜂窝家族")));
            mTransaction = mManager.beginTransaction();
            mTransaction.replace(R.id.home_content, mSeriesFragment);
            mTransaction.commitAllowingStateLoss();
            break;
        case R.id.left_setting_rel:
            mSettingFragment = SettingFragment.newInstance(0);
            mSettingFragment.updatePreTrigger(trigger,new ClickTriggerModel("更多", "更多", "", "", trigger.clone().setTriggerPoint("更多")));
            mTransaction = mManager.beginTransaction();
            mTransaction.replace(R.id.home_content, mSettingFragment);
            mTransaction.commitAllowingStateLoss();
            break;
        default:
            break;
        }
    }

    /** The hotel search's sale button: back to the home page. */
    @Override
    public void onFragmentSwitch(int position, String type) {
        mLeftMenuFragment.setSelectedMenu(R.id.nav_home_rel);
        setFragment(R.id.nav_home_rel);
    }

    @Override
    public void onActionBarClick(String tag, String type) {
        if (drawer.isDrawerOpen(Gravity.START) == false) {
            drawer.openDrawer(Gravity.START);
        } else {
            drawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * Registers this activity as observer under the task's index before submitting, so the result
     * reaches onRequestSuccess through identify HTTP_TYPE_UPDATE; CommonAuth signs the task's
     * empty params first.
     */
    private void checkUpdate() {
        HttpDataTask task = new HttpDataTask();
        task.requestUrl = "http://m.shop.example/app/assist/version";
        task.httpMethod = 0;
        task.identify = HTTP_TYPE_UPDATE;
        task.canceler = this;
        task.params = new HashMap<String, String>();
        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp().Project_HttpProvider.request(task);
    }

    @Override
    public String getPageName() {
        return "首页";
    }

    /**
     * 初始化ShareSDK
     */
    public void initShareSDK() {
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APPKEY");
    }

    /**
     * 监听后退按钮，退出应用
     */
    @Override
    public void onBackPressed() {
        if(mLoadingFragment!=null && mLoadingFragment.isAdded() && mLoadingFragment.isVisible()){
            return;
        }
        // 判断抽屉的打开状态
        if(drawer.isDrawerVisible(Gravity.START)){
            // 关闭抽屉
            drawer.closeDrawer(Gravity.START);
            return;
        }
        // 判断两次按下的间隔时间
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, "再按一次退出蚂蜂窝商城", Toast.LENGTH_SHORT).show();
            //重置mExitTime时间
            mExitTime = System.currentTimeMillis();
        } else{
            // Shuts down the event SDK and pops the activity stack before killing the process, so
            // their cleanup runs first.
            EventSDK.destroy();
            MfwActivityManager.getInstance().popAll();
            android.os.Process.killProcess(android.os.Process.myPid());
            super.onBackPressed();
        }
    }

    /**
     * 广播接收
     */
    class CommonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (foConst.DEBUG) {
                DLog.e("Html5Activity", "--leftmenuFragment receive broadcast");
            }
            if (intent.getAction().equals(ACTION_LOGIN_SUCCESS)) {
                if(mLeftMenuFragment!=null&&mLeftMenuFragment.isAdded()) {
                    mLeftMenuFragment.setUserInfo();
                }
                if(mSettingFragment!=null&&mSettingFragment.isAdded()){
                    mSettingFragment.setUserInfo();
                }
                if(mCouponFragment!=null&&mCouponFragment.isAdded()){
                    mCouponFragment.isLogin();
                }
                if (mOrderFragment != null && mOrderFragment.isAdded()) {
                    mOrderFragment.isLogin();
                }
                // After login, the stored notification ids are also reported to the server.
                uploadReadedNotification();
            } else if (intent.getAction().equals(ACTION_LOGOUT_SUCCESS)) {
                if (mLeftMenuFragment != null && mLeftMenuFragment.isAdded()) {
                    mLeftMenuFragment.setUserInfo();
                }
                if(mOrderFragment!=null&&mOrderFragment.isAdded()){
                    mOrderFragment.isLogin();
                }
                if(mSettingFragment!=null&&mSettingFragment.isAdded()){
                    mSettingFragment.setUserInfo();
                }
                if(mOrderFragment!=null&&mOrderFragment.isAdded()){
                    mOrderFragment.isLogin();
                }
            } else if (intent.getAction().equals("com.calterio.uniloginsdk.savecookie")) {
                // A missing status extra reads as -1; only status 2 refreshes the order page.
                int status = intent.getIntExtra("status", -1);
                if (status == 2) {
                    if (mOrderFragment != null && mOrderFragment.isAdded()) {
                        mOrderFragment.isLogin();
                    }
                }
            } else if (intent.getAction().equals(ACTION_NEWMESSAGE_RECEIVE)) {
                if (mLeftMenuFragment != null && mLeftMenuFragment.isAdded()) {
                    mLeftMenuFragment.setNoticeCount();
                }
                if(mNotificationFragment!=null&&mNotificationFragment.isAdded()){
                    mNotificationFragment.setMsgNum();
                }
                if(mSaleFragment!=null&&mSaleFragment.isAdded()){
                    mSaleFragment.showNotifyHint();
                }

            }
        }
    }

    /**
     * Registered through LocalBroadcastManager in init and removed in onDestroy; it hears only the
     * four actions below.
     */
    public void addReceiver() {
        mReceiver = new CommonReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN_SUCCESS);
        filter.addAction(ACTION_LOGOUT_SUCCESS);
        filter.addAction("com.calterio.uniloginsdk.savecookie");
        filter.addAction(ACTION_NEWMESSAGE_RECEIVE); //接收消息通知
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    /**
     * 当前显示的更新对话框
     * @param code 更新版本
     */
    private void updateDialog(boolean forceUpdate,String msg,final int code) {
        // 正在下载时不再弹出对话框
        if (!mIsDownLoading) {
            // Any earlier dialog is dismissed first, so at most one update dialog is on screen.
            if (mMfwDialog != null) {
                mMfwDialog.dismiss();
                mMfwDialog = null;
            }
            mMfwDialog = new MfwDialog(this);
            mMfwDialog.setDialogDismiss(false);


            if (isPirate) {
                // 点击后关闭当前页面
                mMfwDialog.showUnCancelable("温馨提示", msg, "关闭", new DialogTools.DialogOnClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
                        switch (whichButton) {
                        case 1:
                            // Button 1 closes this activity; the dialog cannot be cancelled any
                            // other way.
                            HomeActivity.this.finish();
                            break;
                        default:
                            break;
                        }
                    }
                });
            } else if (forceUpdate) {
                // 强制更新
                mMfwDialog.showUnCancelable("版本升级", msg, "下载并升级", new DialogTools.DialogOnClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
                        switch (whichButton) {
                        case 1:
                            // An empty link leaves the forced dialog on screen with nothing
                            // started.
                            if (!TextUtils.isEmpty(link)) {
                                showUpdateProgressDialog(link);
                            }
                            break;
                        default:
                            break;
                        }
                    }
                });

            } else {


                // 该版本仍需提示时才显示更新对话框
                boolean jumpUpdateVersion = SharedPreferencesUtil.getInstance(this).getBoolean(code + "");
                if (jumpUpdateVersion) {
                    mMfwDialog.show("版本升级", msg, "不用了", "下载并升级", new DialogTools.DialogOnClickListener() {
                        @Override
                        public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
                            switch (whichButton) {
                            case 0:
                                mMfwDialog.setDialogDismiss(true);
                                // 将本次的更新信息保存到 下次不提示
                                SharedPreferencesUtil.getInstance(HomeActivity.this).putBoolean(code + "", false);
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(link)) {
                                    showUpdateProgressDialog(link);
                                }
                                break;
                            default:
                                break;
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Also runs when the user cancels a download, so the prompt returns. It compares the installed
     * versionCode with the server code; e.g. installed 56 with server 57 registers the observer
     * once, prepares the progress view and shows the dialog, while 57 against 57 does nothing.
     */
    private void showOriginDialog() {
        try {
            if (isPirate) {
                updateDialog(true,"您正在使用的APP是盗版，推荐您到蚂蜂窝官网或者正规电子市场下载正版哦", 0);
            }
            PackageManager pm = getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(packName, PackageManager.GET_CONFIGURATIONS);
            int versionCode = pinfo.versionCode;
            if (versionCode < code) {
                if (downloadObserver == null) {
                    downloadObserver = new DownloadChangeObserver(new Handler());
                    getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
                }
                initView();
                MfwCommon.hasNewVersion = true;
                // Only force_update == 1 makes the dialog mandatory; any other value, including a
                // missing key read as 0, is optional.
                updateDialog(force_update == 1 ? true : false,introduce,code);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置弹出框内容,重新定制View
     */
    private void initView() {
        mView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.progressbar_mfw_common, null);
        mProgress = (TextView) mView.findViewById(R.id.alert_dialog_progress_text);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.alert_dialog_progressbar);
        mProgressBarIndexLayout = (RelativeLayout) mView.findViewById(R.id.alert_progressbar_index_layout);
        mCancelBtn = (Button) mView.findViewById(R.id.alert_dialog_cancel_btn);
    }

    /**
     * If the system download provider is disabled in any form, or the url is empty, the user is
     * sent to the app market with a toast. Otherwise the dialog becomes a progress view and either
     * queues a new download or, if mPrefs already holds an id for this file name, asks
     * queryDownloadStatus for its state.
     */
    private void showUpdateProgressDialog(String url) {
        // The DownloadManager provider
        int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (TextUtils.isEmpty(url) || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            Toast.makeText(this, "下载不了了，有空去APP市场下载吧~", Toast.LENGTH_SHORT).show();
            mMfwDialog.dismiss();
            return;
        }

        mIsDownLoading = true;
        mMfwDialog.setTitle("");
        mMfwDialog.addProgressBar(mView);

        mMfwDialog.setDialogMessageVisibility(View.GONE);
        mMfwDialog.setBottomBtnLayoutVisibility(View.GONE);

        Uri testUri = Uri.parse(url);
        // For a link ending in ".../app-v2.apk" this gives "app-v2.apk", used both as the file
        // name and as the prefs key.
        mApkName = testUri.getLastPathSegment();

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel removes the download, clears its stored id so the next attempt queues
                // again, and shows the update prompt again.
                mIsDownLoading = false;
                mDownloadManager.remove(mLastDownloadId);
                mPrefs.edit().putLong(mApkName, 0).commit();
                showOriginDialog();
            }
        });

        if (mPrefs.getLong(mApkName, 0) == 0) {// 查看这个apk 有没有被下载 没有就去下载
            Uri resource = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(resource);
            // Wi-Fi or mobile data is allowed, roaming is not.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type comes from the link's extension, e.g. "apk" for the example above.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            request.setMimeType(mimeString);
            // created notification
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(DOWN_LOAD_PATH, mApkName);
            // Enqueue a request for download
            mLastDownloadId = mDownloadManager.enqueue(request);
            // 将apk的key保存到本地 当再次进行点击更新的时候 先去查看有没有这个ID号 如果有就不用去执行下载 只需要执行安装就行
            mPrefs.edit().putLong(mApkName, mLastDownloadId).commit();
        } else {
            queryDownloadStatus();// 已有下载记录就去查询下载状态
        }

    }

    /**
     * Each change under CONTENT_URI re-reads the status of the stored download; the Handler given
     * in showOriginDialog is created on the UI thread, so onChange runs there.
     */
    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            queryDownloadStatus();
        }
    }

    /**
     * Looks up the download whose id is stored under mApkName, posts progress, then acts on its
     * status; if no row matches but an id is still stored, the file is downloaded again.
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        long downLoadId = mPrefs.getLong(mApkName, 0);
        query.setFilterById(downLoadId);
        Cursor c = mDownloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            int fileSizeIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytesDLIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int fileSize = c.getInt(fileSizeIdx);
            int bytesDL = c.getInt(bytesDLIdx);
            String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            if (bytesDL > 0 && fileSize > 0) {
                Message msg = Message.obtain();
                msg.what = UPDATA_PROGRESS;
                // Widening to long before multiplying avoids int overflow: 30,000,000 bytes × 100
                // would exceed the int range. Example: 3,000,000 of 12,000,000 bytes gives 25.
                msg.arg1 = (int) ((long) bytesDL * 100 / fileSize);
                mHandler.sendMessage(msg);
            }
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            c.close();
            switch (status) {
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                mIsDownLoading = false;
                // The file is looked up again under DOWN_LOAD_PATH using only the name part of the
                // local URI.
                File apkFile = Environment.getExternalStoragePublicDirectory(DOWN_LOAD_PATH + new File(filePath).getName());
                if (apkFile.exists()) {
                    // Installs only when the archive is signed like the installed app; otherwise
                    // the download and its stored id are dropped.
                    if (isSignedLikeInstalledApp(apkFile.getAbsolutePath())) {
                        installApk(filePath);
                        // 本地存在APK就去安装
                    } else {
                        mDownloadManager.remove(downLoadId);
                        mPrefs.edit().putLong(mApkName, 0).commit();
                        Toast.makeText(this, "下载不了了，有空去APP市场下载吧~", Toast.LENGTH_SHORT).show();
                    }
                    if (mMfwDialog != null) {
                        mMfwDialog.dismiss();
                    }
                } else {
                    // A successful record whose file is gone from disk starts the download again.
                    reDownloadApk(); // 重新下载新的APK更新
                }
                break;
            case DownloadManager.STATUS_FAILED:
                mDownloadManager.remove(downLoadId);
                // A failed download clears every key in the default preferences, not just this
                // file's id.
                mPrefs.edit().clear().commit();
                break;
            }
        } else {
            if (c != null) {
                c.close();
            }
            // 下载记录已不存在但本地仍保存了下载ID，需要重新下载这个apk
            if (mPrefs.getLong(mApkName, 0) != 0) {
                reDownloadApk();
            }
        }
    }

    /**
     * False if the archive cannot be parsed, has no signatures or belongs to a different package;
     * otherwise the installed and archive signature arrays must match element by element in the
     * same order.
     */
    private boolean isSignedLikeInstalledApp(String archivePath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !packName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Resets the bar, forgets the stored id, then calls showUpdateProgressDialog, which now sees 0
     * and queues a fresh download.
     */
    private void reDownloadApk() {
        mHandler.sendEmptyMessage(RE_INSTALL_APK);
        mPrefs.edit().putLong(mApkName, 0).commit();
        showUpdateProgressDialog(link); // 重新下载新的APK更新
    }

    /**
     * Hands the DownloadManager local URI to the package installer as an APK view intent in a new
     * task.
     */
    private void installApk(String file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean jumpUpdateVersion = SharedPreferencesUtil.getInstance(this).getBoolean(code + "");
        if (jumpUpdateVersion) {
            checkUpdate();
        }
        MobclickAgent.onPageStart(HomeActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(HomeActivity.class.getName());
        MobclickAgent.onPause(this);
    }


    /**
     * Joins the stored notification ids with commas, e.g. ["12","15","20"] becomes "12,15,20", and
     * posts them as the "id" param; a null or empty list sends nothing.
     */
    public void uploadReadedNotification() {
        List<String> mItemList = NotifcationImpl.getInstance().getAllNotification();
        StringBuffer sb = new StringBuffer();
        if (mItemList != null && mItemList.size() > 0) {
            for (int i = 0; i < mItemList.size(); i++) {
                sb.append(mItemList.get(i) + "");
                if (i != mItemList.size() - 1) {
                    sb.append(",");
                }
            }

            HttpDataTask task = new HttpDataTask();
            task.httpMethod = 1;
            task.params = new HashMap<String, String>();
            task.params.put("id", sb.toString());
            task.identify = TAG_UPLOAD_NOTIFICATION;
            task.canceler = this;
            task.requestUrl= "http://m.shop.example/app/sales/read_notification";
            CommonAuth.auth(task);
            DataObserver.getInstance().addRequestObserver(this, task.index);
            MfwApp.getApp().Project_HttpProvider.request(task);
        }
    }

}
