/*
 * Turns incoming FCM data messages into a new-video notification that opens SplashActivity in a
 * fresh task. Nothing is shown unless the app is in the background and the payload holds exactly a
 * title and a subtitle entry. The current hour and a user preference choose between a sound
 * channel and a muted one. Preferences.isUpdateOnMessage is set just before the notification is
 * posted.
 */
package com.quadelix.kpopyoutube.services

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.quadelix.kpopyoutube.R
import com.quadelix.kpopyoutube.app.App
import com.quadelix.kpopyoutube.ui.SplashActivity
import app.prefs.Preferences
import java.util.Calendar

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class MessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // show notification only if the app is neither in foreground nor visible
        if (!App.isForeground() && !App.isVisible) {
            val data = remoteMessage.data
            // expecting exactly 2 data points
            if (data.size == 2) {
                val title = data["title"]
                val message = data["subtitle"]
                if (title == null || message == null) return
                //only notification sound within certain hours (7am-11pm)
                val sound =
                    Calendar.getInstance()[Calendar.HOUR_OF_DAY] in 7..22 && Preferences.isNotificationSound
                // Sound and muted use separate channel IDs because Android does not let an app
                // change a channel's importance after the channel is created.
                val channelId = if (sound) "kpoptube2019" else "kpoptube2019mute"

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // build channel
                    val channel = NotificationChannel(
                        channelId, "K-POP Tube",
                        if (sound) NotificationManager.IMPORTANCE_DEFAULT else NotificationManager.IMPORTANCE_LOW
                    )
                    channel.description = "Notify of new music videos"
                    val notificationManager =
                        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.createNotificationChannel(channel)
                }

                val intent = Intent(this, SplashActivity::class.java)
                // NEW_TASK is required to start an activity from a service context. CLEAR_TASK
                // removes the app's existing task, so the splash screen starts alone.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                // pendingintent generic flags
                var intentFlag = PendingIntent.FLAG_UPDATE_CURRENT
                // pendingintent mutability - version protection
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) intentFlag =
                    intentFlag or PendingIntent.FLAG_IMMUTABLE

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                // message instead of creating a new one each time.
                val pendingIntent =
                    PendingIntent.getActivity(this, 0, intent, intentFlag)

                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                // Before Lollipop the launcher mipmap is used instead of the notification
                // drawable.
                val normalIcon =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) R.drawable.ic_notify_icon else R.mipmap.ic_launcher
                // The title is the ph_2_spaced format string, filled with the payload title and
                // the new_video_msg string.
                notificationBuilder.setSmallIcon(normalIcon)
                    .setContentTitle(
                        App.appContext.getString(
                            R.string.ph_2_spaced,
                            title,
                            App.appContext.getString(R.string.new_video_msg)
                        )
                    ).setContentText(message)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(pendingIntent)
                    .setPriority(if (sound) NotificationCompat.PRIORITY_DEFAULT else NotificationCompat.PRIORITY_LOW)
                    .setCategory(NotificationCompat.CATEGORY_PROMO).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setDefaults(if (sound) NotificationCompat.DEFAULT_SOUND else NotificationCompat.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                Preferences.isUpdateOnMessage = true
                // The fixed id 0 makes each new message replace the previous notification instead
                // of stacking.
                NotificationManagerCompat.from(this).notify(0, notificationBuilder.build())
            }
        }
    }
}
