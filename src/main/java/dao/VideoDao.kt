package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import model.Video

/**
 * The videos stored on the device, in table z (columns c0..c6 hold the positions of the
 * database's keys "0".."5" and the favourite mark).
 */
@Dao
interface VideoDao {
  @Query("SELECT * FROM z")
  fun getVideos(): List<Video>

  @Query("UPDATE z SET c6 = :favourite WHERE c2 = :id")
  fun setFavourite(id: String, favourite: Boolean)

  @Query("DELETE FROM z")
  fun deleteAll()

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(videos: List<Video>)

  /**
   * Replaces the stored list with [videos] in one transaction.
   */
  @Transaction
  fun replaceAll(videos: List<Video>) {
    deleteAll()
    insertAll(videos)
  }
}
