package com.unity3d.scar.adapter.common;

/**
 * Stand-in for the ad SDK's error codes that the adapter base's errors carry.
 */
public enum GMAEvent {
  INTERNAL_LOAD_ERROR,
  INTERNAL_SHOW_ERROR,
  INTERNAL_SIGNALS_ERROR,
  NO_AD_ERROR
}
