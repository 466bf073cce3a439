/*
 * Classifies the device's current connection into integer codes (none, Wi-Fi, 2G, 3G) or display
 * strings by querying ConnectivityManager, WifiManager and TelephonyManager, and also reads the
 * device ID, the Wi-Fi MAC address and a local IP address. A static context set through
 * initApplicationContext is shared by isWifi, is3G, getHostbyWAP and isCtwap, so it must be set
 * before those run, while the other methods take a Context argument. For mobile connections, the
 * access-point name in the network's extra info is compared against the static APN constants to
 * pick a WAP proxy host or to detect a ctwap connection. A static block fills the 2G and 3G APN
 * lists from those constants.
 */
package com.calterio.mfwapp.helpers.netHelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fo.export.foConst;
import com.fo.export.util.DLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class NetTools {
    public static final String TAG = "NetTools";

    /**
     * Shared context used by isWifi, is3G and getHostbyWAP; it stays null until
     * initApplicationContext is called.
     */
    public static Context context;

    public static final String NET_UNAVAILABLE = "None";
    public static final String NET_TYPE_WIFI = "WiFi";
    public static final String TYPE_MOBILE = "Mobile";
    public static final String WAP_3G = "3gwap";

    public static final int NETWORK_UNKNOWN = -1;
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_2G = 3;
    public static final int NETWORK_3G = 4;

    public static final String G2 = "2G";
    public static final String G3 = "3G";
    public static final String UNKNOWN = "Unknown";

    /**
     * Overwritten by every getNetworkType call, so it holds the most recent classification from
     * that method only.
     */
    public static int NETWORK_CURRENT;


    /**
     * 获得当前网络类型 不同网络不同提示语
     *
     * @return 0 none, 1 wifi, 3 2G, 4 3G, -1 unknown.
     */
    public static int getNetworkType(Context context) {
        // Stays -1 when the active network is available but its type name is neither wifi nor
        // mobile.
        int nNetType = -1;

        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();

        if (info == null || !info.isAvailable()) {
            nNetType = NETWORK_NONE;
        } else {
            // The type name is lowercased before comparing, so "WIFI" and "wifi" both match.
            if (info.getTypeName().toLowerCase().equals("wifi")) {
                nNetType = NETWORK_WIFI;
            } else if (info.getTypeName().toLowerCase().equals("mobile")) {
                TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = mTelephonyManager.getNetworkType();
                // Only GPRS and EDGE count as 2G; every other telephony network type, including
                // unknown ones, is reported as NETWORK_3G.
                if (networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_EDGE) {
                    nNetType = NETWORK_2G;
                } else {
                    nNetType = NETWORK_3G;
                }
            }
        }

        NETWORK_CURRENT = nNetType;
        return NETWORK_CURRENT;
    }

    /**
     * 获得网络字符串
     */
    public static String getNetworkStringByType(int type) {
        // Codes not handled by the switch, such as NETWORK_UNKNOWN (-1), keep the default
        // "Unknown".
        String netStr = UNKNOWN;
        switch (type) {
        case NETWORK_NONE:
            netStr = NET_UNAVAILABLE;
            break;
        case NETWORK_WIFI:
            netStr = NET_TYPE_WIFI;
            break;
        case NETWORK_MOBILE:
            netStr = TYPE_MOBILE;
            break;
        case NETWORK_2G:
            netStr = G2;
            break;
        case NETWORK_3G:
            netStr = G3;
            break;
        }
        return netStr;
    }


    public static boolean checkNetworkAvalible(Context context) {

        boolean intenet = false;

        // A null context returns false instead of throwing, and the error is logged only when
        // debug logging is on.
        if (context == null) {
            if (foConst.DEBUG) {
                DLog.e(TAG, "[NetTools|checkNetworkAvalible]Error, context is null!");
            }
            return false;
        }
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        // Only checks isAvailable on the active network, not whether it is actually connected.
        if (info != null) {
            if (info.isAvailable())
                intenet = true;
        }
        return intenet;
    }

    /**
     * 获得imei deviceId
     *
     * @return null is error
     */
    public static String getDeviceId(Context context) {
        String imeil = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when the telephony service cannot be obtained; otherwise whatever
        // getDeviceId yields is passed through.
        if (tm == null) {
            if (foConst.DEBUG) {
                DLog.e(TAG, "[NetTools|getDeviceId]Error, cannot get TelephonyManager!");
            }
        } else {
            imeil = tm.getDeviceId();
        }
        return imeil;
    }

    /**
     * 获取Mac地址
     */
    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        if (wifi != null)
            info = wifi.getConnectionInfo();
        // Falls back to an empty string, not null, when the Wi-Fi service or its connection info
        // is missing.
        String macAddress = "";
        if (info != null)
            macAddress = info.getMacAddress();

        return macAddress;
    }

    /**
     * 获取IP地址
     */
    public static String getLocalIpAddress() {
        try {
            // Walks every interface and address in enumeration order and returns the first
            // non-loopback one, which can be IPv4 or IPv6. It returns null when none is found or
            // when the enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            return null;
        }
        return null;
    }


    public static int checkNetState(Context ctx) {
        // The default NETWORK_NONE also covers an active network that fails both the Wi-Fi test
        // and the ready-SIM mobile test.
        int netType = NETWORK_NONE;
        WifiManager wfMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cManager.getActiveNetworkInfo();
        if (ni != null) {
            // Wi-Fi needs both the radio enabled and the active network typed TYPE_WIFI; any other
            // active network falls through to the SIM check.
            if (wfMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NETWORK_WIFI;
            } else {
                TelephonyManager mTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                // Mobile classification requires a ready SIM and an available network, then uses
                // the same GPRS/EDGE-only 2G rule as getNetworkType.
                if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY && ni.isAvailable()) {
                    int networkType = mTelephonyManager.getNetworkType();
                    if (networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_EDGE) {
                        netType = NETWORK_2G;
                    } else {
                        netType = NETWORK_3G;
                    }
                }
            }
        }
        return netType;
    }


    public static String getNetType(Context context) {
        // Any available network that is not TYPE_WIFI is reported as "Mobile", whatever its actual
        // type.
        String netType = NET_UNAVAILABLE;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            netType = NET_UNAVAILABLE;
        } else {
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                netType = NET_TYPE_WIFI;
            } else {
                netType = TYPE_MOBILE;
            }
        }
        return netType;
    }

    /**
     * APN, 中国移动NET接入点ID
     */
    public static final String CMNET = "cmnet";

    /**
     * APN, 中国移动WAP接入点ID
     */
    public static final String CMWAP = "cmwap";

    /**
     * APN, 联通3G网络号
     */
    public static final String UNICOM_3GNET = "3gnet";

    /**
     * APN, 联通3G WAP网络号
     */
    public static final String UNICOM_3GWAP = "3gwap";

    /**
     * APN, 联通2G网络号
     */
    public static final String UNICOM_UNINET = "uninet";

    /**
     * APN, 联通2G WAP网络号
     */
    public static final String UNICOM_UNIWAP = "uniwap";

    /**
     * APN, 联通WAP网络号
     */
    public static final String UNIWAP = "uniwap";

    /**
     * APN, 电信WAP接入点ID
     */
    public static final String CTWAP = "ctwap";

    /**
     * APN, 电信NET接入点ID
     */
    public static final String CTNET = "ctnet";

    /**
     * APN name lists filled in the static block below; list_3g and list_2g are the unions of their
     * net and wap lists.
     */
    public static final ArrayList<String> list_3g = new ArrayList<String>();
    public static final ArrayList<String> list_2g = new ArrayList<String>();

    public static final ArrayList<String> list_3g_net = new ArrayList<String>();
    public static final ArrayList<String> list_2g_net = new ArrayList<String>();

    public static final ArrayList<String> list_3g_wap = new ArrayList<String>();
    public static final ArrayList<String> list_2g_wap = new ArrayList<String>();

    /**
     * 3gnet 不允许访问的网络
     */
    public static final ArrayList<String> list_3gnet_not_permit = new ArrayList<String>();
    /**
     * 2g不允许访问的网络
     */
    public static final ArrayList<String> list_2gnet_not_permit = new ArrayList<String>();

    static {
        list_3g_net.add(UNICOM_3GNET);
        list_3g_net.add(CTNET);
        list_3g_net.add(CMNET);
        list_3g_wap.add(UNICOM_3GWAP);
        list_3g_wap.add(CTWAP);
        list_3g_wap.add(CMWAP);
        // addAll copies the current contents, so the net and wap lists must be filled before the
        // unions are built.
        list_3g.addAll(list_3g_net);
        list_3g.addAll(list_3g_wap);

        list_2g_net.add(UNICOM_UNINET);
        list_2g_wap.add(UNICOM_UNIWAP);
        list_2g.addAll(list_2g_net);
        list_2g.addAll(list_2g_wap);
    }


    /**
     * Separate from NETWORK_CURRENT and starts at NETWORK_UNKNOWN.
     */
    public static int network_current = NetTools.NETWORK_UNKNOWN;


    /**
     * Relies on the static context: checkNetState calls getSystemService on it, so
     * initApplicationContext must have run first.
     */
    public static boolean isWifi() {
        return checkNetState(context) == NETWORK_WIFI;
    }

    public static boolean is3G() {
        return checkNetState(context) == NETWORK_3G;
    }

    /**
     * @return wap的host地址，如果不是wap返回null
     */
    public static String getHostbyWAP() {
        // Without a stored context, or when on Wi-Fi, there is no WAP proxy, so null is returned.
        Context ctx = getApplicationContext();
        if (ctx == null) {
            return null;
        }
        if (isWifi()) {
            return null;
        }

        String wapHost = null;
        try {
            ConnectivityManager mag = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mag != null) {
                // Reads the info of the mobile network by type, not the active network, once Wi-Fi
                // has been ruled out.
                NetworkInfo mobInfo = mag.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobInfo != null) {
                    String extrainfo = mobInfo.getExtraInfo();
                    if (extrainfo != null) {
                        extrainfo = extrainfo.toLowerCase();
                        // The lowercased extra info must equal one of three WAP APNs exactly to
                        // get the first host, e.g. "CMWAP" becomes "cmwap" and matches. A name
                        // only containing ctwap gets the second host, and anything else leaves
                        // null.
                        if (extrainfo.equals(CMWAP) || extrainfo.equals(WAP_3G) || extrainfo.equals(UNICOM_UNIWAP)) {
                            // wap的host地址
                            wapHost = "10.0.0.172";
                        } else if (extrainfo.toLowerCase().contains(CTWAP.toLowerCase())) {
                            // wap的host地址
                            wapHost = "10.0.0.200";
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 获取失败时按非wap处理
        }
        return wapHost;
    }

    /**
     * 保存应用Context
     */
    public static void initApplicationContext(Context ctx) {
        // The given object is held in a static field for the life of the process.
        context = ctx;
    }


    public static Context getApplicationContext() {
        return context;
    }


    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    public static final String INVALID_ACCESS_POINT = "None";

    /**
     * 获得接入点名称
     *
     * @return 接入点名称，无网络时返回 None
     */
    public static String getAccessPoint(Context context) {
        // Only a CONNECTED active network yields a name. Wi-Fi returns its type name, while other
        // networks return their non-empty extra info (the APN), falling back to the type name,
        // e.g. "MOBILE".
        String apn = INVALID_ACCESS_POINT;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            apn = info.getTypeName();
            if (apn != null && !apn.equalsIgnoreCase("WIFI")) {
                String s = info.getExtraInfo();
                if (s != null && !s.equals("")) {
                    apn = s;
                }
            }
        }
        return apn;
    }

    public static boolean hasAvailableNetwork(Context context) {
        String apn = NetTools.getAccessPoint(context);
        // True for any name other than empty or "None", e.g. "WIFI" or "cmnet".
        return !TextUtils.isEmpty(apn) && !apn.equals(INVALID_ACCESS_POINT);
    }

    public static boolean isNetAvailable(int NetState) {
        // Wi-Fi, 3G, 2G and mobile codes count as available; NETWORK_NONE and NETWORK_UNKNOWN do
        // not.
        return (NetState == NetTools.NETWORK_WIFI || NetState == NetTools.NETWORK_3G
                || NetState == NetTools.NETWORK_2G
                || NetState == NetTools.NETWORK_MOBILE) ? true : false;
    }

    /**
     * 判断是否是电信wap 是返回true，否则返回false。
     */
    public static boolean isCtwap(Context context) {
        boolean isCtwap = false;
        // isWifi uses the static context, not the argument, so both must be usable for this check
        // to run.
        if (context == null || isWifi()) {
            return isCtwap;
        }
        ConnectivityManager mConnectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        // Passes when the network is available, or when the background data setting is on even
        // though it is not; both branches require info to be non-null.
        if ((info != null && info.isAvailable())
                || (info != null && mConnectivity != null && mConnectivity.getBackgroundDataSetting())) {
            int networkType = info.getType();
            if (networkType == ConnectivityManager.TYPE_MOBILE) {
                // The extra info must be non-blank and contain "ctwap" case-insensitively, e.g.
                // "CTWAP_X" matches.
                if (info.getExtraInfo() != null
                        && !"".equals(info.getExtraInfo().trim())
                        && info.getExtraInfo()
                        .toLowerCase()
                        .contains(CTWAP.toLowerCase())) {
                    isCtwap = true;
                }
            }
        }
        return isCtwap;
    }

    /**
     * 判断Imsi是否是联通
     */
    public static boolean getImsiTypeIsUnicom(Context context) {
        boolean is_unicom = false;
        try {
            if (context != null) {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telManager != null) {
                    String imsi = telManager.getSubscriberId();
                    // True only when the subscriber ID starts with the fixed prefix; a null ID or
                    // any exception while reading it leaves false.
                    if (imsi != null && imsi.startsWith("46001")) {
                        try {
                            context.getSharedPreferences("freetnet_user",0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (foConst.DEBUG) {
                            DLog.d(TAG, "unicomLog", "getImsiTypeIsUnicom is true");
                        }
                        is_unicom = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_unicom;
    }
}
