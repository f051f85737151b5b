/*
 * Plain mutable holder for the ad and prompt settings that dia_congo fills from shared preferences
 * in onCreate; it holds no behavior.
 */
package com.prinerex.Macro.Wallpaper.bestmacrowallpapers;

public class AdConfig {
    public String adType;
    public String adKey;
    public long percentDevice;
    public long maxInADAllowed;
    public long inADInterval;
    public long maxInADAllowed2;
    public long applyForceAfter;
    public String rateOrAd;
    public String otherAppControl;
    public String publisherName;

}
