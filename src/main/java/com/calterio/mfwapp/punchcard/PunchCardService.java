/*
 * Service started by the daily alarm and by other intents to show, open or dismiss the punch-card
 * reminder view. onCreate builds one PunchCardView on the application context, and onStartCommand
 * then routes by action. ACTION_SHOW calls show, ACTION_OPEN calls open and then stops the
 * service, and ACTION_CLOSE only stops it. A null intent is handled like ACTION_SHOW, while an
 * empty or unrecognised action does nothing.
 */
package com.calterio.mfwapp.punchcard;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.fo.export.foConst;
import com.fo.export.util.DLog;

import java.util.Timer;

/**
 * 打卡提醒服务
 */
public class PunchCardService extends Service {
    public static final String TAG = "MaturityRemindService";
    public static final String ACTION_SHOW = "com.calterio.mfwapp.service.maturityremindview.show";
    public static final String ACTION_CLOSE = "com.calterio.mfwapp.service.maturityremindview.close";
    public static final String ACTION_OPEN = "com.calterio.mfwapp.service.maturityremindview.open";

    public static final int REMINDCOUNT = 3;
    public static long mRate = 1000;
    private PunchCardView mPunchCardView;
    private Handler mHandler;
    private Timer timer;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        if(foConst.DEBUG) {
            DLog.d(TAG, "--onCreate");
        }
        super.onCreate();
        // Built once per service instance; every later command reuses this view.
        if (mPunchCardView == null) {
            mPunchCardView = new PunchCardView(this.getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(foConst.DEBUG) {
            DLog.d(TAG, "--onDestroy");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if(foConst.DEBUG) {
            DLog.d(TAG, "--onStart");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DLog.d(TAG, "--onStartCommand");
        if (intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(ACTION_SHOW)) {
                    showRemindView();
                } else if (action.equals(ACTION_CLOSE)) {
                    if(foConst.DEBUG) {
                        DLog.d(TAG, "--ACTION_CLOSE");
                    }
                    // Only stops the service; neither this branch nor onDestroy calls anything on
                    // the view.
                    stopSelf();
                } else if(action.equals(ACTION_OPEN)) {
                    if(foConst.DEBUG) {
                        DLog.d(TAG, "--ACTION_OPEN");
                    }
                    mPunchCardView.open();
                    stopSelf();
                }
            }
        }else{
            if(foConst.DEBUG) {
                DLog.d(TAG, "--intent = null");
            }
            showRemindView();
        }
        // The base implementation returns START_STICKY unless the app targets a very old API
        // level. A sticky restart delivers a null intent, which the else branch above handles.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Relies on onCreate having run first, since mPunchCardView is built only there.
     */
    public void showRemindView() {
        mPunchCardView.show();
    }
}
