/*
 * Holds the video catalogue for a list screen and publishes it, filtered and sorted, as a Resource
 * through LiveData. On creation it loads cached videos on the IO dispatcher, stores them, then
 * watches a server timestamp; a changed timestamp triggers a fetch, by listener or by download
 * task depending on SdkVersion, whose results replace allVideos and are published again.
 * Preferences.listId chooses the filter and, with isSortByMostPopular, the sort order. Search,
 * year switches, reorders and favourite toggles each rebuild the result from the stored videos.
 */
package app.ui.list

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import data.Resource
import repository.VideoRepository
import model.Video
import app.prefs.Preferences
import network.SdkVersion
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.StreamDownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

class MainViewModel(private val gateway: VideoRepository) : ViewModel() {

	/**
	 * The query is kept with its listener so that onCleared, and fetchVideosSince for the video
	 * listener, can detach exactly that listener.
	 */
	private var videoListener: Pair<Query, ValueEventListener>? = null
	private var timestampListener: Pair<Query, ValueEventListener>? = null
	/**
	 * Before a new search, list switch or reorder is launched, the previous job of that kind is
	 * cancelled, so only the latest one writes the result.
	 */
	private var searchJob: Job? = null
	private var listJob: Job? = null
	private var orderJob: Job? = null
	/**
	 * The list itself is the lock object for storeVideos, updateFavourite and videosSnapshot.
	 */
	private val allVideos = ArrayList<Video>()
	private var legacyVideoTask: StreamDownloadTask? = null
	var orderChanged = false
	var loading = false

	class PublishDateComparator : Comparator<Video> {
		/**
		 * The arguments are swapped so the newest comes first; ViewCountComparator does the same so
		 * the most viewed comes first.
		 */
		override fun compare(lhs: Video, rhs: Video) = compareValues(rhs.date, lhs.date)
	}

	class ViewCountComparator : Comparator<Video> {
		override fun compare(lhs: Video, rhs: Video) = compareValues(rhs.viewCount, lhs.viewCount)
	}

	/**
	 * Starts as loading, so observers show a loading state before the cache has been read.
	 */
	private val resultState = MutableLiveData<Resource<List<Video>>>(Resource.loading())
	val result: LiveData<Resource<List<Video>>> = resultState

	/// Years

	private val mutableYears = MutableLiveData<List<Int>>()
	val years: LiveData<List<Int>> = mutableYears

	init {
		viewModelScope.launch(Dispatchers.IO) {
			val videos = gateway.loadVideos()
			// An empty cache publishes nothing, and the loading state stays until startListening
			// or a fetch delivers.
			if (!videos.isNullOrEmpty())
				storeVideos(videos, false)
			startListening()
		}
	}

	private fun updateYears() {
		// Example: videos from 2011, 2015, 2015 and 2020 give [2015, 2020], because duplicates are
		// removed, the years are sorted, and years before 2012 are dropped.
		val years = synchronized(allVideos) { allVideos.distinctBy { it.year } }.map { it.year }.sorted().filter { it >= 2012 }
		// Ids 0 and 1 are the view-count and favourites lists, so they are kept. A stored year
		// that no longer has videos falls back to the latest year; with no year the id is kept.
		if (years.contains(Preferences.listId) || Preferences.listId == 0 || Preferences.listId == 1)
			Unit
		else
			years.lastOrNull()?.let { Preferences.listId = it }
		mutableYears.postValue(years)
	}

	// Sorting

	private fun sortVideos(videos: List<Video>): List<Video> {
		// List id 0 is always ordered by view count, whatever the sort preference.
		val comparator = if (Preferences.listId == 0 || Preferences.isSortByMostPopular)
			ViewCountComparator()
		else
			PublishDateComparator()
		return videos.sortedWith(comparator)
	}

	fun setOrder() {
		orderJob?.cancel()
		orderJob = viewModelScope.launch {
			resultState.value?.data?.let {
				loading = true
				resultState.value = Resource.success(sortVideos(it))
			}
		}
	}

	// Filtering

	private fun applyFilter(videos: List<Video>) = when (val id = Preferences.listId) {
		// Example: a video with 30,000,000 views is kept and one with 24,999,999 is dropped.
		0 -> videos.filter { it.viewCount >= 25_000_000 }
		1 -> videos.filter { it.favourite }
		else -> when {
			// Ids from 2013 up keep only that year. Ids of 2012 or lower keep that year and every
			// earlier one, so 2012 also gathers a 2009 video.
			id >= 2013 -> videos.filter { it.year == id }
			id > 2012 -> videos
			else -> videos.filter { it.year <= id }
		}
	}

	private fun filterAndSort(videos: List<Video>) = sortVideos(applyFilter(videos))

	// Favourites

	fun updateFavourite(video: Video) {
		viewModelScope.launch(Dispatchers.IO) {
			synchronized(allVideos) {
				// The list is rebuilt with the matching video replaced by a copy whose favourite
				// flag is flipped, and that copy is saved through the gateway while the lock is
				// held. If no id matches, the list is unchanged but is still published again.
				val result = allVideos.map { item ->
					if (item.id == video.id) {
						val updated = Video(item.id, item.title, item.date, item.viewCount, item.duration, item.type, !item.favourite)
						gateway.saveFavourite(updated)
						updated
					} else item
				}
				allVideos.clear()
				allVideos.addAll(result)
				resultState.postValue(Resource.success(filterAndSort(result)))
			}
		}
	}

