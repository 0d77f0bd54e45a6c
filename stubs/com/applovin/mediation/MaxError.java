package com.applovin.mediation;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AppLovin MAX's error, with its waterfall: here always the no-fill error, since no ad
 * server answers.
 */
public class MaxError {
  public static final int NO_FILL = 204;

  private final MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo();

  public int getCode() {
    return NO_FILL;
  }

  public String getMessage() {
    return "No fill";
  }

  public MaxAdWaterfallInfo getWaterfall() {
    return waterfall;
  }

  @Override
  public String toString() {
    return "MaxError{code=" + getCode() + ", message=" + getMessage() + "}";
  }

  public static class MaxAdWaterfallInfo {
    public String getName() {
      return "Default Waterfall";
    }

    public String getTestName() {
      return "Control";
    }

    /**
     * This list is empty here, while the AppLovin SDK lists each network tried in the waterfall.
     */
    public List<MaxNetworkResponseInfo> getNetworkResponses() {
      return Collections.emptyList();
    }
  }

  public interface MaxNetworkResponseInfo {
    MaxError getError();
  }
}
