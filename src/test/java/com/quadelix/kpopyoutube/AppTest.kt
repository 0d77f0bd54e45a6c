/*
 * Gives every screen test a shared base, in which launch starts the app as a tap on its icon
 * would. It finds the only launcher activity of the package, sets it up and follows the intent it
 * starts into MainActivity. It then polls with settle until the screen is ready. useData writes a
 * JSON file and a zipped JSON array into a new temporary folder and points the firebase.stub.dir
 * property there, so later launches and view models read those videos. The find helpers walk the
 * view tree depth first, and stopApp resets Koin, the ad test switches, the app's static flags and
 * the data folder property after each test.
 */
package com.quadelix.kpopyoutube

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActivityMainBinding
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.material.navigation.NavigationView
import com.quadelix.kpopyoutube.app.App
import com.quadelix.kpopyoutube.ui.list.MainActivity
import model.Video
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import video.VideoAdapter
import java.io.File
import java.util.Calendar
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Starts the app as Android does, from its launcher, and reaches into its running screens.
 */
abstract class AppTest {
  @get:Rule
  val folder = TemporaryFolder()

  /**
   * The data folder named before any test ran; stopApp puts it back, because useData and some
   * tests overwrite the property.
   */
  private val dataDir = System.getProperty("firebase.stub.dir")

  @After
  fun stopApp() {
    // Stopping Koin lets the next test's application start a new container; the flags below are
    // static and would otherwise carry into the next test.
    stopKoin()
    MaxInterstitialAd.setTestFill(false)
    MaxInterstitialAd.setTestDisplayFails(false)
    App.isVisible = false
    App.setForeground(false)
    System.setProperty("firebase.stub.dir", dataDir)
  }

  /**
   * ready is polled after MainActivity is set up. The default waits until the adapter holds a
   * video, and passing { true } returns after the first looper pass.
   */
  fun launch(ready: (MainActivity) -> Boolean = { videos(it).isNotEmpty() }): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
    // single() fails the test unless exactly one activity in this package answers the launcher
    // intent.
    val launcher = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
    @Suppress("UNCHECKED_CAST")
    val splash = Robolectric.buildActivity(Class.forName(launcher.name) as Class<Activity>, intent).setup().get()
    // MainActivity is built from the intent the launcher activity started, so whatever that
    // activity put into it reaches the main screen.
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    settle { ready(main.get()) }
    return main
  }

  /** Runs the main looper, and lets background work go on, until [done] (at most about 3 s), else for 0.2 s. */
  fun settle(done: (() -> Boolean)? = null) {
    repeat(if (done == null) 10 else 150) {
      shadowOf(Looper.getMainLooper()).idle()
      if (done?.invoke() == true) return
      Thread.sleep(20)
    }
  }

  /** Points the stand-ins at a new folder holding [videos] in node "a" and in the zip "v". */
  fun useData(timestamp: Long, videos: List<Video>, badZipEntry: Boolean = false): File {
    // Each call gets its own new folder, so files from an earlier call stay untouched and only the
    // property moves.
    val dir = folder.newFolder()
    val nodes = JSONObject()
    val rows = JSONArray()
    // Both forms carry the same six values in one order: date, duration, id, type, title and view
    // count. The node keys videos by index as strings and fields by "0" to "5", while the zip rows
    // keep them as array positions.
    videos.forEachIndexed { i, v ->
      nodes.put("$i", JSONObject().put("0", v.date).put("1", v.duration).put("2", v.id).put("3", v.type).put("4", v.title).put("5", v.viewCount))
      rows.put(JSONArray().put(v.date).put(v.duration).put(v.id).put(v.type).put(v.title).put(v.viewCount))
    }
    // Appends a two-value row and a row whose second value is null, and gives the first row a
    // seventh value. Reading the zip then meets three irregular rows beside the good ones.
    if (badZipEntry) {
      rows.put(JSONArray().put(1L).put(2L)).put(JSONArray("[1, null, \"n\", 0, \"Null field\", 3]"))
      rows.getJSONArray(0).put("seventh field")
    }
    // database.json holds the timestamp under "u" and the videos under "a"; the file "v" is a zip
    // with one entry, v.json, holding the rows.
    File(dir, "database.json").writeText(JSONObject().put("u", timestamp).put("a", nodes).toString())
    ZipOutputStream(File(dir, "v").outputStream()).use {
      it.putNextEntry(ZipEntry("v.json"))
      it.write(rows.toString().toByteArray())
    }
    // Set only after both files are written, so nothing reads a half-built folder.
    System.setProperty("firebase.stub.dir", dir.path)
    return dir
  }

  /** Runs [block] off the main thread, as the device's database requires. */
  fun <T> background(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

  /**
   * set(year, 5, 1) gives June 1 of year at the current time of day, because Calendar months count
   * from 0; the remaining arguments are the same for every video built here.
   */
  fun video(id: String, year: Int, views: Long, title: String = "Title of $id") =
      Video(id, title, Calendar.getInstance().apply { set(year, 5, 1) }.timeInMillis, views, 200_000L, 0, false)

  /** Chooses an entry of the drawer, as a tap on it does. */
  fun drawer(activity: Activity, title: String) {
    // Finds the drawer's NavigationView anywhere in the window, then the CheckedTextView showing
    // title; the click is performed on that text's parent view, not on the text itself.
    val navigation = find(activity.window.decorView, NavigationView::class.java)!!
    (find(navigation, CheckedTextView::class.java) { it.text == title }!!.parent as View).performClick()
    settle()
  }

  /** Installs the YouTube app's package, as a phone has it. */
  fun installYouTube() {
    val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    val component = ComponentName("com.google.android.youtube", "com.google.android.youtube.app.Home")
    packages.addActivityIfNotPresent(component)
    packages.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
  }

  /**
   * Depth-first and pre-order: a view is tested before its children and the first match wins. A
   * test that always returns false visits every view of the type.
   */
  fun <T : View> find(view: View, type: Class<T>, test: (T) -> Boolean = { true }): T? {
    if (type.isInstance(view) && test(type.cast(view)!!)) return type.cast(view)
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type, test)?.let { return it }
    return null
  }

  fun list(activity: Activity) = find(activity.window.decorView, RecyclerView::class.java)!!

  /**
   * Casts the grid's adapter to VideoAdapter, so this fails if the grid holds any other adapter.
   */
  fun videos(activity: Activity): List<Video> = (list(activity).adapter as VideoAdapter).currentList

  fun toolbar(activity: Activity) = find(activity.window.decorView, Toolbar::class.java)!!

  /**
   * Looks up the binding from the root view the activity set as its content; findBinding gives
   * null unless that view was inflated with data binding, and !! turns that into a failure.
   */
  fun binding(activity: Activity): ActivityMainBinding =
      DataBindingUtil.findBinding(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

  /** Chooses an item of the options menu, as a tap on it does. */
  fun option(activity: Activity, id: Int) {
    // performIdentifierAction with flags 0 runs the item's action as a tap would; settle then lets
    // the result reach the screen.
    toolbar(activity).menu.performIdentifierAction(id, 0)
    settle()
  }
}
