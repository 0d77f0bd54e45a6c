package com.unity3d.scar.adapter.common;

/**
 * Stand-in for the ad SDK's rewarded load listener (the adapter base only passes it on).
 */
public interface IScarRewardedAdListenerWrapper {
}
