/*
 * Turns times into display strings and adjusts views for the UI. formatDuration clears and refills
 * one shared StringBuilder through a single Formatter, so each result lives in that shared buffer
 * until toString copies it out.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children
import com.quadelix.kpopyoutube.app.App
import java.text.DateFormat
import java.util.Date
import java.util.Formatter
import java.util.Locale

object DisplayHelper {
  /**
   * A date-only format in the default locale, created once when the object is initialized.
   */
  private val dateFormat: DateFormat = DateFormat.getDateInstance()

  private val stringBuilder = StringBuilder()

  /**
   * The locale is read once at initialization, so later locale changes don't reach this formatter.
   */
  @SuppressLint("ConstantLocale")
  private val formatter = Formatter(stringBuilder, Locale.getDefault())

  @JvmStatic
  fun formatDuration(videoDurationMs: Long): String {
    // Adding 500 rounds to the nearest second, so 1499 ms gives 1 s. For example, 3725000 ms gives
    // 3725 s, which is shown as 1:02:05.
    val totalSeconds = (videoDurationMs + 500) / 1000
    val seconds = totalSeconds % 60
    val minutes = totalSeconds / 60 % 60
    val hours = totalSeconds / 3600
    // Clearing the shared buffer is required, because without it each result would also contain
    // the text of every earlier call.
    stringBuilder.setLength(0)
    return if (hours > 0) {
      formatter.format("%d:%02d:%02d", hours, minutes, seconds)
          .toString()
    } else {
      formatter.format("%02d:%02d", minutes, seconds)
          .toString()
    }
  }

  @JvmStatic
  fun formatDate(unixTimestamp: Long): String {
    return dateFormat.format(Date(unixTimestamp))
  }

  private fun enableMarquee(textView: TextView) {
    textView.ellipsize = TextUtils.TruncateAt.MARQUEE
    textView.isSelected = true
    // A limit of -1 repeats the marquee indefinitely. The text scrolls only while the view is
    // selected, which is why isSelected is set above.
    textView.marqueeRepeatLimit = -1
  }

  fun drawableToBitmap(drawableResId: Int): Bitmap? {
    // Returns null when AppCompatResources.getDrawable gives no drawable.
    val drawable = AppCompatResources.getDrawable(App.appContext, drawableResId) ?: return null
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      DrawableCompat.wrap(drawable)
          .mutate()
    }
    // The bitmap takes the drawable's intrinsic size, and the drawable is then drawn to fill it.
    val bitmap =
        Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)

    return bitmap
  }

  fun hideKeyboard(activity: Activity) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
    // With nothing focused, a new unattached View is used, and its window token is null.
    val view = activity.currentFocus ?: View(activity)
    imm.hideSoftInputFromWindow(view.windowToken, 0)
  }

  fun enableMarqueeForToolbar(toolbar: Toolbar) {
    // Every TextView among the toolbar's children gets the marquee.
    for (view in toolbar.children) {
      if (view is TextView) {
        enableMarquee(view)
      }
    }
  }
}
