package com.unity3d.scar.adapter.common.scarads;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's loaded ad: show(activity) shows it.
 */
public interface IScarAd {
  void show(Activity activity);
}
