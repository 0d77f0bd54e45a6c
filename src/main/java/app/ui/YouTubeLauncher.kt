/*
 * Checks that Google Play services and a YouTube or store app are available, and points the user
 * to the YouTube listing when they are not. isYouTubeInstalled shows the dialog itself when none
 * of the three packages can be launched. The dialog's positive button calls openPlayStore, which
 * tries the store scheme first, then the web page, and finally shows a toast.
 */
package app.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.GoogleApiAvailability
import com.quadelix.kpopyoutube.R

object YouTubeLauncher {
  private fun openPlayStore(context: Context, di: DialogInterface, i: Int) {
    try {
      context.startActivity(
          Intent(
              Intent.ACTION_VIEW,
              Uri.parse("market://details?id=com.google.android.youtube")
          )
      )
    } catch (ignored: ActivityNotFoundException) {
      // No app handles the market scheme, so the same listing is opened through a browser instead.
      try {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.youtube")
            )
        )
      } catch (ignored1: ActivityNotFoundException) {
        // This is reached only when neither intent finds an activity.
        ToastHelper.showShortToast(R.string.no_browser)
      }
    }
  }

  fun checkPlayServices(activity: Activity): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity)
    // A resolvable error shows Google's own fix dialog, and a null dialog shows nothing. Any other
    // error shows a toast. In both cases the method returns false.
    if (resultCode != com.google.android.gms.common.ConnectionResult.SUCCESS) {
      if (googleApiAvailability.isUserResolvableError(resultCode)) {
        googleApiAvailability.getErrorDialog(activity, resultCode, 1)
            ?.show()
      } else {
        ToastHelper.showLongToast(R.string.play_service_error)
      }
      return false
    }

    return true
  }

  /**
   * Firebase Messaging runs on Google Play services, so this is the same check.
   */
  fun checkMessagingServices(activity: Activity): Boolean = checkPlayServices(activity)

  fun isYouTubeInstalled(context: Context): Boolean {
    // Any one of the three packages being launchable counts as installed, so a device with only a
    // store app returns true.
    return if (context.packageManager.getLaunchIntentForPackage("com.google.android.youtube") == null &&
        context.packageManager.getLaunchIntentForPackage("com.google.market") == null &&
        context.packageManager.getLaunchIntentForPackage("com.android.vending") == null) {
      showYouTubeDialog(context)
      false
    } else {
      true
    }
  }

  fun showYouTubeDialog(context: Context, update: Boolean = false) {
    AlertDialog.Builder(context)
        .apply {
          setTitle(if (update) R.string.youtube_app_need_update else R.string.youtube_app_not_found)
          setMessage(R.string.get_youtube_from_play)
          setIcon(R.drawable.ic_yt_icon)
          setPositiveButton(if (update) R.string.update else R.string.download) { di: DialogInterface, i: Int ->
            openPlayStore(context, di, i)
          }
          setNegativeButton(R.string.cancel, null)
          create()
          show()
        }
  }
}
