package com.unity3d.scar.adapter.common;

/**
 * Stand-in for the ad SDK's interstitial load listener (the adapter base only passes it on).
 */
public interface IScarInterstitialAdListenerWrapper {
}