	// Lifecycle

	override fun onCleared() {
		super.onCleared()
		timestampListener?.let { it.first.removeEventListener(it.second) }
		videoListener?.let { it.first.removeEventListener(it.second) }
		legacyVideoTask?.cancel()
	}

	// Store / publish

	private fun storeVideos(videos: List<Video>, async: Boolean) {
		synchronized(allVideos) {
			allVideos.clear()
			allVideos.addAll(videos)
		}
		if (async)
			// The async path is used by repository callbacks, and it publishes from a coroutine in
			// viewModelScope instead of on the caller's thread.
			viewModelScope.launch {
				publishResult(videos)
			}
		else
			publishResult(videos)
	}

	private fun publishResult(videos: List<Video>) {
		updateYears()
		resultState.postValue(Resource.success(filterAndSort(videos)))
	}

	// Firebase

	fun startListening() {
		if (allVideos.isEmpty())
			// The loading state keeps any data already shown, so the list does not go blank.
			resultState.postValue(Resource.loading(resultState.value?.data))
		timestampListener = gateway.watchTimestamp(object : VideoRepository.TimestampCallback {
			override fun onError(exception: Exception) {
				if (allVideos.isEmpty())
					resultState.value = Resource.error(null, exception)
				exception.printStackTrace()
				Log.e("ViewModel", exception.message ?: exception.toString())
			}

			override fun onTimestamp(timestamp: Long) {
				// lastUpdateTimestamp is set when videos arrive (fetchVideosSince), so they are fetched
				// again only when it changes or nothing is cached.
				if (timestamp != Preferences.lastUpdateTimestamp || allVideos.isEmpty())
					fetchVideosSince(timestamp)
			}
		})
	}

	fun hasNoVideos() = allVideos.isEmpty()

	// A copy taken under the lock that storeVideos and updateFavourite hold.
	private fun videosSnapshot() = synchronized(allVideos) { allVideos.toList() }

	// Search

	fun search(filter: String) {
		searchJob?.cancel()
		searchJob = viewModelScope.launch {
			// Tokens are matched as given against the lower-cased title, and each one must appear
			// in it. Empty tokens, which come from repeated spaces, match every title.
			val tokens = filter.split(" ")
			val filtered = videosSnapshot().filter { video ->
				val title = video.title.lowercase(Locale.ENGLISH)
				tokens.all { title.contains(it) }
			}
			Log.i("search", "$filter ${filtered.size} ${allVideos.size}")
			resultState.value = Resource.success(sortVideos(filtered))
		}
	}

	// List

	// Switches to the year of a random video, but not earlier than 2012
	fun selectYear(year: Int): Boolean {
		// At least one video must be stored, because random() throws on an empty list. Example: a
		// 2009 video is raised to 2012.
		val randomYear = synchronized(allVideos) { allVideos.random() }.year.let {
			if (it > 2012) it else 2012
		}
		val same = randomYear == year
		if (!same)
			orderChanged = true
		setSelectedYear(randomYear)
		// Returns true when the drawn year equals the year passed in. orderChanged is set only
		// when they differ.
		return same
	}

	fun setSelectedYear(id: Int) {
		// Choosing the current id again is a no-op and publishes nothing.
		if (id != Preferences.listId) {
			Preferences.listId = id
			listJob?.cancel()
			listJob = viewModelScope.launch {
				loading = true
				val filtered = videosSnapshot()
				resultState.value = Resource.success(filterAndSort(filtered))
			}
		}
	}

	fun restoreVideos() {
		viewModelScope.launch {
			resultState.value = Resource.success(filterAndSort(videosSnapshot()))
		}
	}

	private fun fetchVideosSince(timestamp: Long) {
		val callback = object : VideoRepository.VideosCallback {
			override fun onError(exception: Exception) {
				if (allVideos.isEmpty()) {
					resultState.value = Resource.error(null, exception)
				}
				exception.printStackTrace()
				Log.e("ViewModel", exception.message ?: exception.toString())
			}

			override fun onVideos(videos: List<Video>) {
				// The timestamp is saved only after videos arrive, so a failed fetch is tried
				// again on the next timestamp.
				Preferences.lastUpdateTimestamp = timestamp
				storeVideos(videos, true)
			}
		}
		if (SdkVersion.isAtLeast(12)) {
			// A listener from an earlier timestamp is detached, so only one keeps delivering.
			videoListener?.let { it.first.removeEventListener(it.second) }
			videoListener = gateway.listenVideos(viewModelScope, callback, allVideos)
		} else {
			// Below SdkVersion 12, videos come from a download task, which onCleared cancels,
			// instead of from a live listener.
			legacyVideoTask = gateway.legacyVideos(viewModelScope, callback, allVideos)
		}
	}
}
