package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import com.unity3d.scar.adapter.common.scarads.IScarAd;
import com.unity3d.scar.adapter.common.signals.ISignalCollectionListener;
import com.unity3d.scar.adapter.common.signals.ISignalsCollector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base Scar adapter that keeps the loaded ads by placement.
 *
 */

public abstract class ScarAdapterBase implements IScarAdapter {

  protected ISignalsCollector _signalCollector;
  /**
   * This map is a ConcurrentHashMap keyed by placement id, so a null placementId in show throws
   * instead of reporting an error.
   */
  protected Map<String, IScarAd> _loadedAds = new ConcurrentHashMap<>();
  protected IScarAd _currentAdReference;
  protected IAdsErrorHandler _adsErrorHandler;

  public ScarAdapterBase(IAdsErrorHandler callback) {
    this._adsErrorHandler = callback;
  }

  @Override
  public void getSCARSignals(Context context, String[] placementIds,
                             String[] otherPlacementIds, ISignalCollectionListener listener) {
    // _signalCollector is never assigned in this class; it must be set before initialization is
    // called.
    _signalCollector.getSCARSignals(context, placementIds, otherPlacementIds, listener);
  }

  @Override
  public void show(final Activity activity, String adUnitId, String placementId) {
    final IScarAd ad = _loadedAds.get(placementId);
    if (ad == null) {
      GMAAdsError error = GMAAdsError.NoAdsError(placementId,
                                                 adUnitId,
                                                 String.format("Could not find ad for placement '%s'.",
                                                               placementId));
      _adsErrorHandler.handleError(error);
    } else {
      _currentAdReference = ad;
      Utils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The ad found above is shown, even if a later call to show replaces _currentAdReference
          // first.
          ad.show(activity);
        }
      });
    }
  }
}
