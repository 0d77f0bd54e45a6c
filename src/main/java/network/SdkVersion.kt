package network

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.quadelix.kpopyoutube.app.App

object SdkVersion {
  /**
   * True when the device's SDK level is [version] or higher.
   */
  fun isAtLeast(version: Int): Boolean = Build.VERSION.SDK_INT >= version

  fun isNetworkAvailable(): Boolean {
    val manager = App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return manager?.activeNetworkInfo?.isConnected == true
  }

  /**
   * An ad can be shown from SDK level [version] on, and only with a network to load it over.
   */
  fun canShow(version: Int): Boolean = isAtLeast(version) && isNetworkAvailable()
}
