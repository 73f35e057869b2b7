/*
 * Holds app IDs and keys as mutable static strings. CustomUnityPlayerActivity reads BuglyId for
 * crash reporting, and TpAppId and TpSpId for TradPlus setup and the splash ad.
 */
package com.unity3d.player;

public class SDKID {
    public static String DBTId = "YOUR_DBT_ID"; //XDBT
    public static String BuglyId = "YOUR_BUGLY_APP_ID"; //Bugly
    public static String TpAppId = "YOUR_TRADPLUS_APP_ID"; //TP App ID
    public static String TpSpId = "YOUR_TRADPLUS_SPLASH_ID"; //TP SplashID
    public static String TpRewardVideoId = "YOUR_TRADPLUS_REWARD_VIDEO_ID"; //TP RewardVideoID
    public static String TpInsertId = "YOUR_TRADPLUS_INTERSTITIAL_ID"; //TP InsertID
    public static String TpBannerId = "";
    public static String AfAppId = "";
    public static String AfDevKey = "YOUR_APPSFLYER_DEV_KEY";
}
