/*
 * Builds fifteen fixed configuration strings from byte arrays at class load and exposes them
 * through static getters. There are no setters, so each getter returns the same value on every
 * call. Five fields are reachable under two names: for example, getKeyFirst and
 * getInterstitialOrder both return keyFirst. This means the generic and named getters cannot drift
 * apart.
 */
package com.manager.moudles.grhty.util;

public class LookupKeys {
    /**
     * new String(byte[]) decodes with the platform default charset, and that happens once, when
     * the class is initialised.
     */
    private static String keyFirst = new String(new byte[]{50, 44, 49, 44, 51});
    private static String keySecond = new String(new byte[]{49, 44, 50, 44, 51});
    private static String keyThird = new String(new byte[]{53});
    private static String keyFourth = new String(new byte[]{49});
    private static String keyFifth = new String(new byte[]{48});
    private static String keySixth = new String(new byte[]{49});
    private static String keySeventh = new String(new byte[]{50, 44, 51});
    private static String keyEighth = new String(new byte[]{49});
    private static String keyNinth = new String(new byte[]{49});
    private static String keyTenth = new String(new byte[]{53});
    private static String keyEleventh = new String(new byte[]{48});
    private static String keyTwelfth = new String(new byte[]{49, 48, 48});
    private static String keyThirteenth = new String(new byte[]{49, 48, 48});
    /**
     * Built from the same byte arrays as keyFirst and keySecond but held in separate fields, so
     * changing one pair's bytes leaves the other pair as it was.
     */
    private static String keyFourteenth = new String(new byte[]{50, 44, 49, 44, 51});
    private static String keyFifteenth = new String(new byte[]{49, 44, 50, 44, 51});

    public static String getKeyTwelfth() {
        return keyTwelfth;
    }

    public static String getKeyThird() {
        return keyThird;
    }

    public static String getKeyEleventh() {
        return keyEleventh;
    }

    public static String getKeyFirst() {
        return keyFirst;
    }

    public static String getKeySecond() {
        return keySecond;
    }

    public static String getKeyEighth() {
        return keyEighth;
    }

    public static String getKeyTenth() {
        return keyTenth;
    }
    public static String getKeyNinth() {
        return keyNinth;
    }

    public static String getKeySeventh() {
        return keySeventh;
    }

    /**
     * Same field as getKeyFirst, so changing keyFirst changes both results.
     */
    public static String getInterstitialOrder() {
        return keyFirst;
    }

    public static String getNativeOrder() {
        return keySecond;
    }

    /**
     * Returns keyThird, shared with getKeyThird.
     */
    public static String getInterstitialInterval() {
        return keyThird;
    }

    /**
     * keyFourth, keyFifth and keySixth are reached only through these three named getters.
     */
    public static String getFacebookAdSwitch() {
        return keyFourth;
    }

    public static String getReopenResultSwitch() {
        return keyFifth;
    }

    public static String getDefaultAdSwitch() {
        return keySixth;
    }

    /**
     * Shares keyNinth with getKeyNinth.
     */
    public static String getAdmobInterstitialSwitch() {
        return keyNinth;
    }

    /**
     * Shares keyEleventh with getKeyEleventh.
     */
    public static String getFbInterstitialSwitch() {
        return keyEleventh;
    }

    /**
     * Returns keyFourteenth, which has no generic getter of its own.
     */
    public static String getAdOrder() {
        return keyFourteenth;
    }

    public static String getSecondaryNativeOrder() {
        return keyFifteenth;
    }
}
