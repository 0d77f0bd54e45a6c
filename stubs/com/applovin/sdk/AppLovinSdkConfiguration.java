package com.applovin.sdk;

import java.util.Locale;

/**
 * Stand-in for the AppLovin SDK's configuration: no consent dialog applies here.
 */
public class AppLovinSdkConfiguration {
  public enum ConsentDialogState {
    UNKNOWN,
    APPLIES,
    DOES_NOT_APPLY
  }

  public ConsentDialogState getConsentDialogState() {
    return ConsentDialogState.DOES_NOT_APPLY;
  }

  public String getCountryCode() {
    return Locale.getDefault().getCountry();
  }
}
