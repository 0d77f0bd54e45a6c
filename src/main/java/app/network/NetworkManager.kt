/*
 * Loads lists of Video records from Firebase, either by listening to Realtime Database nodes or by
 * downloading a zipped JSON file from Storage. Both paths read six fields per record in the same
 * order (date, timebase, id, cid, url, length) and set the last Video argument from isCached
 * against the caller's current list. Results and failures reach the caller only through the two
 * callback interfaces at the end of the class.
 */
package app.network

import android.util.JsonReader
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StreamDownloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.Video
import java.io.IOException
import java.io.InputStreamReader
import java.util.zip.ZipInputStream

class NetworkManager {

    // listenForUpdates and listenForVideoChanges return the database query and its event listener
    fun listenForUpdates(callback: TimestampCallback): Pair<Query, ValueEventListener> {
        // Listens to the whole "u" node, so onDataChange fires once with the current value and
        // again on every change.
        val db = FirebaseDatabase.getInstance().reference.child("u")

        val postListener = UpdateListener(callback)
        db.addValueEventListener(postListener)

        return Pair(db, postListener)
    }

    fun listenForVideoChanges(scope: CoroutineScope, callback: VideoListCallback, videos: List<Video>): Pair<Query, ValueEventListener> {
        // orderByKey makes the snapshot's children arrive sorted by key, so the list passed to
        // onVideos follows key order.
        val db = FirebaseDatabase.getInstance().reference.child("a").orderByKey()

        // The manager itself is passed so the listener can reuse isCached against the same videos
        // list.
        val postListener = VideoChildListener(callback, scope, this, videos)
        db.addValueEventListener(postListener)

        return Pair(db, postListener)
    }

    fun fetchVideosFromStorage(callback: VideoListCallback, videos: List<Video>): StreamDownloadTask {
        val filteredList = mutableListOf<Video>()

        val storageRef = FirebaseStorage.getInstance().reference
        val fileRef = storageRef.child("v")

        val task = fileRef.getStream { _, inputStream ->
            ZipInputStream(inputStream).use { zipStream ->
                zipStream.nextEntry // position the stream at the first entry

                // Only the first zip entry is parsed, decoded as UTF-8; later entries are never
                // read.
                InputStreamReader(zipStream, Charsets.UTF_8).use {
                    try {
                        parseVideosFromReader(it, filteredList, videos)
                    } catch (e: IOException) {
                        // A parse failure is only printed; records added before it stay in
                        // filteredList and are still delivered as a success.
                        e.printStackTrace()
                    }
                }
            }

            inputStream.close()
        }

        task.addOnSuccessListener {
            deliverVideos(filteredList, callback, it)
        }.addOnFailureListener {
            deliverError(callback, it)
        }.addOnCanceledListener {
            // A cancel is reported through onError, so the callback has no separate cancel path.
            deliverCanceled(callback)
        }

        return task
    }

    private fun isCached(videos: List<Video>, id: String): Boolean {
        // Example: for id "x", a list holding a Video "x" with favourite true gives true; no match
        // gives false.
        return videos.firstOrNull { it.id == id }?.favourite ?: false
    }

    @Throws(IOException::class)
    private fun parseVideo(reader: JsonReader, videos: List<Video>): Video {
        var id: String? = null
        var url: String? = null
        var date: Long? = null
        var length: Long? = null
        var timebase: Long? = null
        var cid: Int? = null

        // Each record is a JSON array whose positions decide the fields, e.g. [5, 30, "x", 2, "y",
        // 90] gives date 5, timebase 30, id "x", cid 2, url "y", length 90.
        reader.beginArray()

        var i = 0
        while (reader.hasNext()) {
            // A null or wrongly typed field, or one past the sixth, is skipped so that the reader
            // still reaches endArray; a skipped field is then missing below.
            try {
                when (i) {
                    0 -> date = reader.nextLong()
                    1 -> timebase = reader.nextLong()
                    2 -> id = reader.nextString()
                    3 -> cid = reader.nextInt()
                    4 -> url = reader.nextString()
                    5 -> length = reader.nextLong()
                    else -> reader.skipValue()
                }
            } catch (e: RuntimeException) {
                reader.skipValue()
            }
            i++
        }

        reader.endArray()

        // A field that was absent or skipped makes its !! throw, which parseVideoArray catches so
        // only this record is dropped.
        return Video(
            id!!,
            url!!,
            date!!,
            length!!,
            timebase!!,
            cid!!,
            isCached(videos, id)
        )
    }

    @Throws(IOException::class)
    private fun parseVideosFromReader(reader: InputStreamReader, filteredList: MutableList<Video>, videos: List<Video>) {
        JsonReader(reader).use {
            parseVideoArray(it, filteredList, videos)
        }
    }

    @Throws(IOException::class)
    private fun parseVideoArray(reader: JsonReader, filteredList: MutableList<Video>, videos: List<Video>) {
        reader.beginArray()

        while (reader.hasNext()) {
            try {
                // An exception from a record, such as a missing field at the !! checks, is printed
                // and that record is left out of filteredList.
                filteredList.add(parseVideo(reader, videos))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        reader.endArray()
    }

    private fun deliverVideos(videos: List<Video>, callback: VideoListCallback, task: StreamDownloadTask.TaskSnapshot?) {
        callback.onVideos(videos)
    }

    private fun deliverError(callback: VideoListCallback, error: Exception?) {
        callback.onError(error!!)
    }

    private fun deliverCanceled(callback: VideoListCallback) {
        callback.onError(IllegalStateException("storage fetch canceled"))
    }

    /**
     * Reports the "u" node's value as a Long timestamp; a missing node, with a null value,
     * produces no callback.
     */
    class UpdateListener(private val callback: TimestampCallback) : ValueEventListener {
        override fun onCancelled(dbError: DatabaseError) {
            callback.onError(dbError.toException())
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            val updatedTimestampNode = dataSnapshot.value
            if (updatedTimestampNode != null) {
                callback.onTimestamp(dataSnapshot.value as Long)
            }
        }
    }

    /**
     * Rebuilds the full video list from the "a" node on each change; children use the keys "0" to
     * "5" for the same fields as the array positions in parseVideo.
     */
    class VideoChildListener(private val callback: VideoListCallback, private val scope: CoroutineScope, private val manager: NetworkManager, private val videos: List<Video>) : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {
            callback.onError(error.toException())
        }

        override fun onDataChange(data: DataSnapshot) {
            // Mapping and delivery run in a coroutine on the given scope, so onVideos runs on that
            // scope's dispatcher.
            scope.launch {
                val videoList = data.children.map {
                    val id = it.child("2").value as String
                    Video(
                        id,
                        it.child("4").value as String,
                        it.child("0").value as Long,
                        it.child("5").value as Long,
                        it.child("1").value as Long,
                        (it.child("3").value as Long).toInt(),
                        /* cached = */ manager.isCached(videos, id)
                    )
                }
                callback.onVideos(videoList)
            }
        }
    }

    interface TimestampCallback {
        fun onTimestamp(timestamp: Long)
        fun onError(err: Exception?)
    }

    /**
     * onError receives storage failures, cancellations and database errors alike.
     */
    interface VideoListCallback {
        fun onVideos(videos: List<Video>)
        fun onError(err: Exception?)
    }
}
