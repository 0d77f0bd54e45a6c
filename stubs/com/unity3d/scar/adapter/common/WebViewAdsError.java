package com.unity3d.scar.adapter.common;

/**
 * Stand-in for the ad SDK's error base: a code, a message and the values it was raised with, in
 * a domain that each kind of error names.
 */
public abstract class WebViewAdsError {
  private final GMAEvent code;
  private final String message;
  private final Object[] params;

  public WebViewAdsError(GMAEvent code, String message, Object... params) {
    this.code = code;
    this.message = message;
    this.params = params;
  }

  public GMAEvent getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public Object[] getParams() {
    return params;
  }

  public abstract String getDomain();
}
