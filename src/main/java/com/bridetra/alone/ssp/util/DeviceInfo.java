/*
 * Static helpers that read device, SIM and network facts from Android system services and build
 * properties. They also start phone-call and SMS intents, play a notification sound or vibrate the
 * device. The methods keep no state and do not call one another, apart from getDeviceSignature,
 * which combines getAndroidIdOrEmpty and getImei. Methods that read telephony or Wi-Fi data depend
 * on the host app holding the matching permissions, and only some of them catch the resulting
 * exceptions.
 */
package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceInfo {
    public static void callPhone(final String phoneNum, final Context context) {
        // ACTION_CALL places the call directly instead of opening the dialer, which requires the
        // CALL_PHONE permission.
        Uri uri = Uri.parse("tel:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        context.startActivity(intent);
    }


    public static void sendSms(final String phoneNum, final String content, final Context context) {
        // A null or empty number only logs, and only when logging is on; otherwise the messaging
        // app opens with the number and prefilled body, and the user still sends it.
        if (!TextUtils.isEmpty(phoneNum)) {
            Uri uri = Uri.parse("smsto:" + phoneNum);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", content);
            context.startActivity(intent);
        } else {
            if (SdkConstants.logEnabled) {
                Log.e(SdkConstants.logTag, phoneNum + "is not phone num");
            }
        }
    }

    public static boolean isMobileNumber(String number) {
        if (TextUtils.isEmpty(number))
            return false;
        // matches needs the whole string to fit: a 1, then one of 3, 4, 5, 7 or 8, then nine more
        // digits, eleven in all; "13812345678" passes, while "12812345678" and "+8613812345678"
        // fail.
        return number.matches("[1][34578]\\d{9}");
    }

    public static String getSimSerialNumber2(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static final String getDeviceType() {
        String deviceType = "";
        Process process = null;
        try {
            // Reads one system property by running getprop; only the first line of output is used.
            process = Runtime.getRuntime().exec(
                    "getprop apps.customerservice.device");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            deviceType = bufferedReader.readLine();
            // If the property prints nothing, readLine returns null and this throws; the catch
            // leaves deviceType null, which the empty check below replaces.
            deviceType = deviceType.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // The child process is destroyed on every path, whether the read succeeded or
                // failed.
                process.destroy();
            }
        }

        // An empty or failed read falls back to the build manufacturer.
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = android.os.Build.MANUFACTURER;
        }

        // Uppercased again so the fallback has the same case as the property path.
        return deviceType.toUpperCase();
    }
    /*
     * 判断是否是模拟器
     */
    public static boolean isEmulator(Context context) {
        boolean result = false;
        try {
            // A null device ID, or the fixed string below, counts as an emulator without checking
            // the model.
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei == null ||
                    imei.equals("000000000000000")
                    ) {
                result = true;
                return result;
            }
            // Otherwise only the model names "sdk" and "google_sdk" count; any exception, such as
            // a missing permission, leaves the result false.
            result = (Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getMacAddress2(Context context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();

        return wifiInfo.getMacAddress();
    }

    public static String getDeviceSignature(Context context) {
        // Both parts are turned into empty strings when absent, so the hash input never contains
        // the text null; they are joined without a separator before hashing.
        return Md5Util.md5(getAndroidIdOrEmpty(context) + getImei(context));
    }

    public static String getAndroidId(Context context) {
        // Unlike getAndroidIdOrEmpty, this passes through a null from the settings provider.
        return Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSimStateName(Context context) {
        String result = null;
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        // Each listed SIM state maps to a fixed Chinese label; any state not listed leaves the
        // result null.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = "无卡";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                result = "需要NetworkPIN解锁";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                result = "需要PIN解锁";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                result = "需要PUN解锁";
                break;
            case TelephonyManager.SIM_STATE_READY:
                result = "良好";
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = "未知状态";
                break;
        }
        return result;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImsi(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    }


    /*
     * 获取设备的唯一标识,一般作为url参数提交,获取失败则会返回空字符串
     */
    public static String getImei(Context context) {
        // Starts empty and stays empty when the service is missing or reports no ID, so a normal
        // return is never null.
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            imei = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                imei = "";
            }
        }
        return imei;
    }

    public static String getAndroidIdOrEmpty(Context context) {
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Turns a null or empty ID into an empty string.
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        return androidId;
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
            // addresses are skipped, and no match or any exception gives an empty string.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getLastElevenDigits(String number) {
        // Keeps the last eleven characters of longer strings, so "+8613812345678" (14 characters)
        // becomes "13812345678", which isMobileNumber accepts; shorter or null input is returned
        // unchanged.
        if (number != null && number.length() > 11) {
            return number.substring(number.length() - 11);
        }
        return number;
    }

    public static void sendSmsWithoutBody(Context context, String phone) {
        // Same intent as sendSms with an empty body, but with no check on the number.
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "");
        context.startActivity(intent);
    }

    public static void playDefaultRingtone(Context context) {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // prepare is synchronous and blocks the calling thread; the notification sound plays on
        // the ring stream.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context, notification);
            mp.setAudioStreamType(AudioManager.STREAM_RING);
            mp.prepare();
            mp.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void vibrate2(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // One vibration for the given duration; needs the VIBRATE permission.
        vibrator.vibrate(milliseconds);
    }

    public static int getSimOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Three operator codes map to 1, 46001 to 2 and 46003 to 3; a null or unlisted code gives
        // 0.
        String operator = tm.getSimOperator();
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                return 1;
            } else if (operator.equals("46001")) {
                return 2;
            } else if (operator.equals("46003")) {
                return 3;
            }
        }
        return 0;
    }

    public static boolean isLandscape(Context context) {
        // Only ORIENTATION_LANDSCAPE gives true; portrait, square, undefined and any other value
        // give false.
        int orientation = context.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
            case Configuration.ORIENTATION_SQUARE:
                return false;
            case Configuration.ORIENTATION_UNDEFINED:
                return false;
        }
        return false;
    }
}
