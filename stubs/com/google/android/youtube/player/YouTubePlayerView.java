package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube Android Player API's view (a renderer: it plays nothing). Initializing
 * succeeds on the main thread; the player keeps the video it was asked for (getVideoId) and
 * reports a video's end when a run calls endVideo.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
  private String videoId;
  private YouTubePlayer.PlayerStateChangeListener listener;

  public YouTubePlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void initialize(String developerKey, YouTubePlayer.OnInitializedListener initializedListener) {
    new Handler(Looper.getMainLooper()).post(() ->
        initializedListener.onInitializationSuccess(this, new Player(), false));
  }

  public String getVideoId() {
    return videoId;
  }

  public void endVideo() {
    if (listener != null) {
      listener.onVideoEnded();
    }
  }

  private class Player implements YouTubePlayer {
    @Override
    public void loadVideo(String id) {
      videoId = id;
      if (listener != null) {
        listener.onLoading();
        listener.onLoaded(id);
        listener.onVideoStarted();
      }
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener stateListener) {
      listener = stateListener;
    }

    @Override
    public void release() {
      listener = null;
    }
  }
}
