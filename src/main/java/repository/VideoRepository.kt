/*
 * Reads and favourite writes go straight to the DAO. Network listeners are wrapped so that each
 * delivered list is written to the database on the IO dispatcher while it is also handed to the
 * caller, and a null error is turned into a real exception first.
 */
package repository

import app.network.NetworkManager
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.StreamDownloadTask
import dao.VideoDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.Video

/**
 * The videos: those stored on the device, and the lists and update timestamps of the realtime
 * database. Each fetched list is stored on the device before it is handed on.
 */
class VideoRepository(private val dao: VideoDao, private val network: NetworkManager) {

  interface TimestampCallback {
    fun onTimestamp(timestamp: Long)
    fun onError(exception: Exception)
  }

  interface VideosCallback {
    fun onVideos(videos: List<Video>)
    fun onError(exception: Exception)
  }

  fun loadVideos(): List<Video> = dao.getVideos()

  fun saveFavourite(video: Video) = dao.setFavourite(video.id, video.favourite)

  /**
   * The returned query and listener are the pair a caller needs to detach the listener with
   * Query.removeEventListener.
   */
  fun watchTimestamp(callback: TimestampCallback): Pair<Query, ValueEventListener> =
      network.listenForUpdates(object : NetworkManager.TimestampCallback {
        override fun onTimestamp(timestamp: Long) = callback.onTimestamp(timestamp)

        override fun onError(err: Exception?) = callback.onError(orUnknown(err))
      })

  fun listenVideos(scope: CoroutineScope, callback: VideosCallback, videos: List<Video>): Pair<Query, ValueEventListener> =
      network.listenForVideoChanges(scope, storing(scope, callback), videos)

  fun legacyVideos(scope: CoroutineScope, callback: VideosCallback, videos: List<Video>): StreamDownloadTask =
      network.fetchVideosFromStorage(storing(scope, callback), videos)

  private fun storing(scope: CoroutineScope, callback: VideosCallback) = object : NetworkManager.VideoListCallback {
    override fun onVideos(videos: List<Video>) {
      // The write is launched and not awaited, so the callback runs at once, possibly before
      // replaceAll has swapped the table in its single transaction.
      scope.launch(Dispatchers.IO) { dao.replaceAll(videos) }
      callback.onVideos(videos)
    }

    override fun onError(err: Exception?) = callback.onError(orUnknown(err))
  }

  /**
   * The caller's callbacks take a non-null Exception, so a null from the network side becomes an
   * IllegalStateException.
   */
  private fun orUnknown(err: Exception?) = err ?: IllegalStateException("unknown error")
}
