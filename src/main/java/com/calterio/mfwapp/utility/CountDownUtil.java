/*
 * Runs a one-second java.util.Timer that counts an integer down and reports it to a Handler as the
 * message's what value, in two styles.
 */
package com.calterio.mfwapp.utility;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：count down related utility
 */
public class CountDownUtil {
    private Handler mHandler;
    private int mSec;
    private Timer mTimer;

    public CountDownUtil(android.os.Handler handler) {
        mHandler = handler;
    }

    /**
     * Cancels any running timer first. Trace with sec=2: the ticks test 2, 1, 0 and -1, and only
     * the fourth passes, leaving mSec at -2, so the handler gets a single message with what=-2.
     */
    public void startCountDown(int sec) {
        cancelTimer();
        this.mSec = sec;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // only notifies the handler once the count has passed zero
                if (mSec-- < 0) {
                    mHandler.sendEmptyMessage(mSec);
                    mTimer.cancel();
                }
            }
        }, 0, 1000);//每一秒递减一次
    }

    /**
     * Sends every decremented value: with sec=2 the handler receives 1, 0 and -1, and the timer
     * stops after -1.
     */
    public void startCountDownRealtime(int sec) {
        this.mSec = sec;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                --mSec;
                mHandler.sendEmptyMessage(mSec);
                if (mSec < 0) {
                    mTimer.cancel();
                }
            }
        }, 0, 1000);//每一秒递减一次
    }

    /**
     * 取消定时器
     */
    public void cancelTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

}
