package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the YouTube Android Player API's view (a renderer: it plays nothing). Initializing
 * succeeds on the main thread; the player keeps the videos it was asked for, in order
 * (getLoadedVideos), and reports a video's end when a run calls endVideo.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
  private final List<String> loadedVideos = new ArrayList<>();
  private YouTubePlayer.PlayerStateChangeListener listener;

  public YouTubePlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void initialize(String developerKey, YouTubePlayer.OnInitializedListener initializedListener) {
    new Handler(Looper.getMainLooper()).post(() ->
        initializedListener.onInitializationSuccess(this, new Player(), false));
  }

  public List<String> getLoadedVideos() {
    return loadedVideos;
  }

  public void endVideo() {
    if (listener != null) {
      listener.onVideoEnded();
    }
  }

  private class Player implements YouTubePlayer {
    @Override
    public void loadVideo(String id) {
      loadedVideos.add(id);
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
