package com.unity3d.scar.adapter.common;

/**
 * Stand-in for the ad SDK's error handler.
 */
public interface d_2 {
  void handleError(k_2 error);
}
