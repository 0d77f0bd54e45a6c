package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player.
 */
public interface YouTubePlayer {
  void loadVideo(String videoId);

  void setPlayerStateChangeListener(PlayerStateChangeListener listener);

  void release();

  interface Provider {
  }

  interface OnInitializedListener {
    void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

    void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
  }

  interface PlayerStateChangeListener {
    void onLoading();

    void onLoaded(String videoId);

    void onAdStarted();

    void onVideoStarted();

    void onVideoEnded();

    void onError(ErrorReason reason);
  }

  /**
   * This stub has only two reasons, while the real API's ErrorReason has many more.
   */
  enum ErrorReason {
    NOT_PLAYABLE,
    UNKNOWN
  }
}
