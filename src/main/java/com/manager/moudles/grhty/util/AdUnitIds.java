/*
 * Holds ad unit IDs as mutable public static strings, which the loaders read each time they build
 * a request, so assigning a new value changes every later load.
 */
package com.manager.moudles.grhty.util;

public class AdUnitIds {
    public static String spareUnitIdA = "";
    public static String spareUnitIdB = "";
    public static String spareUnitIdC = "";
    public static String spareUnitIdD = "";
    public static String spareUnitIdE = "";

    public static String nativeUnitId1 = "YOUR_NATIVE_AD_UNIT_ID_1";
    public static String interstitialUnitId1 = "YOUR_INTERSTITIAL_AD_UNIT_ID_1";
    /**
     * AdManager.loadPrimaryBanner returns without loading when this is empty, and bannerUnitId2
     * plays the same part for loadSecondaryBanner.
     */
    public static String bannerUnitId1 = "YOUR_BANNER_AD_UNIT_ID_1";

    public static String nativeUnitId2 = "YOUR_NATIVE_AD_UNIT_ID_2";
    public static String interstitialUnitId2 = "YOUR_INTERSTITIAL_AD_UNIT_ID_2";
    public static String bannerUnitId2 = "YOUR_BANNER_AD_UNIT_ID_2";

    public static String spareUnitIdF = "";
    public static String spareUnitIdG = "";
    public static String spareUnitIdH = "";
    public static String spareUnitIdI = "";
    public static String spareUnitIdJ = "";
    public static String spareUnitIdK = "";
}
