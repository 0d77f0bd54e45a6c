package com.unity3d.scar.adapter.common;

/**
 * Ad error in the "GMA" domain.
 */
public class b_2 extends k_2 {
  /**
   * Creates a new instance of {@link b_2} with the given {@link c_2} and params.
   *
   * @param error  - {@link c_2} object describing the error.
   * @param params - Parameters to be formatted as needed.
   */
  public b_2(c_2 error, Object... params) {
    // No message is given, so the parent receives null for it.
    super(error, null, params);
  }

  /**
   * Creates a new instance of {@link b_2} with the given {@link c_2}, message and params.
   *
   * @param error   - {@link c_2} object describing the error.
   * @param message - The error message.
   * @param params  - Parameters to be formatted as needed.
   */
  public b_2(c_2 error, String message, Object... params) {
    super(error, message, params);
  }

  /**
   * Returns the error domain.
   *
   * @return the error domain.
   */

  @Override
  public String getDomain() {
    // Every error of this class reports the fixed domain "GMA".
    return "GMA";
  }


  /**
   * {@link b_2} representing a missing QueryInfo metadata error.
   *
   * @param placementId - The associated ad metadata.
   */

  public static b_2 a(v6.c_2 placementId) {
    // This delegates to b, so a missing-metadata error carries the INTERNAL_LOAD_ERROR code.
    return b(placementId, String.format("Missing queryInfoMetadata for ad %s",
                                        placementId.c()));
  }


  /**
   * {@link b_2} representing a load error for the passed {@link v6.c_2}.
   *
   * @param placementId - The associated ad metadata.
   * @param message     - The error message.
   */

  public static b_2 b(v6.c_2 placementId, String message) {
    // The message is passed both as the message and as the last format parameter, after
    // placementId.c() and placementId.d().
    return new b_2(c_2.INTERNAL_LOAD_ERROR,
                   message,
                   placementId.c(),
                   placementId.d(),
                   message);
  }


  /**
   * {@link b_2} representing a not loaded show error for the passed {@link v6.c_2}.
   *
   * @param placementId - The associated ad metadata.
   */
  public static b_2 c(v6.c_2 placementId) {
    // This delegates to d, so it carries INTERNAL_SHOW_ERROR.
    return d(placementId,
             String.format("Cannot show ad that is not loaded for placement %s",
                           placementId.c()));
  }


  /**
   * {@link b_2} representing a show error for the passed {@link v6.c_2}.
   *
   * @param placementId - The associated ad metadata.
   * @param message     - The error message.
   */
  public static b_2 d(v6.c_2 placementId, String message) {
    return new b_2(c_2.INTERNAL_SHOW_ERROR,
                   message,
                   placementId.c(),
                   placementId.d(),
                   message);
  }


  /**
   * {@link b_2} representing a signals error.
   *
   * @param message - The error message.
   */
  public static b_2 e(String message) {
    // The only format parameter is the message; no placement values are attached.
    return new b_2(c_2.INTERNAL_SIGNALS_ERROR, message, message);
  }

  /**
   * {@link b_2} representing a no ad error for the passed placementId.
   *
   * @param placementId The associated Placement ID.
   * @param adUnitId    The associated Ad Unit ID.
   * @param message     The error message.
   * @return {@link b_2} representing a no ad error for the passed placementId.
   */

  public static b_2 f(String placementId, String adUnitId, String message) {
    // The parameters are given in the order placement id, ad unit id, then message.
    return new b_2(c_2.NO_AD_ERROR, message, placementId, adUnitId, message);
  }
}
