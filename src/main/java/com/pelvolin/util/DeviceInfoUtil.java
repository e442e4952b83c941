/*
 * Reads device and network details from Android system services and returns each one as a string.
 * Methods that use their context return an empty string when it is null. A missing platform value
 * becomes an empty string or a fixed placeholder, so no method returns null. The shared instance
 * holds no state, and each call queries the services again.
 */
package com.pelvolin.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class DeviceInfoUtil {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DeviceInfoUtil mUtil;

    public static DeviceInfoUtil getInstance() {
        if (mUtil == null) {
            mUtil = new DeviceInfoUtil();
        }
        return mUtil;
    }

    /**
     * 获取操作系统Version
     */
    public String getOsversion(Context context) {
        // The context argument is unused; the value comes from Build.
        return TextUtils.isEmpty(Build.VERSION.RELEASE) ? "" : (Build.VERSION.RELEASE);
    }

    /**
     * 获取机型
     */
    public String getDevicename(Context context) {
        return TextUtils.isEmpty(Build.MODEL) ? "" : (Build.MODEL);
    }

    /**
     * 取IMEI
     */
    public String getIMEI(Context mContext) {

        String did;

        // A null context gives "", while a missing or malformed device id gives "0", so the two
        // cases stay distinct.
        if (mContext == null) {
            did = "";
        } else {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            did = tm.getDeviceId();
            if (!TextUtils.isEmpty(did)) {
                Pattern imei_15 = Pattern.compile("^\\d{15}$");
                Pattern imei_14 = Pattern.compile("^\\d{14}$");
                // Only an all-digit id of 14 or 15 characters passes unchanged; for example, a
                // 16-digit id or one containing letters becomes "0".
                if (imei_15.matcher(did).matches() || imei_14.matcher(did).matches()) {

                } else {
                    did = "0";
                }
            } else {
                did = "0";
            }
        }
        return did;
    }

    /**
     * 取SIM卡序列号
     */
    public String getIMSI(Context mContext) {
        String imsi;
        if (mContext == null) {
            imsi = "";
        } else {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the SIM serial number from the telephony service, or "" when it is empty.
            imsi = TextUtils.isEmpty(tm.getSimSerialNumber()) ? "" : tm.getSimSerialNumber();
        }
        return imsi;
    }

    /**
     * 取MAC
     */
    public String getMacAddress(Context context) {
        String mac;
        if (context == null) {
            mac = "";
        } else {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
            // A null or empty address becomes the all-zero placeholder.
            if (TextUtils.isEmpty(mac))
                mac = "0:0:0:0:0:0";
        }
        return mac;
    }


    /**
     * 取链接运营商名称
     */
    public String getSimOperatorName(Context mContext) {
        String operatorName;
        if (mContext == null) {
            operatorName = "";
        } else {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            operatorName = TextUtils.isEmpty(tm.getSimOperatorName()) ? "" : tm.getSimOperatorName();
        }
        return operatorName;

    }

    /**
     * 取当前网络连接方式
     */
    public String getNetType(Context context) {
        String netType;
        if (context == null) {
            netType = "";
        } else {
            // Stays "" when no network is connected or its type is neither Wi-Fi nor mobile.
            netType = "";
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "wifi";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Only the EDGE, GPRS and CDMA subtypes count as "2g"; every other mobile
                    // subtype, including unknown ones, is reported as "3G/4G".
                    if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                        netType = "2g";
                    } else {
                        netType = "3G/4G";
                    }
                }
            }
        }
        return netType;
    }

    /**
     * 取经度
     */
    public String getLocationInfo(Context context) {
        String longitude;
        if (context == null) {
            longitude = "";
        } else {
            LocationManager lMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Reads only the network provider's cached fix, so it returns "" when that provider
            // has none, even if another provider has a fix.
            Location location = lMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            longitude = location == null ? "" : String.valueOf(location.getLongitude());
        }
        return longitude;
    }

    /**
     * 取纬度
     */
    public String getLocationLatitude(Context context) {
        String latitude;
        if (context == null) {
            latitude = "";
        } else {
            LocationManager lMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = lMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Same cached network-provider lookup as getLocationInfo, but returns the latitude.
            latitude = location == null ? "" : String.valueOf(location.getLatitude());
        }
        return latitude;
    }

}
