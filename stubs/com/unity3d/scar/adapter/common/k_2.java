package com.unity3d.scar.adapter.common;

/**
 * Stand-in for the ad SDK's error base: a code, a message and the values it was raised with, in
 * a domain that each kind of error names.
 */
public abstract class k_2 {
  private final c_2 code;
  private final String message;
  private final Object[] params;

  public k_2(c_2 code, String message, Object... params) {
    this.code = code;
    this.message = message;
    this.params = params;
  }

  public c_2 getCode() {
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
