/*
 * Reads device, SIM, network and installed-app details through TelephonyManager, WifiManager and
 * PackageManager; LCPayActivity uses it for the IMEI, MAC, IMSI and machine-id fields of its
 * payment POST body. One instance is created lazily by getInstance and keeps the telephony and
 * Wi-Fi managers fetched from the Context of that first call. Many getters pass the platform
 * result straight through, while getSimCardIMSI and getDeviceMachineId substitute empty text for
 * missing values. getCellIDInfo is static and looks up its own TelephonyManager.
 */
package com.calterio.mfwapp.llpay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.util.UUID;

@SuppressWarnings("deprecation")
public class PhoneInfo {
    private static PhoneInfo instance;
    private final TelephonyManager telephonyManager;
    private final WifiManager wifi;

    private PhoneInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Later calls return the same object and do not use their context argument.
     */
    public static PhoneInfo getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneInfo(context);
        }
        return instance;
    }

    /**
     * 获取手机的IMEI,国际移动设备识别码（International Mobile Equipment Identity）
     *
     * @return Phone’s IMEI.
     */
    public String getPhoneIMEI() {
        // Unlike getSimCardIMSI, the platform result is returned without a null check.
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取移动用户识别码，简称IMSI
     *
     * @return IMSI
     */
    public String getSimCardIMSI() {
        String ruselt = telephonyManager.getSubscriberId();
        // Null becomes empty text so getProvidersName and the POST body always receive a string.
        if (ruselt == null) {
            ruselt = "";
        }
        return ruselt;
    }

    /**
     * 获取本机的号码
     *
     * @return Native phone number
     */
    public String getNativePhoneNumber() {
        return telephonyManager.getLine1Number();
    }

    /**
     * 是否在漫游
     *
     * @return Is roaming.
     */
    public boolean isNetworkRoaming() {
        return telephonyManager.isNetworkRoaming();
    }

    /**
     * SIM或RUIM卡的状态
     *
     * @return int SIM_STATE_UNKNOWN SIM_STATE_ABSENT SIM_STATE_PIN_REQUIRED
     * SIM_STATE_PUK_REQUIRED SIM_STATE_NETWORK_LOCKED
     * SIM_STATE_READY
     */
    public int getSimState() {
        return telephonyManager.getSimState();
    }

    /**
     * 获得设备电话呼叫状态
     *
     * @return int CALL_STATE_IDLE CALL_STATE_RINGING CALL_STATE_OFFHOOK
     */
    public int getCallState() {
        return telephonyManager.getCallState();
    }

    /**
     * 获得手机类型
     *
     * @return int PHONE_TYPE_NONE PHONE_TYPE_GSM PHONE_TYPE_CDMA
     */
    public int getPhoneType() {
        return telephonyManager.getPhoneType();
    }

    /**
     * 获得软件版本号
     *
     * @return Device software version.
     */
    public String getDeviceSoftwareVersion() {
        return telephonyManager.getDeviceSoftwareVersion();
    }

    public int getDataState() {
        return telephonyManager.getDataState();
    }

    /**
     * 获得手机服务提供商名称,通过IMSI的前5位数字判断手机号码归属运营商
     *
     * @return ProvidersName
     */
    public String getProvidersName() {
        String ProvidersName = "";
        String IMSI = getSimCardIMSI();
        // An IMSI that FuncUtils.isNull rejects yields empty text before any prefix test.
        if (FuncUtils.isNull(IMSI)) {
            return "";
        }
        // Only the leading five digits are compared; for example an IMSI starting 46002 gives
        // "YD", and any prefix not listed leaves the result empty.
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
            ProvidersName = "YD";
        } else if (IMSI.startsWith("46001")) {
            ProvidersName = "LT";
        } else if (IMSI.startsWith("46003")) {
            ProvidersName = "DX";
        }

        return ProvidersName;
    }

    /**
     * 查看手机网络类型
     */
    public int getNetworkType() {
        int msg = telephonyManager.getNetworkType();
        return msg;
    }

    /**
     * 获得具有唯一性的设备使用码
     *
     * @return device machine id
     */
    public String getDeviceMachineId() {
        String device_id = telephonyManager.getDeviceId();// 取出IMEI号
        String subscriber_id = telephonyManager.getSubscriberId();
        // Missing IMEI or IMSI parts become empty text, so the concatenation below never contains
        // the word null.
        if (FuncUtils.isNull(device_id)) {
            device_id = "";
        }
        if (FuncUtils.isNull(subscriber_id)) {
            subscriber_id = "";
        }

        String tmDevice = null;
        tmDevice = device_id + subscriber_id;

        if (FuncUtils.isNull(tmDevice)) {
            WifiInfo info = wifi.getConnectionInfo();
            tmDevice = info.getMacAddress();
        }// 以上两项全部为空的时候,取出Mac地址
        // Both halves come from one 32-bit hashCode h: the high half is h widened to long, the low
        // half is h shifted into the upper 32 bits OR'd with h. For h = 1 the id is
        // 00000000-0000-0001-0000-000100000001; a negative h sign-extends, which makes both halves
        // equal. Inputs sharing a hashCode therefore get the same id.
        UUID deviceUuid = new UUID(tmDevice.hashCode(), ((long) tmDevice.hashCode() << 32) | tmDevice.hashCode());
        String uniqueId = deviceUuid.toString();

        return uniqueId;
    }

    /**
     * 获取MAC地址
     *
     * @return mac address
     */
    public String getMacAddress() {
        WifiInfo info = wifi.getConnectionInfo();
        // Empty text is returned only when there is no connection info; otherwise the reported
        // address is returned as is.
        if (info != null) {
            return info.getMacAddress();
        } else {
            return "";
        }
    }

    /**
     * 获取当前应用的版本号
     */
    public String getAppVersionCode(Context context) {
        // Returns "0" if the package lookup throws; otherwise the integer versionCode as decimal
        // text.
        String versionCode = "0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            versionCode = packageInfo.versionCode + "";
            if (TextUtils.isEmpty(versionCode)) {
                versionCode = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前应用的名称
     */
    public String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // Uses the label from the application info, resolved through the package manager.
        String strName = context.getApplicationInfo().loadLabel(pm).toString();
        return strName;
    }

    /**
     * 获取基站信息
     *
     * @throws Exception
     */
    public static String getCellIDInfo(Context ctx) throws Exception {
        // The result has the form "mcc,mnc,lac,cellID", or is empty text when the location is
        // null.
        String sCellID = "";
        String mcc = "", mnc = "", lac = "", cellID = "";

        TelephonyManager mTelNet = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        CellLocation location = mTelNet.getCellLocation();

        if (location instanceof GsmCellLocation) {
            GsmCellLocation gcLoc = (GsmCellLocation) location;
            cellID = String.valueOf(gcLoc.getCid());
            lac = String.valueOf(gcLoc.getLac());

            // An operator string shorter than three characters uses the default codes here;
            // otherwise the first three characters are mcc and the next two mnc, so "12345" gives
            // 123 and 45.
            if (mTelNet.getNetworkOperator().length() < 3) {
                mcc = "460";
                mnc = "0";
                sCellID = mcc + "," + mnc + "," + lac + "," + cellID;
            } else {
                //获取下mcc和mnc
                mcc = mTelNet.getNetworkOperator().substring(0, 3);
                mnc = mTelNet.getNetworkOperator().substring(3, 5);
                sCellID = mcc + "," + mnc + "," + lac + "," + cellID;
            }
        } else {
            // Any location that is not GSM is treated as CDMA; a null location passes this cast
            // and yields empty text.
            CdmaCellLocation gcLoc = (CdmaCellLocation) location;
            if (gcLoc == null) {
                sCellID = "";
            } else {
                lac = String.valueOf(gcLoc.getNetworkId());
                cellID = String.valueOf(gcLoc.getBaseStationId());
                // For CDMA, system id fills mnc, network id fills lac and base station id fills
                // cellID; only mcc is read from the operator string.
                mnc = String.valueOf(gcLoc.getSystemId());
                if (mTelNet.getNetworkOperator().length() < 3) {
                    mcc = "460";
                    sCellID = mcc + "," + mnc + "," + lac + "," + cellID;
                } else {
                    //获取下mcc
                    mcc = mTelNet.getNetworkOperator().substring(0, 3);

                    sCellID = mcc + "," + mnc + "," + lac + "," + cellID;

                }
            }
        }

        return sCellID;

    }
}
