package com.unity3d.scar.adapter.common;

import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;

/**
 * Ad error in the "GMA" domain.
 */
public class GMAAdsError extends WebViewAdsError {
  /**
   * Creates a new instance of {@link GMAAdsError} with the given {@link GMAEvent} and params.
   *
   * @param error  - {@link GMAEvent} object describing the error.
   * @param params - Parameters to be formatted as needed.
   */
  public GMAAdsError(GMAEvent error, Object... params) {
    // No message is given, so the parent receives null for it.
    super(error, null, params);
  }

  /**
   * Creates a new instance of {@link GMAAdsError} with the given {@link GMAEvent}, message and
   * params.
   *
   * @param error   - {@link GMAEvent} object describing the error.
   * @param message - The error message.
   * @param params  - Parameters to be formatted as needed.
   */
  public GMAAdsError(GMAEvent error, String message, Object... params) {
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
   * {@link GMAAdsError} representing a missing QueryInfo metadata error.
   *
   * @param placementId - The associated ad metadata.
   */

  public static GMAAdsError QueryNotFoundError(ScarAdMetadata placementId) {
    // This delegates to InternalLoadError, so a missing-metadata error carries the
    // INTERNAL_LOAD_ERROR code.
    return InternalLoadError(placementId, String.format("Missing queryInfoMetadata for ad %s",
                                                        placementId.getPlacementId()));
  }


  /**
   * {@link GMAAdsError} representing a load error for the passed {@link ScarAdMetadata}.
   *
   * @param placementId - The associated ad metadata.
   * @param message     - The error message.
   */

  public static GMAAdsError InternalLoadError(ScarAdMetadata placementId, String message) {
    // The message is passed both as the message and as the last format parameter, after
    // placementId.getPlacementId() and placementId.getQueryId().
    return new GMAAdsError(GMAEvent.INTERNAL_LOAD_ERROR,
                           message,
                           placementId.getPlacementId(),
                           placementId.getQueryId(),
                           message);
  }


  /**
   * {@link GMAAdsError} representing a not loaded show error for the passed {@link ScarAdMetadata}.
   *
   * @param placementId - The associated ad metadata.
   */
  public static GMAAdsError AdNotLoadedError(ScarAdMetadata placementId) {
    // This delegates to InternalShowError, so it carries INTERNAL_SHOW_ERROR.
    return InternalShowError(placementId,
                             String.format("Cannot show ad that is not loaded for placement %s",
                                           placementId.getPlacementId()));
  }


  /**
   * {@link GMAAdsError} representing a show error for the passed {@link ScarAdMetadata}.
   *
   * @param placementId - The associated ad metadata.
   * @param message     - The error message.
   */
  public static GMAAdsError InternalShowError(ScarAdMetadata placementId, String message) {
    return new GMAAdsError(GMAEvent.INTERNAL_SHOW_ERROR,
                           message,
                           placementId.getPlacementId(),
                           placementId.getQueryId(),
                           message);
  }


  /**
   * {@link GMAAdsError} representing a signals error.
   *
   * @param message - The error message.
   */
  public static GMAAdsError InternalSignalsError(String message) {
    // The only format parameter is the message; no placement values are attached.
    return new GMAAdsError(GMAEvent.INTERNAL_SIGNALS_ERROR, message, message);
  }

  /**
   * {@link GMAAdsError} representing a no ad error for the passed placementId.
   *
   * @param placementId The associated Placement ID.
   * @param adUnitId    The associated Ad Unit ID.
   * @param message     The error message.
   * @return {@link GMAAdsError} representing a no ad error for the passed placementId.
   */

  public static GMAAdsError NoAdsError(String placementId, String adUnitId, String message) {
    // The parameters are given in the order placement id, ad unit id, then message.
    return new GMAAdsError(GMAEvent.NO_AD_ERROR, message, placementId, adUnitId, message);
  }
}
