package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's mediated network description.
 */
public interface MaxMediatedNetworkInfo {
  String getName();
}
