package com.google.ads.mediation.admob;

/**
 * Stand-in for the Mobile Ads SDK's AdMob adapter (not served here): only the key under which an
 * AdRequest keeps its extras.
 */
public final class AdMobAdapter {
}
