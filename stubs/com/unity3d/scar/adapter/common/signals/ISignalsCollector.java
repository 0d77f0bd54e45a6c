package com.unity3d.scar.adapter.common.signals;

import android.content.Context;

/**
 * Stand-in for the ad SDK's signals collector.
 */
public interface ISignalsCollector {
  void getSCARSignals(Context context, String[] placementIds, String[] otherPlacementIds,
                      ISignalCollectionListener listener);
}
