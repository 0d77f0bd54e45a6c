/*
 * Reads a list of video ids and a start index from the launching intent, sets the orientation from
 * a stored setting, then starts the player view. Once the player is ready it loads the video at
 * that index and listens for state changes, and each video's end moves the index on, replays or
 * stops, as the playback setting says. The pause and resume callbacks report the foreground state
 * to App, and onDestroy releases the player.
 */
package com.quadelix.kpopyoutube.ui.player

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import app.databinding.PlayerViewBinding
import app.prefs.Preferences
import app.ui.ToastHelper
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.quadelix.kpopyoutube.R
import com.quadelix.kpopyoutube.app.App

/**
 * Plays the videos whose ids MainActivity passes, from the start position; what follows a video's
 * end, the orientation and the navigation bar follow the settings.
 */
class PlayerViewActivity : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener,
    YouTubePlayer.PlayerStateChangeListener {
  private lateinit var binding: PlayerViewBinding
  private var videos: List<String> = emptyList()
  private var position = 0
  private var player: YouTubePlayer? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A missing extra gives an empty list, and then no video is ever loaded, because every load
    // here is guarded by an index check.
    videos = intent.getStringArrayListExtra(VIDEO_LIST) ?: emptyList()
    position = intent.getIntExtra(START_POSITION, 0)

    // Setting 0 applies the user's rotation choice, 1 follows the sensor in every direction, and
    // any other value, such as 2, keeps landscape either way up.
    requestedOrientation = when (Preferences.playerOrientation) {
      0 -> ActivityInfo.SCREEN_ORIENTATION_USER
      1 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
      else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    binding = DataBindingUtil.setContentView(this, R.layout.activity_player)
    binding.playerView.initialize(DEVELOPER_KEY, this)
  }

  override fun onResume() {
    super.onResume()
    App.setForeground(true)

    // This runs on every resume, so the bars are hidden again each time the activity returns;
    // IMMERSIVE_STICKY lets an edge swipe show them only briefly.
    if (Preferences.isHideNavigationBar) {
      window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
          View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
  }

  override fun onPause() {
    App.setForeground(false)
    super.onPause()
  }

  override fun onDestroy() {
    player?.release()
    super.onDestroy()
  }

  override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
    this.player = player
    player.setPlayerStateChangeListener(this)
    // A restored player resumes its own video, so only a fresh one loads; the range check skips an
    // empty list or a start index such as 3 in a 3-item list.
    if (!wasRestored && position in videos.indices) {
      player.loadVideo(videos[position])
    }
  }

  override fun onInitializationFailure(provider: YouTubePlayer.Provider, result: YouTubeInitializationResult) {
    ToastHelper.showLongToast(R.string.play_service_error)
    finish()
  }

  /**
   * 0 plays the next video of the list, 1 the same one again; 2 stops.
   */
  override fun onVideoEnded() {
    when (Preferences.playerPlayback) {
      // With 3 videos, ending index 1 loads index 2, and ending index 2 loads nothing.
      0 -> if (position + 1 < videos.size) player?.loadVideo(videos[++position])
      1 -> player?.loadVideo(videos[position])
    }
  }

  override fun onLoading() {}

  override fun onLoaded(videoId: String) {}

  override fun onAdStarted() {}

  override fun onVideoStarted() {}

  override fun onError(reason: YouTubePlayer.ErrorReason) {}

  companion object {
    private const val VIDEO_LIST = "com.example.kpopyoutube.videoList"
    private const val START_POSITION = "com.example.kpopyoutube.startPosition"

    /** The YouTube Data API key of this app: none is set in this build. */
    private const val DEVELOPER_KEY = ""
  }
}
