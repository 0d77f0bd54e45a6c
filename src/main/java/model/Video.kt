package model

import java.util.Calendar

/**
 * A music video: id is its YouTube id, date its publish time and duration its length, both in
 * milliseconds; type picks the thumbnail size and favourite is the user's mark.
 */
data class Video(
    val id: String,
    val title: String,
    val date: Long,
    val viewCount: Long,
    val duration: Long,
    val type: Int,
    val favourite: Boolean
) {
  /**
   * The calendar year of date.
   */
  val year: Int
    get() = Calendar.getInstance().apply { timeInMillis = date }.get(Calendar.YEAR)
}
