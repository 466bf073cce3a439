/*
 * Sets up the app process when it starts. onCreate stores the instance as a static singleton,
 * loads the consumer key and secret, and then runs initCommonInfo. initCommonInfo starts the login
 * SDK and preferences, registers a connectivity receiver, and builds the database provider. It
 * then fills shared fields in MfwCommon with package, device, channel and screen data, starts
 * event tracking and the HTTP provider, and sets up image loading, a disk cache and a location
 * request. The order matters: the key and secret must exist before the login SDK starts, the
 * device id and version before the HTTP headers are added, and the screen size before the image
 * loader is configured. Other code reads foreground, lock and screen state here, and stores the
 * last known position and city.
 */
package com.calterio.mfwapp;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import com.fo.export.dataprovider.httpdataprovider.HttpDataProvider;
import com.fo.export.dataprovider.sqllitedataprovider.SqlLiteDataProvider;
import com.fo.export.foApplication;
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.eventsdk.EventSDK;
import com.calterio.mfwapp.analysis.ClickEventCommon;
import com.calterio.mfwapp.cache.DiskCacheManager;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.database.DbHelper;
import com.calterio.mfwapp.helpers.netHelper.NetTools;
import com.calterio.mfwapp.receiver.MobileNetWorkBroadCastReceiver;
import com.calterio.mfwapp.utility.AuthorizeHelper;
import com.calterio.mfwapp.utility.ConfigUtility;
import com.calterio.mfwapp.utility.LocationUtil;
import com.calterio.mfwapp.utility.OpenUDID;
import com.calterio.uniloginsdk.UniLogin;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class MfwApp extends foApplication {

    public static final String packageName = "com.calterio.mfwapp";

    /**
     * Set in onCreate; getInstance throws until then.
     */
    public static MfwApp mApp = null;

    /**
     * Created with the application object so that onTerminate can unregister the same instance
     * that initCommonInfo registered.
     */
    private final MobileNetWorkBroadCastReceiver mNetWorkBroadCastReceiver = new MobileNetWorkBroadCastReceiver();

    public static HttpDataProvider Project_HttpProvider;

    public static SqlLiteDataProvider Project_SQLLiteProvider;

    public static final String TAG = "MfwApp";

    /**
     * -1 marks a coordinate that has not been set yet.
     */
    private double mCurLat = -1, mCurLng = -1;

    private String mCurCityName, mCurCityId;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;

        // Must come first, because the login SDK started in initCommonInfo reads CONSUMER_KEY and
        // CONSUMER_SECRET.
        initAuthorizeInfo();
        initCommonInfo();
    }

    private void initAuthorizeInfo() {
        MfwCommon.CONSUMER_KEY = AuthorizeHelper.getInstance().getConsumerKey(this);
        MfwCommon.CONSUMER_SECRET = AuthorizeHelper.getInstance().getConsumerSecret(this);
    }

    @SuppressWarnings("deprecation")
    public void initCommonInfo() {
        // The guard lets initCommonInfo, which is public, run again without starting the login SDK
        // a second time.
        if (!UniLogin.hasInit()) {
            UniLogin.initUniLoginSDK(this, MfwCommon.CONSUMER_KEY, MfwCommon.CONSUMER_SECRET,
                    null);
        }

        ConfigUtility.initPreferences(this);

        // 注册网络监听广播
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(mNetWorkBroadCastReceiver, filter);

        NetTools.initApplicationContext(this.getApplicationContext());

        MobclickAgent.setCatchUncaughtExceptions(true);// 友盟error异常收集

        Project_SQLLiteProvider = new SqlLiteDataProvider(new DbHelper(
                foApplication.getInstance().getApplicationContext(), "mfwapp.db", null,
                2));

        // A NameNotFoundException skips the rest of this block silently, leaving the package
        // fields, DEVICE_ID, APP_VERSION and CHANNEL unset and event tracking not started.
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            MfwCommon.PACKAGE_NAME = packageInfo.packageName;
            MfwCommon.VERSION_CODE = packageInfo.versionCode;
            MfwCommon.VERSION_NAME = packageInfo.versionName;

            // The context must be synced before the id is read; the id feeds EventSDK here and the
            // device-id request header below.
            OpenUDID.syncContext(this);
            MfwCommon.DEVICE_ID = OpenUDID.getOpenUDIDInContext();

            EventSDK.init(this, new ClickEventCommon(), MfwCommon.DEVICE_ID);
            EventSDK.debugEnable(MfwCommon.DEBUG_EVENT);

            TCAgent.LOG_ON = MfwCommon.DEBUG_TALKING;
            foConst.DEBUG = MfwCommon.DEBUG_FO;
            // getVersionName repeats the package lookup and falls back to "100" if it throws.
            MfwCommon.APP_VERSION = getVersionName();

            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and CHANNEL then keeps its
            // earlier value.
            if (appInfo.metaData != null) {
                MfwCommon.CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (NameNotFoundException e) {
        }

        try {
            // Only a class lookup; any Exception thrown, such as ClassNotFoundException, marks
            // Google Maps as unsupported.
            Class.forName("com.google.android.maps.MapActivity");
            MfwCommon.SUPPORT_GOOGLEMAP = true;
        } catch (Exception e) {
            MfwCommon.SUPPORT_GOOGLEMAP = false;
        }

        // 取屏幕分辨率
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Read before the image loader is configured, because its memory cache limits images to
        // this width and height.
        MfwCommon.SCREEN_WIDTH = dm.widthPixels;
        MfwCommon.SCREEN_HEIGHT = dm.heightPixels;

        // http dataprovider
        Project_HttpProvider = new HttpDataProvider(5);
        if (foConst.DEBUG) {
        	DLog.d(TAG, "--MfwCommon.SCREEN_WIDTH=" + MfwCommon.SCREEN_WIDTH+"   MfwCommon.SCREEN_HEIGHT=" + MfwCommon.SCREEN_HEIGHT);
        }

        // Sent with every request from the HTTP provider; the values come from the package block
        // above.
        HttpDataProvider.addRequestHeader("device-id", MfwCommon.DEVICE_ID);
        HttpDataProvider.addRequestHeader("mfw-app-version",
                MfwCommon.APP_VERSION);
        
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_sale_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.bg_sale_default)// 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .showImageOnFail(R.drawable.bg_sale_default)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//
                .build();// 构建完成

        // Uses three worker threads below normal priority and FIFO task order, weak references in
        // memory, one cached size per image in memory, and MD5-named files on disk.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(3).defaultDisplayImageOptions(displayImageOptions)
                .memoryCacheExtraOptions(MfwCommon.SCREEN_WIDTH, MfwCommon.SCREEN_HEIGHT)
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCache(new WeakMemoryCache())
                .tasksProcessingOrder(QueueProcessingType.FIFO).build();

        ImageLoader.getInstance().init(config); // 初始化
        // With no mounted external storage getSDPath returns "", so the cache goes to the app's
        // own cache folder instead.
        String sdPath = getSDPath();
        String filePath = (sdPath.length() > 0 ? sdPath : getCacheDir().getPath()) + "/mfwdisk";
        // With external storage mounted at /storage/emulated/0, the cache root is
        // /storage/emulated/0/mfwdisk.
        DiskCacheManager.getInstance().initDiskCache(filePath, 600000L);
        
        LocationUtil.getLocation();
    }

    public boolean isBgWork() {

        RunningAppProcessInfo processInfo = MfwApp.getInstance().getProcessInfo();
        // Returns false when no process entry is found, so an unknown state counts as foreground;
        // any importance other than foreground, such as visible or service, counts as background
        // work.
        return (processInfo != null && processInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    public final boolean isScreenLocked() {
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    public final boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();

    }

    /**
     * Finds this process's entry by matching its pid against the running processes; returns null
     * when the list is null or has no match.
     */
    private RunningAppProcessInfo getProcessInfo() {
        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            Iterator<RunningAppProcessInfo> iterator = appProcesses.iterator();
            while (iterator.hasNext()) {
                RunningAppProcessInfo appProcess = iterator.next();
                if (appProcess.pid == android.os.Process.myPid()) {
                    return appProcess;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    /**
     * Throws a RuntimeException when called before onCreate has run.
     */
    public static MfwApp getInstance() {
        if (mApp == null) {
            throw new RuntimeException("Instance not ready!!");
        }
        return mApp;
    }

    public static MfwApp getApp() {
        return getInstance();
    }

    /**
     * Unlike getInstance, returns null rather than throwing when the application is not ready.
     */
    public static ContentResolver getCr() {
        return (mApp == null) ? null : mApp.getContentResolver();
    }

    public String getVersionName() {
        String versionNO = "100";
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionNO = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionNO;
    }

    /**
     * Gives the external storage root when it is mounted, or "" otherwise.
     */
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return (sdDir != null) ? sdDir.toString() : "";
    }

    @Override
    public void onTerminate() {
        if (foConst.DEBUG) {
        	DLog.d(TAG, "--mfwapp onTerminate");
        }
        super.onTerminate();
        // Pairs with the registration in initCommonInfo; the field is final and set at
        // construction, so it is never null here.
        if (mNetWorkBroadCastReceiver != null) {
            this.unregisterReceiver(mNetWorkBroadCastReceiver);
        }
    }

    /**
     * Stored as given; the getters return -1 for coordinates and null for the city fields until
     * these setters run.
     */
    public void setCurrentLat(double lat) {
        this.mCurLat = lat;
    }

    public void setCurrentLng(double lng) {
        this.mCurLng = lng;
    }

    public void setCurrentCityName(String cityName) {
        this.mCurCityName = cityName;
    }

    public void setCurrentCityId(String cityId) {
        this.mCurCityId = cityId;
    }

    public double getCurrentLat() {
        return mCurLat;
    }

    public double getCurrentLng() {
        return mCurLng;
    }

    public String getCurrentCityName() {
        return mCurCityName;
    }

    public String getCurrentCityId() {
        return mCurCityId;
    }
}
