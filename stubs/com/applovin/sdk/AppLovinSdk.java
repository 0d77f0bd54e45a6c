package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxMediatedNetworkInfo;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): initializing completes on the
 * main thread with no consent dialog, the device's country and no mediated network.
 */
public class AppLovinSdk {
  private static AppLovinSdk instance;

  private boolean initialized;
  private String mediationProvider;

  public static synchronized AppLovinSdk getInstance(Context context) {
    if (instance == null) {
      instance = new AppLovinSdk();
    }
    return instance;
  }

  public boolean isInitialized() {
    return initialized;
  }

  public String getMediationProvider() {
    return mediationProvider;
  }

  public void setMediationProvider(String mediationProvider) {
    this.mediationProvider = mediationProvider;
  }

  public void initializeSdk(SdkInitializationListener listener) {
    new Handler(Looper.getMainLooper()).post(() -> {
      initialized = true;
      listener.onSdkInitialized(new AppLovinSdkConfiguration());
    });
  }

  public List<MaxMediatedNetworkInfo> getAvailableMediatedNetworks() {
    return Collections.emptyList();
  }

  public interface SdkInitializationListener {
    void onSdkInitialized(AppLovinSdkConfiguration configuration);
  }
}
