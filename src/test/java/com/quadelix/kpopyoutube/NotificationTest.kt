/*
 * Delivers push messages straight to MessagingService and reads what the notification manager
 * received. A message with a title and subtitle that arrives while no screen is in front posts one
 * notification and sets Preferences.isUpdateOnMessage, which the list clears when it resumes.
 * Messages with an extra key or without a subtitle post nothing, and neither does one that arrives
 * while the list is in front. The last test checks that turning on video notifications needs a
 * network first, then only shows a dialog and leaves the setting off.
 */
package com.quadelix.kpopyoutube

import android.app.Notification
import android.app.NotificationManager
import android.net.ConnectivityManager
import app.prefs.Preferences
import com.google.firebase.messaging.RemoteMessage
import com.quadelix.kpopyoutube.services.MessagingService
import com.quadelix.kpopyoutube.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NotificationTest : AppTest() {
  private val app get() = RuntimeEnvironment.getApplication()

  private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

  /** Delivers a push message as the host does. */
  private fun deliver(vararg data: Pair<String, String>) {
    // A new service is created for each delivery, so no state held in the service carries over
    // between messages.
    val service = Robolectric.buildService(MessagingService::class.java).create().get()
    service.onMessageReceived(RemoteMessage.Builder("newVideos@fcm").setData(mapOf(*data)).build())
  }

  @Test
  fun messageWhileAwayIsNotifiedAndTheListListensAgain() {
    val controller = launch()
    // pause and stop take the list out of the front before the message arrives.
    controller.pause().stop()
    deliver("title" to "Aurora Nine", "subtitle" to "Firefly")

    val notification = notifications().single()
    assertEquals("Aurora Nine has a new music video", notification.extras.getCharSequence(Notification.EXTRA_TITLE))
    assertEquals("Firefly", notification.extras.getCharSequence(Notification.EXTRA_TEXT))
    val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
    // The channel depends on the hour: from 7 through 22 the sound channel is used, otherwise the
    // muted one; at 23:30 the hour is 23, so the muted channel is chosen.
    assertEquals(if (hour in 7..22) "kpoptube2019" else "kpoptube2019mute", notification.channelId)
    // Tapping the notification opens SplashActivity rather than the list directly.
    assertEquals(SplashActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    assertTrue(Preferences.isUpdateOnMessage)

    // Coming back to the front clears the flag.
    controller.restart().resume()
    assertFalse(Preferences.isUpdateOnMessage)
  }

  @Test
  fun withoutSoundTheMutedChannelIsUsed() {
    // With sound turned off the hour does not matter, so this holds at any time of day.
    Preferences.isNotificationSound = false
    deliver("title" to "t", "subtitle" to "s")
    assertEquals("kpoptube2019mute", notifications().single().channelId)
  }

  @Test
  fun nothingIsPostedWhileVisibleOrForAnotherMessage() {
    val controller = launch()
    // Delivered while the list is resumed, so it is dropped.
    deliver("title" to "t", "subtitle" to "s")
    controller.pause().stop()
    // A message with an extra key, and one without a subtitle, are both ignored even while the app
    // is away.
    deliver("title" to "t", "subtitle" to "s", "extra" to "x")
    deliver("title" to "t", "other" to "s")
    assertTrue(notifications().isEmpty())
    assertFalse(Preferences.isUpdateOnMessage)
  }

  @Test
  fun notificationToggleNeedsNetworkAndPlayServices() {
    val main = launch().get()
    val item = toolbar(main).menu.findItem(R.id.video_notifications)
    val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    // Kept so that the network can be restored after the null case.
    val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
    connectivity.setActiveNetworkInfo(null)
    option(main, R.id.video_notifications)
    assertEquals("No network connection", ShadowToast.getTextOfLatestToast())

    connectivity.setActiveNetworkInfo(network)
    option(main, R.id.video_notifications)
    // With a network, the toggle only opens a dialog; neither the menu check nor the preference
    // changes.
    assertTrue(ShadowDialog.getLatestDialog().isShowing)
    assertFalse(item.isChecked)
    assertFalse(Preferences.isVideoNotifications)
  }
}
