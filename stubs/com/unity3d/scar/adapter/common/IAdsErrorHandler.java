package com.unity3d.scar.adapter.common;

/**
 * Stand-in for the ad SDK's error handler.
 */
public interface IAdsErrorHandler {
  void handleError(WebViewAdsError error);
}
