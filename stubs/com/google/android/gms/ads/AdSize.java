package com.google.android.gms.ads;

/**
 * Stand-in (see MobileAds): a banner size; the plugin places the banner itself.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
