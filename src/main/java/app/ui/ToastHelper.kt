/*
 * Shows one toast at a time. Each request is posted to the main handler, where it cancels the
 * previous toast and keeps the new one in a field, so callers on any thread end up showing it on
 * the main thread.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import com.quadelix.kpopyoutube.app.App

object ToastHelper {
  private var toast: Toast? = null

  private fun showToast(context: Context, msg: String, duration: Int) {
    toast?.cancel()
    toast = Toast.makeText(context, msg, duration).also { it.show() }
  }

  private fun postLongToast(msg: String) {
    showToast(App.appContext, msg, Toast.LENGTH_LONG)
  }

  private fun postShortToast(msg: String) {
    showToast(App.appContext, msg, Toast.LENGTH_SHORT)
  }

  fun showLongToast(id: Int) {
    showLongToast(App.appContext.getString(id))
  }

  fun showLongToast(msg: String) {
    App.mainHandler.post { postLongToast(msg) }
  }

  fun showShortToast(id: Int) {
    showShortToast(App.appContext.getString(id))
  }

  fun showShortToast(msg: String) {
    App.mainHandler.post { postShortToast(msg) }
  }
}
