/*
 * Drives the main screen as a user would, through the drawer, the options menu, the search field
 * and taps on grid items. It then checks what the grid, the toolbar, the empty-state texts and the
 * toasts show. Most tests use whatever data firebase.stub.dir named before the test, while
 * gridItemShowsAllItsValues and listStatesShowTheirTexts write their own with useData. The helpers
 * read the adapter's current list and find texts by their string resources, so they compare what
 * is shown rather than what the view model holds.
 */
package com.quadelix.kpopyoutube

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import app.prefs.Preferences
import com.google.android.material.navigation.NavigationView
import com.quadelix.kpopyoutube.ui.list.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {
  /**
   * Titles in the order the adapter holds them, which is the order the grid shows.
   */
  private fun titles(main: MainActivity) = videos(main).map { it.title }

  /**
   * Matches a TextView by the exact text of string resource id, ignoring visibility, so hidden
   * views are found too; that is why callers assert visibility.
   */
  private fun text(main: MainActivity, id: Int) =
      find(main.window.decorView, TextView::class.java) { it.text == main.getString(id) }!!

  /**
   * The search field is the action view of the toolbar's search item, so it exists only once the
   * options menu has been built.
   */
  private fun searchView(main: MainActivity) = toolbar(main).menu.findItem(R.id.action_search).actionView as SearchView

  @Test
  fun drawerListsFilterTheGridAndTitleIt() {
    val main = launch().get()
    val navigation = find(main.window.decorView, NavigationView::class.java)!!
    val entries = (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() }
    // Lists every drawer entry in menu order, so an added, dropped or reordered entry fails here.
    assertEquals(listOf("Most viewed", "Favourites", "K-POP 2012 and earlier", "K-POP 2015", "K-POP 2019", "K-POP 2024",
        "K-POP 2025", "K-POP 2026", "Random music video", "Share", "Rate", "Privacy"), entries)

    drawer(main, "Most viewed")
    assertEquals(listOf("Aurora Nine - Starlight", "Blue Harbor - Paper Moon", "Violet Hour - Gravity", "Violet Hour - Satellite"), titles(main))
    assertEquals("Most viewed", toolbar(main).title)
    assertEquals("of all time (25M+ views)", toolbar(main).subtitle)
    // The checked item follows the chosen entry. Named entries use their resource ids, and year
    // entries use the year itself as id, as 2012 shows below.
    assertEquals(R.id.menu_most_viewed_of_all_time, navigation.checkedItem!!.itemId)

    drawer(main, "K-POP 2012 and earlier")
    assertEquals(listOf("Blue Harbor - Paper Moon", "Violet Hour - Gravity", "Nine Lights - Echo Street", "Sunday Club - Neon Rain"), titles(main))
    assertEquals("K-POP 2012 and earlier", toolbar(main).title)
    assertEquals("Most popular", toolbar(main).subtitle)
    assertEquals(2012, navigation.checkedItem!!.itemId)

    drawer(main, "K-POP 2015")
    assertEquals(listOf("Aurora Nine - Starlight", "Moonrise - Red Kite"), titles(main))
    assertEquals("K-POP 2015", toolbar(main).title)

    drawer(main, "Favourites")
    assertEquals(emptyList<String>(), titles(main))
    assertEquals(R.id.favourites, navigation.checkedItem!!.itemId)
    // With no favourites, the favourites message shows instead of the general empty-list title.
    assertEquals(View.VISIBLE, text(main, R.string.favourites_empty).visibility)
    assertEquals(View.GONE, text(main, R.string.list_empty_title).visibility)
  }

  @Test
  fun gridItemShowsAllItsValues() {
    val now = System.currentTimeMillis()
    // Ten days away from now, within the same year.
    val old = now + (if (java.util.Calendar.getInstance()[java.util.Calendar.DAY_OF_YEAR] > 15) -1 else 1) * 864_000_000L
    // copy replaces the date set by video, so the year argument has no effect here; new is one
    // hour before now.
    useData(1, listOf(video("new", 2026, 1_234_567, "Fresh - Debut").copy(date = now - 3_600_000L), video("old", 2026, 5).copy(date = old)))
    val main = launch().get()
    val item = list(main).getChildAt(0)
    val texts = mutableListOf<String>()
    // Returning false for each TextView keeps find walking, so every text in the item is collected
    // instead of only the first.
    find(item, TextView::class.java) { texts.add(it.text.toString()); false }
    // "03:20" is the shared duration of 200,000 ms shown as minutes and seconds, and the view
    // count gets thousands separators.
    assertTrue(texts.containsAll(listOf("1", "03:20", "Fresh - Debut", "1,234,567 views")))
    // Exactly five non-empty texts, so any extra label shown on the item fails the test.
    assertEquals(5, texts.filter { it.isNotEmpty() }.size)
    val badges = mutableListOf<Int>()
    // Badges are told apart from other images by a layout width between 1 and 99 pixels, which
    // also excludes the negative match and wrap values. Each badge's visibility is recorded in
    // child order, and the trailing false keeps the search going.
    list(main).let { for (i in 0 until it.childCount) find(it.getChildAt(i), android.widget.ImageView::class.java) { v -> v.layoutParams.width in 1..99 && badges.add(v.visibility) && false } }
    // The first child, the one-hour-old video with more views, shows its badge, and the
    // ten-day-old one hides it.
    assertEquals(listOf(View.VISIBLE, View.GONE), badges)
  }

  @Test
  fun listStatesShowTheirTexts() {
    // With no active network and the data folder pointing at a path that does not exist, nothing
    // can load, so launch stops waiting at once and the spinner stays visible.
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    System.setProperty("firebase.stub.dir", File(folder.root, "gone").path)
    val waiting = launch { true }
    settle()
    assertEquals(View.VISIBLE, find(waiting.get().window.decorView, ProgressBar::class.java)!!.visibility)
    // Tears down the first activity and starts the application again. Koin must be stopped first,
    // because it refuses to start while a container is running.
    waiting.pause().stop().destroy()
    org.koin.core.context.stopKoin()
    RuntimeEnvironment.getApplication().onCreate()

    useData(1, listOf(video("a", 2026, 10)))
    val main = launch().get()
    // The only video has 10 views, so Most viewed shows the empty title with the spinner hidden.
    drawer(main, "Most viewed")
    assertEquals(View.VISIBLE, text(main, R.string.list_empty_title).visibility)
    assertEquals(View.GONE, find(main.window.decorView, ProgressBar::class.java)!!.visibility)

    assertEquals(2, (list(main).layoutManager as GridLayoutManager).spanCount)
    // onConfigurationChanged is called directly, without recreating the activity, so that callback
    // alone must move the grid from two columns to three.
    main.onConfigurationChanged(Configuration(main.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
    settle()
    assertEquals(3, (list(main).layoutManager as GridLayoutManager).spanCount)
  }

  @Test
  fun sortReordersTheListAndSaysSo() {
    val main = launch().get()
    assertTrue(toolbar(main).menu.findItem(R.id.action_sort).isVisible)
    // Choosing most recent re-sorts the current year list at once, names the order in the
    // subtitle, toasts it and stores the choice.
    option(main, R.id.menu_most_recent)
    assertEquals(listOf("Starfield - Golden Hour", "Coral Tide - Wave Runner", "Aurora Nine - Firefly"), titles(main))
    assertEquals("Most recent", toolbar(main).subtitle)
    assertEquals("Sorted by most recent", ShadowToast.getTextOfLatestToast())
    assertFalse(Preferences.isSortByMostPopular)

    // The sort action itself switches back to most popular and checks that entry.
    option(main, R.id.action_sort)
    assertEquals(listOf("Aurora Nine - Firefly", "Coral Tide - Wave Runner", "Starfield - Golden Hour"), titles(main))
    assertTrue(toolbar(main).menu.findItem(R.id.menu_most_popular).isChecked)

    // On Most viewed, choosing most recent leaves the order as it was and only toasts why, yet the
    // stored preference still changes.
    drawer(main, "Most viewed")
    val mostViewed = titles(main)
    option(main, R.id.menu_most_recent)
    assertEquals(mostViewed, titles(main))
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorting applies to the list of a year"))
    assertFalse(Preferences.isSortByMostPopular)
  }

  @Test
  @Config(qualifiers = "w320dp-h640dp")
  fun sortActionHidesOnNarrowScreens() {
    // Only the screen qualifier differs from sortReordersTheListAndSaysSo, where the action is
    // visible, so the screen size alone decides.
    assertFalse(toolbar(launch().get()).menu.findItem(R.id.action_sort).isVisible)
  }

  @Test
  fun searchFiltersByEveryWordAndSurvivesRecreation() {
    val controller = launch()
    var main = controller.get()
    val search = searchView(main)
    // The field is opened before typing, and submit is false, so filtering must follow each change
    // of text.
    search.isIconified = false
    search.setQuery("BLUE harbor", false)
    settle()
    // Matching ignores case, and the order of the results is not checked.
    assertEquals(setOf("Blue Harbor - Paper Moon", "Blue Harbor - Lantern"), titles(main).toSet())
    assertEquals("Videos found: 2", toolbar(main).title)

    // Two words match only titles holding both, which leaves one video; the title then uses the
    // singular form.
    search.setQuery("aurora firefly", false)
    settle()
    assertEquals("1 video found", toolbar(main).title)

    search.setQuery("nothing like this", false)
    settle()
    assertEquals(View.VISIBLE, text(main, R.string.no_results).visibility)

    search.setQuery("blue", false)
    // recreate runs the full destroy and create cycle, so the open field, its query and the
    // filtered list must come back from saved state.
    controller.recreate()
    settle()
    main = controller.get()
    assertFalse(searchView(main).isIconified)
    assertEquals("blue", searchView(main).query.toString())
    assertEquals(2, titles(main).size)

    // Clearing the query brings back the whole list of three, and the subtitle shows the sort
    // order again.
    searchView(main).setQuery("", false)
    settle()
    assertEquals(3, titles(main).size)
    assertEquals("Most popular", toolbar(main).subtitle)
  }

  @Test
  fun longPressMarksAFavouriteThatAFetchKeeps() {
    val controller = launch()
    val main = controller.get()
    // A long press marks the first video; settle waits until the adapter's copy reports it.
    list(main).getChildAt(0).performLongClick()
    settle { videos(main)[0].favourite }
    assertEquals("Aurora Nine - Firefly \u2665", find(list(main).getChildAt(0), TextView::class.java) { it.text.contains("Firefly") }!!.text)

    // Copies the current database.json into a new folder with "u" set to 2, so the same videos
    // arrive under a new timestamp.
    val data = JSONObject(File(System.getProperty("firebase.stub.dir"), "database.json").readText()).put("u", 2L)
    val dir = folder.newFolder()
    File(dir, "database.json").writeText(data.toString())
    System.setProperty("firebase.stub.dir", dir.path)
    // With this flag set, pausing and resuming the screen fetches again. The first settle waits
    // for the stored timestamp to reach 2, and the second lets the new list reach the grid.
    Preferences.isUpdateOnMessage = true
    controller.pause().resume()
    settle { Preferences.lastUpdateTimestamp == 2L }
    settle()
    // The fetched data carries no favourite marks, yet the first video stays a favourite.
    assertTrue(videos(main)[0].favourite)

    drawer(main, "Favourites")
    assertEquals(listOf("Aurora Nine - Firefly"), titles(main))
  }

  @Test
  fun randomPlaysAVideoOfThisListOrOfAnyList() {
    installYouTube()
    // Player 0 with YouTube installed makes a play go out as a vnd.youtube view intent.
    Preferences.player = 0
    val main = launch().get()
    val ids = videos(main).map { it.id }

    // Picks a dialog entry by position, then moves the looper clock 2 s ahead in 100 ms steps so
    // that delayed work after the choice runs.
    fun random(which: Int) {
      drawer(main, "Random music video")
      val dialog = ShadowDialog.getLatestDialog() as AlertDialog
      dialog.listView.performItemClick(null, which, 0)
      dialog.dismiss()
      repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    random(0)
    val played = shadowOf(main).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, played.action)
    // Choice 0 draws from the list on screen, so the played id must be one of those shown before.
    assertTrue(played.dataString!!.removePrefix("vnd.youtube:") in ids)

    drawer(main, "Favourites")
    random(0)
    // From the empty favourites list, choice 0 only toasts.
    assertEquals("The list is empty", ShadowToast.getTextOfLatestToast())

    // Choice 1 draws from any list; the grid then shows a non-empty list that contains the played
    // video.
    random(1)
    val anyList = videos(main).map { it.id }
    assertTrue(anyList.isNotEmpty())
    assertTrue(shadowOf(main).nextStartedActivity.dataString!!.removePrefix("vnd.youtube:") in anyList)
  }

  @Test
  fun settingsAreStoredAndShownCheckedAgain() {
    val controller = launch()
    val main = controller.get()
    option(main, R.id.youtube_app)
    option(main, R.id.internal_player_playback_repeat)
    option(main, R.id.orientation_user)
    option(main, R.id.main_orientation_sensor)
    option(main, R.id.internal_player_hide_navigation)
    option(main, R.id.notify_sound)
    assertEquals(0, Preferences.player)
    // Choosing the YouTube app also clears the first-video-run flag.
    assertFalse(Preferences.isFirstVideoRun)
    assertEquals(1, Preferences.playerPlayback)
    assertEquals(1, Preferences.playerOrientation)
    assertEquals(1, Preferences.mainScreenOrientation)
    // The main screen orientation is applied to the running activity at once, not only stored.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.requestedOrientation)
    // Hide navigation and notification sound are toggles that were on, so one tap turns each off.
    assertFalse(Preferences.isHideNavigationBar)
    assertFalse(Preferences.isNotificationSound)

    option(main, R.id.them_mode_dark)
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, Preferences.nightMode)
    // Night mode is static in AppCompatDelegate and would outlive this test, so it is put back to
    // following the system.
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    // Rebuilding the menu shows that checked states are read back from the stored preferences, not
    // kept from the taps.
    main.invalidateOptionsMenu()
    settle()
    val menu = toolbar(main).menu
    for (id in listOf(R.id.youtube_app, R.id.internal_player_playback_repeat, R.id.orientation_sensor,
        R.id.main_orientation_sensor, R.id.them_mode_dark)) {
      assertTrue(main.resources.getResourceEntryName(id), menu.findItem(id).isChecked)
    }
    assertFalse(menu.findItem(R.id.internal_player_hide_navigation).isChecked)
    assertFalse(menu.findItem(R.id.notify_sound).isChecked)
  }

  @Test
  fun losingTheNetworkIsToasted() {
    val main = launch().get()
    // Drops the active network and sends the connectivity broadcast; the toast shows that the
    // screen's receiver reacted.
    shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    settle()
    assertEquals("No network connection", ShadowToast.getTextOfLatestToast())
  }
}
