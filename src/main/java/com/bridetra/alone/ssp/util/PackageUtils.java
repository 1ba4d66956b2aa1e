package com.bridetra.alone.ssp.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * <p/>
 * 包操作相关
 */
public class PackageUtils {

    /**
     * 判断对应包名的应用程序是否在分享目标中
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isPackageInShareTargets(Context context, String packageName) {
        boolean isPackageValid = false;
        List<ResolveInfo> resolveInfo = queryShareTargets(context);
        for (int i = 0; i < resolveInfo.size(); i++) {
            if (resolveInfo.get(i).activityInfo.packageName.toString().equals(packageName)) {
                isPackageValid = true;
                break;
            }
        }

        return isPackageValid;
    }

    /**
     * 获取软件的label
     *
     * @return
     */
    public static String getAppLabel(Context context) {
        String applicationName = "";
        try {
            ApplicationInfo info = null;
            PackageManager pm = context.getApplicationContext().getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), 0);
            if (info != null) {
                applicationName = (String) pm.getApplicationLabel(info);
            }
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return applicationName;
    }

    /**
     * 判断一个apk是否已经安装。
     *
     * @param context
     * @param pkgName 包名。
     * @return true if apk is installed false otherwise.
     */
    public static boolean isApkInstalled(Context context, String pkgName) {
        boolean ret = false;
        try {
            if (pkgName != null && !"".equals(pkgName)) {
                PackageManager pm = context.getPackageManager();
                pm.getApplicationInfo(pkgName, 0);
                Logger.info("checkApkExist", pkgName + " installed!!");
                ret = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 查询share应用
     *
     * @param context
     * @return
     */
    public static List<ResolveInfo> queryShareTargets(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        return pm.queryIntentActivities(intent, 0);

    }

    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String str = null;
            if (appInfo.metaData.containsKey(key)) {
                str = appInfo.metaData.getString(key);
                if (str == null) {
                    int i = appInfo.metaData.getInt(key);
                    str = String.valueOf(i);
                }
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMetaDataInt(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String str = null;
            if (appInfo.metaData.containsKey(key)) {
                int i = appInfo.metaData.getInt(key);
                str = i + "";
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Drawable loadApkIcon(String apkPath, Context context) {
        try {

            String PATH_PackageParser = "android.content.pm.PackageParser";
            Class pkgParserCls = Class.forName(PATH_PackageParser);

            // 反射得到pkgParserCls对象并实例化,有参数
            Class[] typeArgs = new Class[1];
            typeArgs[0] = java.lang.String.class;
            Constructor pkgParserCt = pkgParserCls.getConstructor(typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = apkPath;
            Object pkgParser = pkgParserCt.newInstance(valueArgs);

            // 从pkgParser中得到PackageParser.Package mPkgInfo属性
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            // 反射得到parsePackageMth方法
            typeArgs = new Class[4];
            typeArgs[0] = java.io.File.class;
            typeArgs[1] = java.lang.String.class;
            typeArgs[2] = android.util.DisplayMetrics.class;
            typeArgs[3] = java.lang.Integer.TYPE;
            Method pkgParser_parsePackageMtd = pkgParserCls
                    .getDeclaredMethod("parsePackage", typeArgs);

            valueArgs = new Object[4];
            valueArgs[0] = new File(apkPath);
            valueArgs[1] = apkPath;
            valueArgs[2] = metrics;
            valueArgs[3] = 0;
            Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser,
                    valueArgs);

            // 应用程序信息包，这个公开的，不过有些函数，变量没公开
            Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
                    "applicationInfo");
            ApplicationInfo info = (ApplicationInfo) appInfoFld
                    .get(pkgParserPkg);

            String PATH_AssetManager = "android.content.res.AssetManager";
            Class assetMagCls = Class.forName(PATH_AssetManager);
            Constructor assetMagCt = assetMagCls.getConstructor((Class[]) null);
            Object assetMag = assetMagCt.newInstance((Object[]) null);
            typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
                    "addAssetPath", typeArgs);
            valueArgs = new Object[1];
            valueArgs[0] = apkPath;
            Object result = assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

            Resources resource = context.getResources();
            typeArgs = new Class[3];
            typeArgs[0] = assetMag.getClass();
            typeArgs[1] = resource.getDisplayMetrics().getClass();
            typeArgs[2] = resource.getConfiguration().getClass();
            Constructor resourceCt = Resources.class
                    .getConstructor(typeArgs);
            valueArgs = new Object[3];
            valueArgs[0] = assetMag;
            valueArgs[1] = resource.getDisplayMetrics();
            valueArgs[2] = resource.getConfiguration();
            resource = (Resources) resourceCt.newInstance(valueArgs);
            CharSequence label = null;

            if (info.labelRes != 0) {
                label = resource.getText(info.labelRes);
            }

            if (info.icon != 0) {
                Drawable icon = resource.getDrawable(info.icon);// 图标
                return icon;
            }

        } catch (Exception pe) {
            pe.printStackTrace();
        }
        return null;
    }

    public static boolean isOtherAppInForeground(Context context) {
        // detect other apps running in foreground
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        int maxNumServices = 60;
        List<ActivityManager.RunningServiceInfo> list = manager
                .getRunningServices(maxNumServices);
        if (list.size() > 0) {
            for (ActivityManager.RunningServiceInfo serviceInfo : list) {
                if (serviceInfo.service.getClassName().toString()
                        .equals(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <uses-permission android:name="android.permission.GET_TASKS" />
     *
     * @param context
     * @param packageName
     */
    public static void bringAppToFront(Context context, final String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos =  am.getRunningTasks(20);
        String className = null;
        int i;
        for (i = 0; i < runningTaskInfos.size(); i++) {
            if (packageName.equals(runningTaskInfos.get(i).topActivity.getPackageName())) {
                className = runningTaskInfos.get(i).topActivity.getClassName();
                break;
            }
        }
        if (className != null) {
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            try {
                launchIntent.setComponent(new ComponentName(context, Class.forName(className)));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
            return;
        }
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    public static String cachedAdid;

    /**
     * 获取唯一标识
     *
     * @param context
     */
    public static String getAdid(Context context) {

        if (cachedAdid == null) {
            SharedPreferences sp = context.getSharedPreferences("dkadids", Context.MODE_PRIVATE);
            String imei = sp.getString("i", null);
            if (imei == null) {
                imei = DeviceInfo.getImei(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("i", imei);
                editor.commit();
            }

            String mac = sp.getString("a", null);
            if (mac == null) {
                mac = DeviceInfo.getMacAddress2(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("a", mac);
                editor.commit();
            }

            String adid = "com.bridetra.ssp" + imei + mac;
            cachedAdid = Md5Util.md5(adid);
        }

        return cachedAdid;
    }
    public static boolean isNotEmptyString(String str) {
        if (str == null || "".equals(str) ||str.equals("null")) {
            return false;
        }
        return true;
    }

}
