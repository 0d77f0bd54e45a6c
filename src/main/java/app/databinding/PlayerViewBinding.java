/*
 * Exposes the player layout's YouTubePlayerView as a final, non-null field set once through the
 * constructor; no bindable variables are declared.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.youtube.player.YouTubePlayerView;

public abstract class PlayerViewBinding extends ViewDataBinding {
  @NonNull
  public final YouTubePlayerView playerView;

  protected PlayerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YouTubePlayerView playerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playerView = playerView;
  }
}
