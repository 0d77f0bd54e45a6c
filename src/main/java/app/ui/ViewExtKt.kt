/*
 * View extensions for video list items, exposed to Java under the ViewExtKt class name. The
 * functions that take nullable arguments return early on null and leave the view unchanged.
 */
@file:JvmName("ViewExtKt")

package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.quadelix.kpopyoutube.R
import model.Video
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

fun TextView.setViewsText(views: Long?) {
  if (views == null) return
  // The pattern is built from two string resources combined through ph_2_spaced. If formatting in
  // the default locale throws, it is retried with Locale.US.
  text =
      try {
        String.format(
            Locale.getDefault(),
            context.getString(
                R.string.ph_2_spaced, context.getString(R.string.views_number), context.getString(R.string.views)
            ),
            views
        )
      } catch (e: Exception) {
        String.format(
            Locale.US,
            context.getString(
                R.string.ph_2_spaced, context.getString(R.string.views_number), context.getString(R.string.views)
            ),
            views
        )
      }
}

fun ImageView.loadThumbnail(glide: RequestManager?, video: Video?) {
  if (glide == null) return
  if (video == null) return
  // Video type 0 loads one thumbnail image name for the id, and any other type loads a different
  // one.
  glide.load(
          if (video.type == 0)
              "https://i.ytimg.com/vi/" + video.id + "/maxresdefault.jpg"
          else "https://i.ytimg.com/vi/" + video.id + "/mqdefault.jpg"
      )
      .into(this)
}

fun ImageView.setVisibleIfRecent(publishedAt: Long?) {
  if (publishedAt == null) {
    return
  }
  val d = System.currentTimeMillis() - publishedAt
  // Days are truncated, so any age under 6 whole days is shown; for example, 5 days 23 hours
  // counts as 5. Because of abs, a timestamp 3 days in the future is also shown.
  visibility = if (abs(TimeUnit.DAYS.convert(d, TimeUnit.MILLISECONDS)) < 6) View.VISIBLE else View.GONE
}

/**
 * Landscape uses 4 or 3 columns and portrait uses 3 or 2; a tablet adds one. The cast throws if
 * the layout manager is not a GridLayoutManager.
 */
fun RecyclerView.setSpanCount(isLandscape: Boolean, isTablet: Boolean) {
  (layoutManager as GridLayoutManager).setSpanCount(
      if (isLandscape) {
        if (isTablet) {
          4
        } else {
          3
        }
      } else {
        if (isTablet) {
          3
        } else {
          2
        }
      }
  )
}
