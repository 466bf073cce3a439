/*
 * Keeps a process-wide list of soft references to activities of a fixed set of types so they can
 * be finished together later. pushToStack records an activity, and the three pop methods walk the
 * list in push order, finishing and removing the matching entries. popToHome keeps only
 * HomeActivity instances, popAll closes every tracked activity, and popSingle closes one given
 * activity. All three skip references whose activity has been cleared, and those entries stay in
 * the list.
 */
package com.calterio.mfwapp.utility;

import android.app.Activity;

import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.activity.notification.NotificationActivity;
import com.calterio.mfwapp.activity.notification.NotificationDetailActivity;
import com.calterio.mfwapp.activity.notification.message.SysNotificationActivity;
import com.calterio.mfwapp.activity.orderdetail.OrderDetailActivity;
import com.calterio.mfwapp.activity.orderdetail.SerialCodeActivity;
import com.calterio.mfwapp.activity.payment.BargainOrderSubmitActivity;
import com.calterio.mfwapp.activity.payment.OrderConfirmPayActivity;
import com.calterio.mfwapp.activity.payment.OrderPayResultActivity;
import com.calterio.mfwapp.activity.payment.SaleOrderReadyActivity;
import com.calterio.mfwapp.wxapi.WXPayEntryActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MfwActivityManager {
    public static final String TAG = "MfwActivityManager";
    private static MfwActivityManager instance = null;
    /**
     * Soft references keep the list from holding an activity in memory on its own; an entry may
     * later return null from get.
     */
    private final List<SoftReference<Activity>> activitiesReferences;

    private MfwActivityManager() {
        activitiesReferences = new ArrayList<SoftReference<Activity>>();
    }

    /**
     * Double-checked creation: the lock is only taken while instance is still null.
     */
    public static MfwActivityManager getInstance() {
        if (instance == null) {
            synchronized (MfwActivityManager.class) {
                if (instance == null) {
                    instance = new MfwActivityManager();
                }
            }
        }
        return instance;
    }

    public void pushToStack(Activity activity) {
        // Only these activity types are tracked; any other activity, or null, is ignored, so the
        // pop methods can never finish it. The same activity pushed twice gets two entries.
        if (activity != null && (activity instanceof HomeActivity
                || activity instanceof Html5SaleActivity
                || activity instanceof SaleOrderReadyActivity
                || activity instanceof OrderConfirmPayActivity
                || activity instanceof OrderPayResultActivity
                || activity instanceof Html5Activity
                || activity instanceof NotificationActivity
                || activity instanceof NotificationDetailActivity
                || activity instanceof SysNotificationActivity
                || activity instanceof OrderDetailActivity
                || activity instanceof SerialCodeActivity
                || activity instanceof BargainOrderSubmitActivity
                || activity instanceof WXPayEntryActivity
        )) {
            activitiesReferences.add(new SoftReference<Activity>(activity));
            if (foConst.DEBUG)
                DLog.d(TAG, "--putToStack activity = " + activity);
        }
    }

    public void popToHome() {
        if (activitiesReferences != null && activitiesReferences.size() > 0) {
            Iterator<SoftReference<Activity>> iter = activitiesReferences.iterator();
            SoftReference<Activity> softRefer = null;
            while (iter.hasNext()) {
                softRefer = iter.next();
                // HomeActivity entries are skipped and left in the list, so after this call only
                // home screens and cleared references remain tracked.
                if (softRefer != null && softRefer.get() != null && softRefer.get() instanceof HomeActivity) {
                    continue;
                }
                if (softRefer != null && softRefer.get() != null) {
                    softRefer.get().finish();
                    // Sets a fade for the closing transition of each finished activity.
                    softRefer.get().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    iter.remove();
                }
            }
        }
    }

    public void popAll() {
        if (activitiesReferences != null && activitiesReferences.size() > 0) {
            Iterator<SoftReference<Activity>> iter = activitiesReferences.iterator();
            SoftReference<Activity> softRefer = null;
            while (iter.hasNext()) {
                softRefer = iter.next();
                // Unlike popToHome, HomeActivity is finished here too.
                if (softRefer != null && softRefer.get() != null) {
                    softRefer.get().finish();
                    iter.remove();
                }
            }
        }
    }

    public void popSingle(Activity activity) {
        if (activitiesReferences != null && activitiesReferences.size() > 0) {
            Iterator<SoftReference<Activity>> iter = activitiesReferences.iterator();
            SoftReference<Activity> softRefer = null;
            while (iter.hasNext()) {
                softRefer = iter.next();
                // Compared by identity; the loop does not stop at the first match, so duplicate
                // entries for the same activity are all finished and removed.
                if (softRefer != null && softRefer.get() != null && softRefer.get() == activity) {
                    softRefer.get().finish();
                    iter.remove();
                }
            }
        }
    }

}
