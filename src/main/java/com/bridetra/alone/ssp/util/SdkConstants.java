/*
 * Central SDK settings: version strings, cache lifetime, ad-exchange and logging endpoints, a
 * debug-log switch and tag, numeric event codes, and network timing and retry values. Most of
 * these are compile-time constants, while the URLs, log switch, tag and timing fields can be
 * changed at runtime.
 */
package com.bridetra.alone.ssp.util;

public class SdkConstants {

    // 模拟测试
    public static final boolean testMode = false;
    // sdk版本
    public static final String sdkVersion="1.1.1";
    public static final String appListKey = "applist";
    // 缓存过期时间
    public static final long cacheExpiryMs = 5 * 60 * 1000L;
    // adx部署
    private static final String adxBaseUrl = "http://api.adserver.example/adx";
    /**
     * This is a second base URL; initUrl and adUrl below are built from adxBaseUrl, not from this
     * one.
     */
    private static final String testAdxBaseUrl = "http://apitest.adserver.example/adx";
    /**
     * initUrl and adUrl are built once at class initialization by adding a path to the base, such
     * as "/init". Because they are not final, they can be reassigned later.
     */
    public static String initUrl = adxBaseUrl + "/init";
    public static String adUrl = adxBaseUrl + "/ad";

    // 日志
    public static String logUrl = "http://log.adserver.example/sdklog?pid=standalone_ad_sdk&token=YOUR_LOG_TOKEN";
    /**
     * Test counterpart of logUrl; logUrl itself is not final and can be swapped at runtime.
     */
    public static final String testLogUrl = "http://log.adserver.example/sdklogtest?pid=standalone_ad_sdk&token=YOUR_LOG_TOKEN";
    /**
     * Every Log.e call in DeviceInfo2 and ReportTask is guarded by this flag. It defaults to
     * false, so nothing is logged unless it is turned on.
     */
    public static boolean logEnabled = false;
    /**
     * Tag used by every guarded log call in these classes.
     */
    public static String logTag = "ssp_tag_debug";

    /**
     * Each event-code name contains its own value, so eventCode1009001 always equals 1009001; a
     * renumbered code needs both the name and the value changed. The codes are grouped by their
     * first four digits: 1009, 1064, 1062, 1020, 1040 and 1051.
     */
    public final static int eventCode1009001 = 1009001;
    public final static int eventCode1009002 = 1009002;
    public final static int eventCode1009011 = 1009011;
    public final static int eventCode1009012 = 1009012;
    public final static int eventCode1009013 = 1009013;

    /**
     * This group has 20 codes, more than the others, and includes 1064600 and 1064610, which no
     * other group has.
     */
    public final static int eventCode1064101 = 1064101;
    public final static int eventCode1064103 = 1064103;
    public final static int eventCode1064110 = 1064110;
    public final static int eventCode1064120 = 1064120;
    public final static int eventCode1064201 = 1064201;
    public final static int eventCode1064202 = 1064202;
    public final static int eventCode1064203 = 1064203;
    public final static int eventCode1064301 = 1064301;
    public final static int eventCode1064302 = 1064302;
    public final static int eventCode1064303 = 1064303;
    public final static int eventCode1064400 = 1064400;
    public final static int eventCode1064410 = 1064410;
    public final static int eventCode1064411 = 1064411;
    public final static int eventCode1064420 = 1064420;
    public final static int eventCode1064430 = 1064430;
    public final static int eventCode1064440 = 1064440;
    public final static int eventCode1064450 = 1064450;
    public final static int eventCode1064502 = 1064502;
    public final static int eventCode1064600 = 1064600;
    public final static int eventCode1064610 = 1064610;

    /**
     * This group has 501, 502 and 503 codes, where most other groups have only 502.
     */
    public final static int eventCode1062101 = 1062101;
    public final static int eventCode1062110 = 1062110;
    public final static int eventCode1062120 = 1062120;
    public final static int eventCode1062301 = 1062301;
    public final static int eventCode1062302 = 1062302;
    public final static int eventCode1062303 = 1062303;
    public final static int eventCode1062400 = 1062400;
    public final static int eventCode1062410 = 1062410;
    public final static int eventCode1062411 = 1062411;
    public final static int eventCode1062420 = 1062420;
    public final static int eventCode1062430 = 1062430;
    public final static int eventCode1062440 = 1062440;
    public final static int eventCode1062450 = 1062450;
    public final static int eventCode1062501 = 1062501;
    public final static int eventCode1062502 = 1062502;
    public final static int eventCode1062503 = 1062503;

    public final static int eventCode1020101 = 1020101;
    public final static int eventCode1020102 = 1020102;
    public final static int eventCode1020110 = 1020110;
    public final static int eventCode1020120 = 1020120;
    public final static int eventCode1020301 = 1020301;
    public final static int eventCode1020302 = 1020302;
    public final static int eventCode1020303 = 1020303;
    public final static int eventCode1020400 = 1020400;
    public final static int eventCode1020410 = 1020410;
    public final static int eventCode1020411 = 1020411;
    public final static int eventCode1020420 = 1020420;
    public final static int eventCode1020430 = 1020430;
    public final static int eventCode1020440 = 1020440;
    public final static int eventCode1020450 = 1020450;
    public final static int eventCode1020502 = 1020502;
   
   
    public final static int eventCode1040101 = 1040101;
    public final static int eventCode1040102 = 1040102;
    public final static int eventCode1040110 = 1040110;
    public final static int eventCode1040120 = 1040120;
    public final static int eventCode1040301 = 1040301;
    public final static int eventCode1040302 = 1040302;
    public final static int eventCode1040303 = 1040303;
    public final static int eventCode1040400 = 1040400;
    public final static int eventCode1040410 = 1040410;
    public final static int eventCode1040411 = 1040411;
    public final static int eventCode1040420 = 1040420;
    public final static int eventCode1040430 = 1040430;
    public final static int eventCode1040440 = 1040440;
    public final static int eventCode1040450 = 1040450;
    public final static int eventCode1040502 = 1040502;


    public final static int eventCode1051101 = 1051101;
    public final static int eventCode1051110 = 1051110;
    public final static int eventCode1051120 = 1051120;
    public final static int eventCode1051301 = 1051301;
    public final static int eventCode1051302 = 1051302;
    public final static int eventCode1051303 = 1051303;
    public final static int eventCode1051400 = 1051400;
    public final static int eventCode1051410 = 1051410;
    public final static int eventCode1051411 = 1051411;
    public final static int eventCode1051420 = 1051420;
    public final static int eventCode1051430 = 1051430;
    public final static int eventCode1051440 = 1051440;
    public final static int eventCode1051450 = 1051450;
    public final static int eventCode1051502 = 1051502;

    /**
     * 1000 * 15 = 15000. VideoPresenter passes this value to ImageLoader.loadBitmap as its timeout
     * argument.
     */
    public static int connectTimeout = 1000 * 15;// 连接超时时间
    public static int retryDelay = 1000;
    /**
     * 1000 * 2 = 2000, twice retryDelay.
     */
    public static int retryInterval = 1000 * 2;
    public static int readTimeout = 1000 * 15;
    /**
     * This is a mutable counter that starts at 0; maxRetries below is 2.
     */
    public static int retryCount = 0;
    public static int maxRetries = 2;
    /**
     * Maximum thread count, set to 2.
     */
    public static int maxThreads = 2;
    /**
     * Starts as null, so code that reads it must handle null.
     */
    public static String userAgent = null;
}
