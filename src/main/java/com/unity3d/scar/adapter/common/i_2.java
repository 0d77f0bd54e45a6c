package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base Scar adapter that keeps the loaded ads by placement.
 *
 */

public abstract class i_2 implements e_2 {

  protected w6.b_2 a;
  /**
   * This map is a ConcurrentHashMap keyed by placement id, so a null placementId in d throws
   * instead of reporting an error.
   */
  protected Map<String, v6.a_2> b = new ConcurrentHashMap<>();
  protected v6.a_2 c;
  protected d_2 d;

  public i_2(d_2 callback) {
    this.d = callback;
  }

  @Override
  public void a(Context context, String[] placementIds,
                String[] otherPlacementIds, w6.a_2 listener) {
    // Field a is never assigned in this class; it must be set before initialization is called.
    a.a(context, placementIds, otherPlacementIds, listener);
  }

  @Override
  public void d(final Activity activity, String adUnitId, String placementId) {
    final v6.a_2 ad = b.get(placementId);
    if (ad == null) {
      b_2 error = b_2.f(placementId,
                        adUnitId,
                        String.format("Could not find ad for placement '%s'.",
                                      placementId));
      d.handleError(error);
    } else {
      c = ad;
      j_2.a(new Runnable() {
        @Override
        public void run() {
          // The ad found above is shown, even if a later call to d replaces field c first.
          ad.a(activity);
        }
      });
    }
  }
}
