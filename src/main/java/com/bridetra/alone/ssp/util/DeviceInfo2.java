/*
 * Gathers device, SIM, network, screen, app and location attributes into static fields and turns
 * them into JSON objects for requests. init fills a field only while it is still unset: an empty
 * string, 0 for the network type and screen size, or -1 for the operator. The first successful
 * call therefore fixes each value for the whole process, and later calls only retry the ones still
 * missing. The to...Json methods read the fields as they stand, so init must run first or they
 * send the defaults. Location state lives in the singleton returned by getInstance.
 */
package com.bridetra.alone.ssp.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 {
    /**
     * This is separate from SdkConstants.sdkVersion ("1.1.1"). The JSON sends this "V"-prefixed
     * string as ourVersion, so the two must be changed together.
     */
    private static String sdkVersion = "V1.1.1";
    /**
     * An empty string means not yet resolved; init tests each of these string fields with
     * isNotEmptyString and fills only the empty ones.
     */
    private static String channelId = "";
    private static String appKey = "";
    private static String appName = "";
    private static String appPackage = "";
    private static String extraInfo = "";
    private static String udid = "";
    private static String deviceId = "";

    private static String deviceNo = "";


    /**
     * A screenWidth of 0 marks the screen metrics as unread, and init then fills all four at once.
     */
    private static int screenWidth = 0;//屏幕宽度
    private static int screenHeight = 0;//屏幕高度
    private static float screenDensity = 0;//屏幕像素密度比(设备独立像素/密度独立像素)
    private static float screenDpi = 0;//屏幕密度dpi
    private static String deviceManufacturer = "";//设备制造商
    private static String deviceType = "";//设备型号商

    /**
     * 0 means unknown, so every init call queries NetworkUtils again while the stored type is
     * still 0.
     */
    private static int networkType = 0;//网络类型
    private static String packageName = "";//包名
    private static String osVersion = "";//操作系统版本
    private static String imei = "";//indentify a phone identity
    private static String iccid = "";
    private static String imsi = "";
    private static String deviceLanguage = "";
    /**
     * -1 means not yet read; init asks for the SIM operator type only while the value is -1.
     */
    private static int operator = -1; //运营商

    private static String osName = "android";// os
    private static String macAddress = "";

    /**
     * Coordinates are kept as text and stay empty until a last known location is found.
     */
    private static String longitude = "";
    private static String latitude = "";

    private static String productKey = "";
    
    /**
     * This field is static, so setAdType called on any instance changes it for all callers. It
     * defaults to 1.
     */
    private static int adType = 1;
    
    private static DeviceInfo2 instance = null;

	/**
	 * Synchronized lazy singleton. Apart from the location fields, everything it reads and writes
	 * is static.
	 */
	public static synchronized DeviceInfo2 getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo2();
		}
		return instance;
	}

	//定位
	private LocationManager locationManager;
	/**
	 * This holds the fix read by loadLocation. It stays null when no provider is enabled, when the
	 * permission is missing, or when the provider has no cached fix.
	 */
	private Location lastLocation;
	private String locationProvider;
    /**
     * 加载地理位置
     */
    public void loadLocation(Context context) {
    	// 定位服务
    	locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    	// getProviders(true) lists only enabled providers. GPS is preferred over network; if
    	// neither is enabled, the method returns early and lastLocation keeps its previous value.
    	List<String> providerList=locationManager.getProviders(true);
    	if (providerList.contains(LocationManager.GPS_PROVIDER)) {
    	    locationProvider = LocationManager.GPS_PROVIDER;//GPS定位 
    	} else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
    		locationProvider = LocationManager.NETWORK_PROVIDER; //网络定位
    	} else {
            if(SdkConstants.logEnabled) {
            	Log.e(SdkConstants.logTag, "获取地理位置管理器 ,没有可用的容器");
            }
            return;
    	}
    	//获得上次的定位位置
    	try {
    		// This reads only the cached fix and does not request a new one, so the result can be
    		// null or stale. Without location permission it throws SecurityException, which is
    		// caught so that init carries on without coordinates.
    		lastLocation = locationManager.getLastKnownLocation(locationProvider);
    	} catch (SecurityException e) {
    		// 没有定位权限时不带经纬度
    		e.printStackTrace();
    	}
    }

    /**
     * The steps have no dependencies on each other, and each one skips an attribute that is
     * already filled, so repeating the call never overwrites a value once it is obtained.
     */
    public void init(Context context) {
       if (!PackageUtils.isNotEmptyString(imei)) {
            imei = DeviceInfo.getImei(context);
            // A null IMEI becomes an empty string here, so the JSON carries an empty value instead
            // of dropping the key; ICCID and IMSI are handled the same way below.
            if (imei == null) {
                imei = "";
            }
        }
        // Location is reloaded while either coordinate is empty. If loadLocation finds nothing,
        // both stay empty and the next init tries again.
        if (!PackageUtils.isNotEmptyString(longitude) || !PackageUtils.isNotEmptyString(latitude)) {
	        loadLocation(context);
	        
	        //如果找到位置，保存经纬度
	        if(lastLocation != null) {
	        	// String.valueOf gives a plain decimal string, so a longitude of 116.3 is stored
	        	// as "116.3".
	        	longitude = String.valueOf(lastLocation.getLongitude());
		        latitude = String.valueOf(lastLocation.getLatitude());
	        }
        }
        if (!PackageUtils.isNotEmptyString(udid)) {
            udid = PackageUtils.getAdid(context);
        }
        if (!PackageUtils.isNotEmptyString(deviceId)) {
            deviceId = DeviceInfo.getAndroidId(context);
        }
        if (!PackageUtils.isNotEmptyString(deviceNo)) {
            deviceNo = DeviceInfo.getDeviceSignature(context);
        }
        if (!PackageUtils.isNotEmptyString(iccid)) {
            iccid = DeviceInfo.getSimSerialNumber2(context);
            if (iccid == null) {
                iccid = "";
            }
        }
        if (!PackageUtils.isNotEmptyString(imsi)) {
            imsi = DeviceInfo.getImsi(context);
            if (imsi == null) {
                imsi = "";
            }
        }
        // The channel ID, app key and product key are read from manifest meta-data by the resolve
        // helpers below.
        if (!PackageUtils.isNotEmptyString(channelId)) {
        	channelId = resolveChannelId(context);
        }
        if (!PackageUtils.isNotEmptyString(appKey)) {
            appKey = resolveAppKey(context);
        }
        if (!PackageUtils.isNotEmptyString(deviceManufacturer)) {
            deviceManufacturer = DeviceInfo.getDeviceType();
        }
        if (!PackageUtils.isNotEmptyString(deviceType)) {
            deviceType = DeviceInfo.getPhoneModel();
        }
        if (networkType == 0) {
            networkType = NetworkUtils.getNetworkType(context);
        }
        if (!PackageUtils.isNotEmptyString(deviceLanguage)) {
            deviceLanguage = context.getResources().getConfiguration().locale.getLanguage();
        }
        if (operator == -1) {
            operator = DeviceInfo.getSimOperatorType(context);
        }
        // All four metrics come from one DisplayMetrics read. Width and height follow the
        // orientation at the time of the first call and are not refreshed after a rotation.
        if (screenWidth == 0) {
        	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        	screenWidth = dm.widthPixels;
        	screenHeight = dm.heightPixels;
        	screenDensity = dm.density;
        	screenDpi = dm.densityDpi;
        }
        if (!PackageUtils.isNotEmptyString(osVersion)) {
            osVersion = DeviceInfo.getOsVersion();
        }
        if (!PackageUtils.isNotEmptyString(packageName)) {
            // packageName and appPackage get the same value; the device JSON sends the first and
            // the base JSON sends the second.
            packageName = context.getPackageName();
            appPackage = context.getPackageName();
        }
        if(!PackageUtils.isNotEmptyString(appName)) {
            appName = PackageUtils.getAppLabel(context);
        }
        if(!PackageUtils.isNotEmptyString(productKey)) {
        	productKey = resolveProductKey(context);
        }
        if(!PackageUtils.isNotEmptyString(macAddress)) {
        	macAddress = DeviceInfo.getMacAddress2(context);
        }
    }

    /**
     * Returns the cached key if it is set. Otherwise it reads the app-key meta-data entry, and if
     * that is null or empty it reads the same entry once more and returns the result, which may
     * still be null or empty.
     */
    private String resolveAppKey(Context context) {
        if (PackageUtils.isNotEmptyString(appKey)) {
            return appKey;
        } else {
        	String key = PackageUtils.getMetaDataString(context, "BRIDETRA_AD_APPKEY");
            if (key == null || key.equals("")) {
            	key = PackageUtils.getMetaDataString(context, "BRIDETRA_AD_APPKEY");
            }
            return key;
        }
    }

    /**
     * Public version of the same lookup. It does not store what it reads, so the static appKey
     * changes only through init.
     */
    public String getAppKey(Context context) {
        if (PackageUtils.isNotEmptyString(appKey)) {
            return appKey;
        } else {
        	String key = PackageUtils.getMetaDataString(context, "BRIDETRA_AD_APPKEY");
            if (key == null || key.equals("")) {
            	key = PackageUtils.getMetaDataString(context, "BRIDETRA_AD_APPKEY");
            }
            return key;
        }
    }

    /**
     * Here "0" counts as missing as well as null and triggers a second read of the same entry, so
     * the value returned can still be "0" or null.
     */
    private String resolveChannelId(Context context) {
        if (PackageUtils.isNotEmptyString(channelId)) {
            return channelId;
        } else {
        	String id = PackageUtils.getMetaDataString(context, "BRIDETRA_AD_CHANNELID");
            if (id == null || id.equals("0")) {
            	id = PackageUtils.getMetaDataString(context, "BRIDETRA_AD_CHANNELID");
            }
            return id;
        }
    }

    
    /**
     * Same lookup rule as resolveChannelId, applied to the product-key meta-data entry.
     */
    private String resolveProductKey(Context context) {
        if (PackageUtils.isNotEmptyString(productKey)) {
            return productKey;
        } else {
        	String pk = PackageUtils.getMetaDataString(context, "BRIDETRA_AD_PRODUCT_KEY");
            if (pk == null || pk.equals("0")) {
            	pk = PackageUtils.getMetaDataString(context, "BRIDETRA_AD_PRODUCT_KEY");
            }
            return pk;
        }
    }

    /**
     * 公共部分
     *
     * @return
     */
    public JSONObject toBaseJson() {
        // Builds a new object on each call from the static app fields. A JSONException is only
        // printed, and the object filled so far is returned.
        JSONObject object = new JSONObject();
        try {
            object.put("ourVersion", sdkVersion);//sdk版本号
            object.put("channelId", channelId);
            object.put("appName", appName);
            object.put("appPackage", appPackage);
            object.put("key", appKey);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 公共部分
     *
     * @param key
     * @return
     */
    public JSONObject toJsonWithKey(String key) {
        // Same fields as toBaseJson, except that key comes from the argument rather than the
        // stored appKey; a null argument leaves the key out.
        JSONObject object = new JSONObject();
        try {
            object.put("ourVersion", sdkVersion);//sdk版本号
            object.put("channelId", channelId);
            object.put("appName", appName);
            object.put("appPackage", appPackage);
            object.put("key", key);//特殊
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * 设备信息
     *
     * @return
     */
    public JSONObject toDeviceJson() {
        // Any field that is null, for example deviceId if its lookup returned null, is left out,
        // because JSONObject.put with a null value removes the key. The float density values are
        // widened to double when stored.
        JSONObject object = new JSONObject();
        try {
            object.put("deviceID", deviceId);
            object.put("deviceNo", deviceNo);
            object.put("screenWidth", screenWidth);
            object.put("screenHeight", screenHeight);
            object.put("screenDensity", screenDensity);
            object.put("screenDpi", screenDpi);
            object.put("deviceManufacturer", deviceManufacturer);
            object.put("deviceType", deviceType);
            object.put("network", networkType);
            object.put("packageName", packageName);
            object.put("osVersion", osVersion);
            object.put("imei", imei);
            object.put("iccid", iccid);
            object.put("imsi", imsi);
            object.put("deviceLanguage", deviceLanguage);
            object.put("operator", operator);
            object.put("os", osName);
            object.put("mac", macAddress);
            object.put("udid", udid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 位置信息
     *
     * @return
     */
    public JSONObject toLocationJson() {
        // Both values are strings, empty when no fix was found, and never numbers.
        JSONObject object = new JSONObject();
        try {
            object.put("lon", longitude);//经度
            object.put("lat", latitude);//纬度
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    
    //--get
    public String getProductKey() {
    	return productKey;
    }

    public int getAdType() {
		return adType;
	}
    
    public void setAdType(int adType) {
		this.adType = adType;
	}
    
    /**
     * The SDK state is stored in the static DownloadNotification.sdkState, so this getter and
     * setter share it with that class.
     */
    public int getSdkState() {
		return DownloadNotification.sdkState;
	}
    
    public void setSdkState(int sdkstate) {
		DownloadNotification.sdkState = sdkstate;
	}

}
