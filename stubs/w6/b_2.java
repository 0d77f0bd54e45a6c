package w6;

import android.content.Context;

/**
 * Stand-in for the ad SDK's signals collector.
 */
public interface b_2 {
  void a(Context context, String[] placementIds, String[] otherPlacementIds, a_2 listener);
}
