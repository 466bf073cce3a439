/*
 * Checks for, launches or downloads companion apps by package name. openMFWApp rebuilds the static
 * package-to-number map, finds the entry for the requested package, and either launches it through
 * its launcher activity or opens a download page in the browser. A package missing from the map
 * does nothing, and each step prints any exception instead of throwing it.
 */
package com.calterio.mfwapp.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppUtil {

    /**
     * Package names that serve as keys of mAppMaps.
     */
    public static final String MFW_APP_VOICEGUIDE = "com.calterio.voiceguide";
    public static final String MFW_APP_ROADBOOK = "com.calterio.roadbook";
    public static final String MFW_APP_TRAVELNOTE = "com.calterio.tripnote";
    public static final String MFW_APP_WENGWENG = "com.calterio.wengweng";

    /**
     * check if app installed
     *
     * @param ctx
     * @param URI
     * @return
     */
    public static boolean isAppInstalled(Context ctx, String URI) {
        // getPackageInfo throws NameNotFoundException for an absent package, so reaching the next
        // line means the package is installed.
        boolean installed = false;
        try {
            PackageManager pm = ctx.getPackageManager();
            pm.getPackageInfo(URI, PackageManager.GET_ACTIVITIES);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static void openMFWApp(Context ctx, String packageName) {
        // The map is rebuilt on every call. A package not among its keys matches no entry, so
        // nothing happens.
        initAppMaps();
        Iterator<Map.Entry<String, Integer>> iter = mAppMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            try {
                if (packageName.equals(key.toString())) {
                    if (isAppInstalled(ctx, packageName)) {
                        openApp(ctx, packageName);
                    }
                    else {
                        // The mapped number goes into the app query parameter, e.g.
                        // com.calterio.wengweng gives app=15.
                        downloadApp(ctx, "http://app-downloads.example/app/intro/download.php?app=" + val.toString());
                    }
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared static state holding package names mapped to download query numbers, filled only by
     * initAppMaps.
     */
    public static HashMap<String, Integer> mAppMaps;

    /**
     * Reuses the existing map and clears it before refilling, so repeated calls always leave
     * exactly these four entries.
     */
    public static void initAppMaps() {
        if (mAppMaps == null) {
            mAppMaps = new HashMap<String, Integer>();
        }
        else {
            mAppMaps.clear();
        }
        mAppMaps.put(MFW_APP_VOICEGUIDE, 1);
        mAppMaps.put(MFW_APP_ROADBOOK, 2);
        mAppMaps.put(MFW_APP_WENGWENG, 15);
        mAppMaps.put(MFW_APP_TRAVELNOTE, 16);
    }

    /**
     * open specific app of mfw
     *
     * @param ctx
     * @param packageName
     */
    public static void openApp(Context ctx, String packageName) {
        try {
            // Lists every launcher activity on the device and sorts the list by display label.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            PackageManager pm = ctx.getPackageManager();
            List<ResolveInfo> mAllApps = pm.queryIntentActivities(mainIntent, 0);
            Collections.sort(mAllApps, new ResolveInfo.DisplayNameComparator(pm));
            for (ResolveInfo res : mAllApps) {
                String pkg = res.activityInfo.packageName;
                String cls = res.activityInfo.name;
                // Uses a substring match, and it starts every matching launcher activity it finds
                // rather than stopping at the first.
                if (pkg.contains(packageName)) {
                    ComponentName componet = new ComponentName(pkg, cls);
                    Intent intent1 = new Intent();
                    intent1.setComponent(componet);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent1);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * download specific app of mfw
     *
     * @param ctx
     * @param downloadUrl
     */
    public static void downloadApp(Context ctx, String downloadUrl) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            // NEW_TASK is required when ctx is not an Activity, such as an application context;
            // without it startActivity throws, and the exception would only be printed.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(it);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
