/*
 * Covers how a tapped video plays. It goes through the YouTube app when that app is installed and
 * chosen, and through a dialog pointing to its store page when it is not. With Play Services
 * missing, the in-app player does not start at all. PlayerViewActivity is started directly with a
 * list of ids and a start position, and the player view's loadedVideos shows what each endVideo
 * leads to under the three playback settings. The drawer's Share, Rate and Privacy entries are
 * checked through the intents they start.
 */
package com.quadelix.kpopyoutube

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.prefs.Preferences
import com.google.android.youtube.player.YouTubePlayerView
import com.quadelix.kpopyoutube.app.App
import com.quadelix.kpopyoutube.ui.player.PlayerViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlayerTest : AppTest() {
  @Test
  fun tapOpensTheVideoInTheYouTubeAppWhenItIsThere() {
    installYouTube()
    Preferences.player = 0
    val main = launch().get()
    list(main).getChildAt(1).performClick()
    val intent = shadowOf(main).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    // The second grid child opens the adapter's second video, so the tapped position maps straight
    // to the video id.
    assertEquals("vnd.youtube:" + videos(main)[1].id, intent.dataString)
  }

  @Test
  fun withoutYouTubeTheDialogOffersTheStore() {
    Preferences.player = 0
    val main = launch().get()
    // Without installYouTube, player 0 finds no YouTube app, and the dialog's positive button
    // leads to its store page.
    list(main).getChildAt(0).performClick()
    settle()
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    assertTrue(dialog.isShowing)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    settle()
    assertEquals("market://details?id=com.google.android.youtube", shadowOf(main).nextStartedActivity.dataString)
  }

  @Test
  fun withoutPlayServicesTheAppPlayerDoesNotStart() {
    // With the player setting left as it is, the in-app player needs Play Services, so no activity
    // starts and a dialog shows instead.
    val main = launch().get()
    list(main).getChildAt(0).performClick()
    settle()
    assertNull(shadowOf(main).nextStartedActivity)
    assertTrue(ShadowDialog.getLatestDialog().isShowing)
  }

  /**
   * Ids a, b and c, with position as the first to play; the extra names must match the ones
   * PlayerViewActivity reads.
   */
  private fun play(position: Int): Pair<PlayerViewActivity, YouTubePlayerView> {
    val intent = Intent(RuntimeEnvironment.getApplication(), PlayerViewActivity::class.java)
        .putStringArrayListExtra("com.example.kpopyoutube.videoList", arrayListOf("a", "b", "c"))
        .putExtra("com.example.kpopyoutube.startPosition", position)
    val player = Robolectric.buildActivity(PlayerViewActivity::class.java, intent).setup().get()
    settle()
    return player to player.findViewById(R.id.player_view)
  }

  @Test
  fun playerFollowsThePlaybackSetting() {
    val (activity, next) = play(1)
    assertTrue(App.isForeground())
    // With default playback, starting at b, the first end loads c and the second loads nothing, so
    // playback stops at the list's end instead of wrapping.
    next.endVideo()
    next.endVideo()
    assertEquals(listOf("b", "c"), next.loadedVideos)
    // By default the player orientation follows the sensor and the navigation bar is hidden.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.requestedOrientation)
    assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)

    // Playback 1 reloads the same video at its end, orientation 2 locks to landscape with the
    // sensor, and the navigation bar stays shown.
    Preferences.playerPlayback = 1
    Preferences.playerOrientation = 2
    Preferences.isHideNavigationBar = false
    val (repeating, repeat) = play(0)
    repeat.endVideo()
    assertEquals(listOf("a", "a"), repeat.loadedVideos)
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, repeating.requestedOrientation)
    assertEquals(0, repeating.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

    // Playback 2 stops after the first video.
    Preferences.playerPlayback = 2
    val (_, stop) = play(0)
    stop.endVideo()
    assertEquals(listOf("a"), stop.loadedVideos)
  }

  @Test
  fun playerIsTheForegroundOnlyWhileInFront() {
    // Built without an intent, so without a video list; the foreground flag follows resume and
    // pause alone.
    val controller = Robolectric.buildActivity(PlayerViewActivity::class.java).setup()
    assertTrue(App.isForeground())
    controller.pause()
    assertFalse(App.isForeground())
  }

  @Test
  fun drawerSharesRatesAndShowsPrivacy() {
    val main = launch().get()
    // Share starts a chooser around a text intent ending in the app's store details; Rate opens
    // the store page directly; Privacy opens the privacy_url string.
    drawer(main, "Share")
    val chooser = shadowOf(main).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.quadelix.kpopyoutube"))

    drawer(main, "Rate")
    assertEquals("market://details?id=com.quadelix.kpopyoutube", shadowOf(main).nextStartedActivity.dataString)

    drawer(main, "Privacy")
    assertEquals(main.getString(R.string.privacy_url), shadowOf(main).nextStartedActivity.dataString)
  }
}
