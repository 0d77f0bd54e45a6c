package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's interstitial: with no ad server a load reports no fill, unless a test
 * has called setTestFill(true); a ready ad that is shown is displayed, then closed at once, unless
 * a test has called setTestDisplayFails(true).
 */
public class MaxInterstitialAd {
  private static boolean testFill;
  private static boolean testDisplayFails;

  private final String adUnitId;
  private MaxAdListener listener;
  private boolean ready;

  public MaxInterstitialAd(String adUnitId, Activity activity) {
    this.adUnitId = adUnitId;
  }

  /**
   * For tests only: whether the following loads get an ad.
   */
  public static void setTestFill(boolean fill) {
    testFill = fill;
  }

  /**
   * For tests only: whether the following shows fail to display.
   */
  public static void setTestDisplayFails(boolean fails) {
    testDisplayFails = fails;
  }

  public void setListener(MaxAdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(() -> {
      ready = testFill;
      if (listener == null) {
        return;
      }
      if (ready) {
        listener.onAdLoaded(new MaxAd() {});
      } else {
        listener.onAdLoadFailed(adUnitId, new MaxError());
      }
    });
  }

  public boolean isReady() {
    return ready;
  }

  public void showAd() {
    if (!ready || listener == null) {
      return;
    }
    ready = false;
    MaxAd ad = new MaxAd() {};
    if (testDisplayFails) {
      listener.onAdDisplayFailed(ad, new MaxError());
      return;
    }
    listener.onAdDisplayed(ad);
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) {
        listener.onAdHidden(ad);
      }
    });
  }

  public void destroy() {
    ready = false;
    listener = null;
  }
}
