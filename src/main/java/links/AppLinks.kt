/*
 * Builds and starts the intents that leave the app: the YouTube app or site, a share chooser, the
 * store listing and the privacy page.
 */
package links

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.ui.YouTubeLauncher
import com.quadelix.kpopyoutube.R

/**
 * The links that leave the app: a video in the YouTube app, sharing, rating and the privacy page.
 */
object AppLinks {
  private const val STORE_WEB_PAGE = "https://play.google.com/store/apps/details?id="

  fun openYouTubeVideo(context: Context, id: String) {
    // With no YouTube app this returns at once. The web fallback below is reached only when the
    // app is present but nothing handles the vnd.youtube link.
    if (!YouTubeLauncher.isYouTubeInstalled(context)) return
    try {
      context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$id")))
    } catch (e: ActivityNotFoundException) {
      context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$id")))
    }
  }

  fun share(activity: Activity) {
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, STORE_WEB_PAGE + activity.packageName))
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)))
  }

  /**
   * Opens the app's page in the store app, else on the web.
   */
  fun rate(activity: Activity) {
    try {
      activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
    } catch (e: ActivityNotFoundException) {
      activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_PAGE + activity.packageName)))
    }
  }

  fun privacy(activity: Activity) {
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_url))))
  }
}
