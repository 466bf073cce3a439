/*
 * Reads identifiers for the device: the Wi-Fi MAC address, taken by a method chosen by API level,
 * and the Android ID setting in lower case.
 */
package com.calterio.mfwapp.utility;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceIdUtils {

    /**
     * API 23 and up reads the wlan0 interface directly and yields an empty string when nothing is
     * found; older levels ask WifiManager and yield null instead, so a missing address can come
     * back as either value.
     */
    public static String generateWifiId(Context mContext) {
        if (Build.VERSION.SDK_INT >= 23) {
            return getWifiMacAddressM();//android 6.0以上
        } else {
            return getWifiMacAddress(mContext);//android 6.0以下
        }
    }

    /**
     * 获取mac地址(6.0以下)
     */
    private static String getWifiMacAddress(Context mContext) {
        // Any exception, including one from a null WifiManager or WifiInfo, ends in null.
        try {
            WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            String macAddress = wifiInf.getMacAddress();
            if (null != macAddress) {
                return macAddress;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 获取mac地址(6.0以上)
     */
    private static String getWifiMacAddressM() {
        String wifiMac = "";
        try {
            String iface = "wlan0";
            // Only the interface named wlan0, compared ignoring case, is used; if none exists or
            // any exception is thrown, the result stays the empty string.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.getName().equalsIgnoreCase(iface)) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits plus a colon, and the last colon is
                // then dropped: bytes 0x0A, 0x1B give "0A:1B".
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                wifiMac = buf.toString();
                break;
            }
        } catch (Exception e) {
        }
        return wifiMac;
    }

    public static String getAndroidId(Context mContext) {
        if (null != mContext) {
            // The setting is lower-cased before it is returned; a null context returns null
            // without touching the resolver.
            return Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID).toLowerCase();
        }
        return null;
    }

}
