package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.common.signals.ISignalCollectionListener;

/**
 * Generic API of the Scar adapters.
 *
 */

public interface IScarAdapter {
  /**
   * Passes the given ids and listener on for initialization.
   *
   * @param context           - the context
   * @param placementIds      - first list of ids
   * @param otherPlacementIds - second list of ids
   * @param listener          - the listener to notify
   */
  void getSCARSignals(Context context,
                      String[] placementIds,
                      String[] otherPlacementIds,
                      ISignalCollectionListener listener);


  /**
   * Shows the ad for the passed placement id.
   *
   * @param activity    - the activity used to display it
   * @param adUnitId    - the ad unit associated with the ad
   * @param placementId - the id of the placement to show
   */
  void show(Activity activity, String adUnitId, String placementId);

  /**
   * Loads an ad with the given {@link Context} and {@link ScarAdMetadata}.
   *
   * @param context             - the context
   * @param queryInfoMetadata   - metadata of the ad
   * @param unityAdLoadListener - to issue the load callbacks if needed
   */
  void loadInterstitialAd(Context context,
                          ScarAdMetadata queryInfoMetadata,
                          IScarInterstitialAdListenerWrapper unityAdLoadListener);

  /**
   * Loads an ad with the given {@link Context} and {@link ScarAdMetadata}.
   *
   * @param context             - the context
   * @param queryInfoMetadata   - metadata of the ad
   * @param unityAdLoadListener - to issue the load callbacks if needed
   */
  void loadRewardedAd(Context context,
                      ScarAdMetadata queryInfoMetadata,
                      IScarRewardedAdListenerWrapper unityAdLoadListener);
}
