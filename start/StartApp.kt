/*
 * Drives the launch in two steps. The activity that the manifest's launcher intent resolves to is
 * set up first, then the intent it starts is taken from its Robolectric shadow and set up too.
 * Because the list fills asynchronously, start() runs the main looper until the adapter has items
 * before it prints and draws. The companion main runs this test without a build tool's test
 * runner.
 */
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import video.VideoAdapter

/**
 * The host: starts the app as Android does (Robolectric creates the Application from the manifest)
 * from its launcher activity through to MainActivity, with the realtime-database stand-in reading
 * stubs/data; prints the listed titles and the drawer's entries and writes a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
  @Test
  fun start() {
    val context = RuntimeEnvironment.getApplication()
    val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
    // Only the first launcher match is used, and if there is none, first() throws and the run
    // fails.
    val launcher = context.packageManager.queryIntentActivities(launch, 0).first().activityInfo
    val splash = Robolectric.buildActivity(Class.forName(launcher.name) as Class<android.app.Activity>, launch).setup().get()
    val next = shadowOf(splash).nextStartedActivity
    val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()

    val list = find(main.window.decorView, RecyclerView::class.java)!!
    // Polls at most 100 times, 50 ms apart, so for about 5 seconds. A list that is still empty
    // then is printed as 0 videos and does not fail the run.
    for (i in 0 until 100) {
      shadowOf(Looper.getMainLooper()).idle()
      if (list.adapter!!.itemCount > 0) break
      Thread.sleep(50)
    }
    // One more pass runs the tasks posted after the items arrived, so the printout and the
    // screenshot see a settled view.
    shadowOf(Looper.getMainLooper()).idle()

    val toolbar = find(main.window.decorView, Toolbar::class.java)!!
    println("Toolbar: ${toolbar.title} (${toolbar.subtitle}), ${list.adapter!!.itemCount} videos:")
    (list.adapter as VideoAdapter).currentList.forEach { println("  ${it.title}") }
    val menu = find(main.window.decorView, NavigationView::class.java)!!.menu
    println("Drawer:")
    for (i in 0 until menu.size()) println("  ${menu.getItem(i).title}")

    val root = main.window.decorView
    // The @Config qualifiers give a 360 by 640 dp screen at xhdpi, which is twice the base
    // density, so 720 by 1280 pixels.
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    val file = File(System.getProperty("start.screenshot", "screenshot.png"))
    // PNG is lossless, so the quality of 100 is ignored.
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("Screenshot: ${file.absolutePath}")
  }

  private fun <T : View> find(view: View, type: Class<T>): T? {
    // Searches depth first, checking the view itself before its children, and returns the first
    // match or null.
    if (type.isInstance(view)) return type.cast(view)
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
    return null
  }

  companion object {
    @JvmStatic
    fun main(args: Array<String>) {
      val result = JUnitCore.runClasses(StartApp::class.java)
      result.failures.forEach { println(it.trace) }
      // The exit code is 0 when the test passed and 1 when it failed.
      System.exit(if (result.wasSuccessful()) 0 else 1)
    }
  }
}
