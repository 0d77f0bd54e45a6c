/*
 * Checks how MainViewModel and VideoRepository get the list. They fetch it from the files that
 * firebase.stub.dir names and store it on the device. They read it back from there when the files
 * are gone or the timestamp under "u" is unchanged. Each test takes a fresh view model from Koin,
 * which builds a new one per request, and waits until its result holds the expected number of
 * videos. Below SDK 12 the zip rows are read instead, and a database file that fails to parse
 * leads to a toast and the error text.
 */
package com.quadelix.kpopyoutube

import android.os.Build
import android.view.View
import android.widget.TextView
import app.prefs.Preferences
import app.ui.list.MainViewModel
import data.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import repository.VideoRepository
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoListTest : AppTest() {
  /**
   * Null while the model has posted no result yet.
   */
  private fun titles(model: MainViewModel) = model.result.value?.data?.map { it.title }

  private fun newModel(size: Int): MainViewModel {
    val model = GlobalContext.get().get<MainViewModel>()
    // Waits up to about 3 s and returns the model even if the size never matches, so the caller's
    // asserts report the failure.
    settle { model.result.value?.data?.size == size }
    return model
  }

  @Test
  fun listIsStoredOnTheDeviceAndListedWithoutTheDatabase() {
    val main = launch().get()
    val repository = GlobalContext.get().get<VideoRepository>()
    // loadVideos runs off the main thread, and the wait polls until the device's copy holds all 15
    // videos of the default data.
    settle { background { repository.loadVideos() }.size == 15 }
    assertEquals(15, background { repository.loadVideos() }.size)

    // With the data folder pointing nowhere, a new model still succeeds with the same videos, so
    // it read them from the device's copy.
    System.setProperty("firebase.stub.dir", File(folder.root, "gone").path)
    val second = newModel(videos(main).size)
    assertEquals(Status.SUCCESS, second.result.value!!.status)
    assertEquals(videos(main), second.result.value!!.data)
  }

  @Test
  fun listIsFetchedOnlyWhenTheTimestampChanges() {
    val a = video("a", 2015, 10)
    val b = video("b", 2015, 20)
    useData(5, listOf(a, b))
    newModel(2)
    // A fetch stores the timestamp it saw.
    assertEquals(5L, Preferences.lastUpdateTimestamp)
    val repository = GlobalContext.get().get<VideoRepository>()
    settle { background { repository.loadVideos() }.size == 2 }

    useData(5, listOf(a, b, video("c", 2015, 30)))
    // With timestamp 5 unchanged, the model keeps the stored two, b with 20 views before a with
    // 10, and ignores c.
    val unchanged = newModel(2)
    settle()
    assertEquals(listOf(b.title, a.title), titles(unchanged))

    // A new timestamp triggers a fetch that brings in c.
    useData(6, listOf(a, b, video("c", 2015, 30)))
    assertEquals(3, newModel(3).result.value!!.data!!.size)

    // A fetch with no videos at all keeps the chosen year.
    useData(7, emptyList())
    // The empty fetch still replaces the stored list, so the model shows nothing.
    assertEquals(emptyList<String>(), titles(newModel(0)))
    assertEquals(2015, Preferences.listId)
  }

  @Test
  fun belowSdk12TheListComesFromTheZipSkippingBadEntries() {
    val sdk = Build.VERSION.SDK_INT
    // SDK_INT is a static final field, so ReflectionHelpers rewrites it, and the finally block
    // restores it for later tests.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 11)
    try {
      val dir = useData(7, listOf(video("a", 2015, 10), video("b", 2015, 20)), badZipEntry = true)
      // database.json keeps only the timestamp, so the videos can come only from the zip. The
      // two-value row and the row with a null are skipped, while a's row, which has a seventh
      // value, is still read.
      File(dir, "database.json").writeText("{\"u\": 7}")
      assertEquals(listOf("Title of b", "Title of a"), titles(newModel(2)))
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
  }

  @Test
  fun databaseErrorWithNothingHeldIsToastedAndShown() {
    val dir = useData(1, emptyList())
    File(dir, "database.json").writeText("{ not json")
    // launch waits for any toast rather than a non-empty list, since nothing can load.
    val main = launch { ShadowToast.getTextOfLatestToast() != null }.get()

    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Firebase Database error"))
    val error = find(main.window.decorView, TextView::class.java) { it.text == main.getString(R.string.loading_error) }!!
    assertEquals(View.VISIBLE, error.visibility)
  }
}
