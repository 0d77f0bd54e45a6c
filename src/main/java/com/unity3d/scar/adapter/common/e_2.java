package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

/**
 * Generic API of the Scar adapters.
 *
 */

public interface e_2 {
  /**
   * Passes the given ids and listener on for initialization.
   *
   * @param context           - the context
   * @param placementIds      - first list of ids
   * @param otherPlacementIds - second list of ids
   * @param listener          - the listener to notify
   */
  void a(Context context,
         String[] placementIds,
         String[] otherPlacementIds,
         w6.a_2 listener);


  /**
   * Shows the ad for the passed placement id.
   *
   * @param activity    - the activity used to display it
   * @param adUnitId    - the ad unit associated with the ad
   * @param placementId - the id of the placement to show
   */
  void d(Activity activity, String adUnitId, String placementId);

  /**
   * Loads an ad with the given {@link Context} and {@link v6.c_2}.
   *
   * @param context             - the context
   * @param queryInfoMetadata   - metadata of the ad
   * @param unityAdLoadListener - to issue the load callbacks if needed
   */
  void c(Context context,
         v6.c_2 queryInfoMetadata,
         f_2 unityAdLoadListener);

  /**
   * Loads an ad with the given {@link Context} and {@link v6.c_2}.
   *
   * @param context             - the context
   * @param queryInfoMetadata   - metadata of the ad
   * @param unityAdLoadListener - to issue the load callbacks if needed
   */
  void b(Context context,
         v6.c_2 queryInfoMetadata,
         g_2 unityAdLoadListener);
}
