/*
 * Holds ad network unit IDs, a privacy policy address, the app package and one toggle flag as
 * mutable static fields read across the ads package.
 */
package cms.love.lockscreen.ads;

public class Classic_Media_const {
    public static String START_APP_ID = "";
    public static String FB_BANNER_AD_PUB_ID = "";
    public static String FB_INTRESTITIAL_AD_PUB_ID_1 = "";
    public static String FB_INTRESTITIAL_AD_PUB_ID_2 = "";
    public static String FB_NATIVE_PUB_ID_1 = "";
    public static String FB_NATIVE_PUB_ID_2 = "";
    public static String REWARD_VIDEO = "";
    public static String AD_MOB_BANNER_AD_PUB_ID = "";
    public static String AD_MOB_INTRESTITIAL_AD_PUB_ID_1 = "";
    public static String AD_MOB_INTRESTITIAL_AD_PUB_ID_2 = "";
    public static String AD_MOB_NATIVE_PUB_ID_1 = "";
    public static String AD_MOB_NATIVE_PUB_ID_2 = "";
    public static String PRIVACY_POLICY = "http://privacy.example/2018/03/privacy-policy.html";

    /**
     * Starts true; AdActivityLast.getAdDataExit rewrites it from the server response, and
     * AdActivityLast.onCreate reads it to decide whether to load AdMob and Facebook ads.
     */
    public static boolean isActive_adMob = true;
    public static String APP_PACKAGE = "cms.love.lockscreen";
}
