/*
 * Shows a grid of videos from MainViewModel and lets the user pick a list (all-time most viewed,
 * favourites or a year) from the drawer, search it, sort it and set player, theme, orientation and
 * notification preferences from the options menu. The view model's result LiveData flows through
 * videosObserver into onVideosChanged, then into the adapter, and onVideosSubmitted reacts once
 * the list is applied. A tap on a video goes through openYouTubeApp or playVideo, which show a
 * ready interstitial first and defer the launch to the interstitial listener, or else launch at
 * once and set pendingStart so onResume loads an ad. Preferences.listId is the shared state that
 * drives the toolbar text and the checked drawer item. searchView and optionsMenu stay null until
 * onCreateOptionsMenu runs, so every use of them checks for null.
 */
package com.quadelix.kpopyoutube.ui.list

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.quadelix.kpopyoutube.R
import com.quadelix.kpopyoutube.app.App
import com.quadelix.kpopyoutube.ui.player.PlayerViewActivity
import video.VideoAdapter
import data.Resource
import data.Status
import app.databinding.ActivityMainBinding
import ads.AdManager
import ads.ShakeAnimator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import links.AppLinks
import model.Video
import network.SdkVersion
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.prefs.Preferences
import app.ui.DisplayHelper
import app.ui.ToastHelper
import app.ui.YouTubeLauncher
import app.ui.list.MainViewModel
import java.util.Calendar
import java.util.Locale
import kotlin.random.Random

/**
 * Shows the video lists, the navigation drawer with the years and the options menu.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
  /**
   * Set in onCreate before anything else touches the views; the layout variables hidden, empty,
   * searching, selected, loading, refreshing and enabled are all written from this class.
   */
  private lateinit var binding: ActivityMainBinding

  /**
   * Filled by onRestoreInstanceState and read back in onCreateOptionsMenu to reopen the search
   * view with its old query.
   */
  private var searchWasOpen = false
  private var searchQuery: String? = null
  /**
   * Saved and restored with the instance state, so a recreated activity still loads an
   * interstitial in onResume.
   */
  private var pendingStart = false
  private lateinit var adUtil: AdManager
  private lateinit var videosAdapter: VideoAdapter

  /**
   * Holds the last seen Configuration.orientation so onConfigurationChanged only acts when the
   * orientation really changes.
   */
  private var orientation = 0

  private lateinit var adView: MaxAdView
  private lateinit var interstitialAd: MaxInterstitialAd
  /**
   * Holds at most one deferred launch; a new tap while an ad is showing replaces it.
   */
  private var pendingAction: Runnable? = null
  private var optionsMenu: Menu? = null
  private var searchView: SearchView? = null

  private val viewModel: MainViewModel by viewModel()

  /**
   * Starts 20 s in the past, so the 30 s gap checked in onResume is first met about 10 s after
   * this activity is created; then holds the time the last interstitial was shown.
   */
  private var lastInterstitialTime = System.currentTimeMillis() - (1000 * 20)

  private fun playVideo(videoId: String, position: Int) {
    // Without loaded data nothing is launched and no ad is shown.
    val videos = viewModel.result.value?.data ?: return

    val intent = Intent(this, PlayerViewActivity::class.java)

    // With repeat playback only the selected video is passed on
    val newList = if (Preferences.playerPlayback == 1)
      arrayListOf(videoId)
    else
      arrayListOf(*videos.map { v -> v.id }.toTypedArray())

    // The start position only matters when the whole list is passed; for example, ids [a, b, c]
    // tapped at position 1 give the list [a, b, c] and start 1, while repeat playback gives [b]
    // and no start extra.
    if (Preferences.playerPlayback != 1) {
      intent.putExtra("com.example.kpopyoutube.startPosition", position)
    }

    intent.putStringArrayListExtra("com.example.kpopyoutube.videoList", newList)

    // When an interstitial is ready, the launch is stored in pendingAction and runs from
    // onAdHidden once the ad closes, or from onAdDisplayFailed. pendingStart is cleared so onResume
    // does not request another ad. Otherwise the launch happens at once and pendingStart asks
    // onResume to load an ad.
    if (interstitialAd.isReady) {
      pendingAction = Runnable { startActivity(intent) }
      interstitialAd.showAd()
      pendingStart = false
    } else {
      pendingStart = true
      startActivity(intent)
    }
  }

  private fun openYouTubeApp(id: String) {
    // Uses the same ad gate as playVideo, but the video opens outside this activity through
    // AppLinks, so no player intent is built.
    if (interstitialAd.isReady) {
      pendingAction = Runnable { AppLinks.openYouTubeVideo(this, id) }
      interstitialAd.showAd()
      pendingStart = false
    } else {
      pendingStart = true
      AppLinks.openYouTubeVideo(this, id)
    }
  }

  private val videosObserver = Observer<Resource<List<Video>>> { onVideosChanged(it) }

  private val yearsObserver = Observer<List<Int>> {
    // Items are added first so that updateNavigationChecked can find a year item when listId is a
    // year.
    addYearMenuItems(it)

    updateToolbarSubTitle()

    updateNavigationChecked()
  }

  private val connectivityReceiver = object : BroadcastReceiver() {
    // launchWhenResumed holds the check until the activity is resumed, so the network toast never
    // appears while the activity is in the background.
    override fun onReceive(ctx: Context, intent: Intent) {
      try {
        lifecycleScope.launchWhenResumed {
          if (!SdkVersion.isNetworkAvailable()) {
            ToastHelper.showLongToast(R.string.network_error)
          }
        }
      } catch (e: IllegalStateException) {
        e.printStackTrace()
      }
    }
  }

  private fun unregisterConnectivityReceiver() {
    try {
      // Any failure, such as a receiver that is not registered, is swallowed because this only
      // runs during teardown.
      unregisterReceiver(connectivityReceiver)
    } catch (ignore: Exception) {
    }
  }

  private fun addYearMenuItems(years: List<Int>) {
    // Counts the years that already have a drawer item with that id; when all of them do, the menu
    // is left as it is.
    val sub = years.mapNotNull { binding.navigationView.menu.findItem(it) }
    if (sub.count() == years.size) return

    val menu = binding.navigationView.menu
    years.forEach {
      // Removing before adding keeps a year from getting two items with the same id; for example,
      // years [2012, 2020, 2021] with only 2020 present gives a count of 1, not 3, so all three
      // are rebuilt, and 2012 gets the shared year_2012 title.
      binding.navigationView.menu.removeItem(it)

      val title = if (it <= 2012) getString(R.string.year_2012) else getString(R.string.year_kpop, it)
      menu.add(R.id.menu_top, it, 101, title).setIcon(R.drawable.ic_dot)
    }

    // Exclusive checking in menu_top lets setCheckedItem leave only one list marked.
    menu.setGroupCheckable(R.id.menu_top, true, true)
  }

  // Shakes the item and then clicks it
  private fun animateItem(holder: RecyclerView.ViewHolder) {
    // After a 20 ms pause the shake runs only while the activity is started, and the click 20 ms
    // after the animation ends goes through the adapter's click callback, which then opens or
    // plays the video.
    lifecycleScope.launch {
      delay(20)

      lifecycleScope.launchWhenStarted {
        ShakeAnimator(holder.itemView, object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation) {

          }

          override fun onAnimationEnd(animation: Animation) {
            App.mainHandler.postDelayed({
              lifecycleScope.launchWhenStarted { holder.itemView.performClick() }
            }, 20)
          }

          override fun onAnimationRepeat(animation: Animation) {}
        })
      }
    }
  }

  private val bannerAdListener = object : MaxAdViewAdListener {
    override fun onAdLoaded(ad: MaxAd) {
      Logger.log("AdUtil bannerAdListener onBannerLoaded")
      // binding.hidden is true after a banner loads and false after a load failure.
      binding.hidden = true
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
      val waterfall = error?.waterfall
      val waterfallName = error?.waterfall?.name
      val waterfallTestName = error?.waterfall?.testName

      // Gives one message per network response in the waterfall, with an empty entry where a
      // response or its error is null.
      val networkErrors = error?.waterfall?.networkResponses?.joinToString(", ") { it?.error?.message ?: "" }

      Logger.log("AdUtil bannerAdListener onBannerFailed $error $waterfall $waterfallName $waterfallTestName $networkErrors")

      binding.hidden = false
    }

    override fun onAdClicked(p0: MaxAd?) {
    }

    override fun onAdExpanded(p0: MaxAd?) {
    }

    override fun onAdCollapsed(p0: MaxAd?) {
    }

    override fun onAdDisplayed(p0: MaxAd?) {
    }

    override fun onAdHidden(p0: MaxAd?) {
    }

    override fun onAdDisplayFailed(p0: MaxAd?, p1: MaxError?) {
    }
  }

  private val interstitialAdListener = object : MaxAdListener {
    override fun onAdLoaded(ad: MaxAd) {

    }

    override fun onAdHidden(p0: MaxAd?) {
      Logger.log("AdUtil interstitialAdListener onInterstitialDismissed ${interstitialAd.isReady}")
      // The deferred launch runs once and is then dropped, so a later ad close cannot start it
      // again.
      pendingAction?.run()
      pendingAction = null
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
      Logger.log("AdUtil interstitialAdListener onInterstitialFailed $error")
    }

    override fun onAdDisplayed(p0: MaxAd?) {
      // This time feeds the 30 s gap that onResume checks before it loads another interstitial.
      lastInterstitialTime = System.currentTimeMillis()
    }

    override fun onAdClicked(p0: MaxAd?) {
    }

    override fun onAdDisplayFailed(p0: MaxAd?, p1: MaxError?) {
      // No ad closes after a failed display, so the deferred launch runs here instead.
      pendingAction?.run()
      pendingAction = null
    }
  }

  private fun updateToolbarSubTitle() {
    when {
      // 0 and 1 are tested before the year branch, so they never get a year title; for example,
      // listId 2019 gets year_kpop formatted with 2019, and 2010 gets year_2012.
      Preferences.listId == 0 -> binding.toolbar.setTitle(R.string.most_viewed_of_all_time_1)
      Preferences.listId == 1 -> binding.toolbar.setTitle(R.string.favourites)
      Preferences.listId <= 2012 -> binding.toolbar.setTitle(R.string.year_2012)
      else -> binding.toolbar.title = getString(R.string.year_kpop, Preferences.listId)
    }

    // listId 0 always gets the second half of its title as the subtitle; every other list shows
    // the current sort order.
    binding.toolbar.subtitle = if (Preferences.listId == 0)
      getString(R.string.most_viewed_of_all_time_2)
    else if (Preferences.isSortByMostPopular)
      getString(R.string.most_popular)
    else
      getString(R.string.most_recent)

    DisplayHelper.enableMarqueeForToolbar(binding.toolbar)
  }

  private fun updateNavigationChecked() {
    when (Preferences.listId) {
      0 -> {
        binding.navigationView.setCheckedItem(R.id.menu_most_viewed_of_all_time)
      }
      1 -> {
        binding.navigationView.setCheckedItem(R.id.favourites)
      }
      else -> {
        // Year lists use the year itself as the drawer item id, matching the ids given in
        // addYearMenuItems.
        binding.navigationView.setCheckedItem(Preferences.listId)
      }
    }
  }

  private fun setupVideosList() {
    // The first callback handles a tap on a video: it hides the keyboard when search is expanded,
    // then opens the YouTube app when Preferences.player is 0, or the internal player only if the
    // play services check passes. The second callback toggles a favourite through the view model.
    videosAdapter = VideoAdapter(layoutInflater, Glide.with(this),
      { item, position ->
        val isVisible = searchView.let { it != null && !it.isIconified }

        if (isVisible) {
          DisplayHelper.hideKeyboard(this)
        }

        if (Preferences.player == 0) {
          openYouTubeApp(item.id)
        } else if (YouTubeLauncher.checkPlayServices(this)) {
          playVideo(item.id, position)
        }
      }, {
      viewModel.updateFavourite(it)
    })

    binding.videoList.adapter = videosAdapter
    // The grid's size does not change with its content, so RecyclerView can skip re-measuring on
    // adapter changes.
    binding.videoList.setHasFixedSize(true)
  }

  private fun onVideosChanged(it: Resource<List<Video>>) {
    // The empty-state binding is derived from the whole resource, whatever its status.
    binding.empty = Resource.stateOf(it)

    when (it.status) {
      Status.SUCCESS -> {
        val list = it.data
        // The callback runs after the adapter has applied the new list, and it gets the same list
        // that was submitted.
        videosAdapter.submitList(it.data) { onVideosSubmitted(list) }

        // A null or empty result sets searching, and selected is set only when the empty list is
        // the favourites list.
        val isEmpty = list == null || list.isEmpty()
        binding.searching = isEmpty
        binding.selected = isEmpty && Preferences.listId == 1

        if (!isEmpty && binding.loading) {
          binding.loading = false
        }

        // While search is open, the title shows the match count; for example, 1 match uses
        // video_search_count_1, and 7 matches give video_search_count and "7" joined by
        // ph_2_spaced.
        val isVisible = searchView.let { view -> view != null && !view.isIconified }
        if (isVisible) {
          binding.refreshing = isEmpty

          val count = list?.size ?: 0
          binding.toolbar.title = if (count == 1)
            getString(R.string.video_search_count_1)
          else
            getString(R.string.ph_2_spaced, getString(R.string.video_search_count), count.toString())
        }
      }
      Status.ERROR -> {
        it.exception?.message?.let { message -> ToastHelper.showLongToast(message) }
      }
      Status.LOADING -> {
        // The loading state is shown only when the view model has no videos and there is no
        // network.
        binding.loading = viewModel.hasNoVideos() && !SdkVersion.isNetworkAvailable()
      }
      else -> {
      }
    }
  }

  private fun onVideosSubmitted(list: List<Video>? = null) {
    // Forces every bound row to rebind after the diff, so row content changes are shown even for
    // items the diff treats as the same.
    videosAdapter.notifyDataSetChanged()

    if (viewModel.loading) {
      // The cast expects the grid's layout manager to be a GridLayoutManager; offset 0 puts the
      // first video flush at the top, and an empty list skips the scroll but still clears the
      // loading flag.
      if (!(list == null || list.isEmpty())) {
        (binding.videoList.layoutManager as GridLayoutManager).scrollToPositionWithOffset(0, 0)
      }

      viewModel.loading = false
    }

    // The flag is cleared before the random pick, so a later submit does not start another random
    // video.
    if (viewModel.orderChanged) {
      viewModel.orderChanged = false
      playRandomVideo()
    }
  }

  private fun setupActionBar() {
    supportActionBar?.run {
      setTitle(null)

      setDisplayHomeAsUpEnabled(true)
      // The home button shows a menu icon, and onOptionsItemSelected opens the drawer for
      // android.R.id.home.
      setHomeAsUpIndicator(R.drawable.ic_menu)
    }
  }

  private fun registerConnectivityReceiver() {
    registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
  }

  private fun setSortOrder(mostPopular: Boolean) {
    // The preference is stored in both branches, so the menu check and later subtitles follow it
    // even when listId is 0.
    Preferences.isSortByMostPopular = mostPopular

    // The all-time list is not re-sorted; the toast names the current calendar year as an example
    // of a list that can be sorted.
    if (Preferences.listId == 0) {
      val message = getString(
        R.string.ph_2_spaced,
        getString(R.string.sort_only_for_specific_year),
        getString(R.string.specific_year, Calendar.getInstance().get(Calendar.YEAR))
      )
      ToastHelper.showLongToast(message)
    } else {
      viewModel.setOrder()

      updateToolbarSubTitle()

      ToastHelper.showShortToast(if (mostPopular) R.string.sort_by_most_popular else R.string.sort_by_most_recent)
    }
  }

  private fun showRandomDialog() {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(R.string.random_mv)

    // The entry order matches the which values that random handles: 0 for the current list, shown
    // with the toolbar title, and 1 for any list.
    val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
    adapter.add(getString(R.string.ph_2_spaced, getString(R.string.random_mv_current), binding.toolbar.title))
    adapter.add(getString(R.string.random_mv_any))

    // An adapter dialog may have no message view, so the centering only applies when one is found.
    val messageView: TextView? = builder.setAdapter(adapter) { _, which -> random(which) }
      .show()
      .findViewById(android.R.id.message)
    messageView?.gravity = Gravity.CENTER
  }

  // 0: random video of the current list, 1: random video of any list
  private fun random(which: Int) {
    if (which == 0) {
      playRandomVideo()
    } else if (which == 1) {
      // With no videos in the view model, any-list mode stops at the toast.
      if (viewModel.hasNoVideos()) {
        ToastHelper.showShortToast(R.string.list_is_empty)
        return
      }

      // When selectYear returns false, only the drawer check and toolbar text are refreshed
      // here.
      if (viewModel.selectYear(Preferences.listId)) {
        playRandomVideo()
      } else {
        updateNavigationChecked()

        updateToolbarSubTitle()
      }
    }
  }

  private fun playRandomVideo() {
    val list = videosAdapter.currentList
    if (list.isEmpty()) {
      ToastHelper.showShortToast(R.string.list_is_empty)
      return
    }

    // Picks an index from 0 to size minus 1; for example, a 10-item list gives 0 to 9.
    val position = Random.nextInt(list.size)
    binding.videoList.apply {
      layoutManager?.scrollToPosition(position)
      // Posting waits for the scroll's layout pass so the holder at that position exists; if it is
      // still not bound, nothing is animated or clicked.
      post {
        findViewHolderForAdapterPosition(position)?.let { animateItem(it) }
      }
    }
  }

  override fun onNavigationItemSelected(item: MenuItem): Boolean {
    // Drawer ids from 2012 to 2100 are taken as years, matching the item ids made in
    // addYearMenuItems; the fixed ids are tested first.
    when (item.itemId) {
      R.id.random -> {
        showRandomDialog()
      }
      R.id.menu_most_viewed_of_all_time -> {
        selectYear(0)
      }
      R.id.favourites -> {
        selectYear(1)
      }
      in 2012..2100 -> {
        selectYear(item.itemId)
      }
      R.id.share -> {
        AppLinks.share(this)
      }
      R.id.rate -> {
        AppLinks.rate(this)
      }
      R.id.privacy -> {
        AppLinks.privacy(this)
      }
    }

    // Every drawer selection closes the drawer and reports the event as handled.
    binding.drawerLayout.closeDrawers()

    return true
  }

  private fun selectYear(year: Int) {
    // Clearing the query goes through onQueryTextChange, which restores the unfiltered videos
    // before the new year is selected.
    searchView.let {
      if (it != null && !it.isIconified) {
        it.setQuery("", false)
        it.isIconified = true
      }
    }

    viewModel.setSelectedYear(year)

    updateToolbarSubTitle()
  }

  private fun setThemeMode(item: MenuItem, mode: Int) {
    Preferences.nightMode = mode
    item.isChecked = true

    // Setting the same mode again is skipped, because AppCompat recreates activities when the
    // default night mode changes.
    if (AppCompatDelegate.getDefaultNightMode() != mode) {
      AppCompatDelegate.setDefaultNightMode(mode)
    }
  }


  public override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    // Only reached for configuration changes this activity handles itself; the stored orientation
    // blocks repeat work for other changes.
    if (orientation != newConfig.orientation) {
      orientation = newConfig.orientation

      // From API 23, with search expanded, the home button is shown only in landscape, matching
      // the portrait rule in setOnSearchClickListener.
      if (searchView.let { it != null && !it.isIconified }) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          supportActionBar?.setDisplayHomeAsUpEnabled(orientation == Configuration.ORIENTATION_LANDSCAPE)
        }
      }

      binding.enabled = orientation == Configuration.ORIENTATION_LANDSCAPE
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The ad manager must exist before the banner and interstitial are created further down.
    adUtil = AdManager(this)

    // Clearing the flag here means the onResume check that calls startListening does not run for
    // this creation.
    if (Preferences.isUpdateOnMessage) {
      Preferences.isUpdateOnMessage = false
    }

    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

    // 0 maps to USER and 1 to SENSOR; any other value leaves the requested orientation as it is,
    // and a value is only assigned when it differs.
    when (Preferences.mainScreenOrientation){
      0 -> {
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_USER) {
          requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
      }
      1 -> {
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
          requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
      }
    }

    // The binding has to be created before the adapter, the action bar and the observers, all of
    // which use it.
    binding = DataBindingUtil.setContentView(this, R.layout.activity_main)

    setSupportActionBar(binding.toolbar)

    App.isVisible = true

    orientation = resources.configuration.orientation

    binding.enabled = orientation == Configuration.ORIENTATION_LANDSCAPE

    setupVideosList()
    setupActionBar()
    registerConnectivityReceiver()

    // The observers are attached after setupVideosList because onVideosChanged uses videosAdapter.
    viewModel.years.observe(this, yearsObserver)
    viewModel.result.observe(this, videosObserver)

    updateToolbarSubTitle()

    // Both ads are created with their listeners before initializeAds, which receives the banner
    // view.
    adView = adUtil.createBannerAd(this, binding.adFrameLayout, bannerAdListener)
    interstitialAd = adUtil.createInterstitialAd(this, interstitialAdListener)

    adUtil.initializeAds(this, adView)

    binding.navigationView.setNavigationItemSelectedListener(this)
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    // With no menu there is nothing to inflate, so the call is handed to the superclass.
    if (menu == null)
      return super.onCreateOptionsMenu(menu)

    menuInflater.inflate(R.menu.menu_options, menu)

    optionsMenu = menu

    val searchItem = menu.findItem(R.id.action_search)
    // The search item's action view is expected to be an AppCompat SearchView.
    searchView = searchItem.actionView as SearchView

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      searchView?.setOnSearchClickListener {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
      }

      searchView?.setOnCloseListener {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Returning false lets SearchView carry out its normal collapse after the home button
        // comes back.
        false
      }
    }

    // The search view is expanded with its saved query, and clearFocus keeps the keyboard closed
    // after a recreation.
    if (searchWasOpen) {
      searchView?.isIconified = false
      if (searchQuery != null) {
        searchView?.setQuery(searchQuery, false)
      }

      searchView?.clearFocus()
    }

    // Search runs on every text change, not on submit.
    searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      override fun onQueryTextChange(newText: String?): Boolean {
        val newQuery = newText?.trim()
        // Whitespace-only text counts as empty after trim; otherwise the query is lowercased with
        // the English locale, so "  BTS " searches for "bts".
        if (TextUtils.isEmpty(newQuery)) {
          viewModel.restoreVideos()

          updateToolbarSubTitle()

          binding.refreshing = false
        } else if (newQuery != null) {
          viewModel.search(newQuery.lowercase(Locale.ENGLISH))
          binding.toolbar.subtitle = null
        }

        return true
      }

      override fun onQueryTextSubmit(query: String?): Boolean {
        // Submit only drops focus to close the keyboard, because the search already ran on each
        // change.
        searchView?.clearFocus()

        return true
      }
    })

    if (Preferences.isSortByMostPopular)
      menu.findItem(R.id.menu_most_popular).isChecked = true
    else
      menu.findItem(R.id.menu_most_recent).isChecked = true

    when (Preferences.player){
      0 -> {
        menu.findItem(R.id.youtube_app).isChecked = true
      }
      else -> {
        menu.findItem(R.id.internal_player).isChecked = true
      }
    }

    // These whens have no else branch, so a stored value outside the listed cases leaves no item
    // checked in that group.
    when (Preferences.playerPlayback){
      0 -> {
        menu.findItem(R.id.internal_player_playback_next).isChecked = true
      }
      1 -> {
        menu.findItem(R.id.internal_player_playback_repeat).isChecked = true
      }
      2 -> {
        menu.findItem(R.id.internal_player_playback_pause).isChecked = true
      }
    }

    when (Preferences.playerOrientation){
      0 -> {
        menu.findItem(R.id.orientation_user).isChecked = true
      }
      1 -> {
        menu.findItem(R.id.orientation_sensor).isChecked = true
      }
      2 -> {
        menu.findItem(R.id.orientation_landscape).isChecked = true
      }
    }

    when (Preferences.nightMode){
      AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> {
        menu.findItem(R.id.theme_mode_system).isChecked = true
      }
      AppCompatDelegate.MODE_NIGHT_NO -> {
        menu.findItem(R.id.them_mode_light).isChecked = true
      }
      AppCompatDelegate.MODE_NIGHT_YES -> {
        menu.findItem(R.id.them_mode_dark).isChecked = true
      }
    }

    when (Preferences.mainScreenOrientation){
      0 -> {
        menu.findItem(R.id.main_orientation_user).isChecked = true
      }
      1 -> {
        menu.findItem(R.id.main_orientation_sensor).isChecked = true
      }
    }

    menu.findItem(R.id.internal_player_hide_navigation).isChecked = Preferences.isHideNavigationBar

    // Converts the screen size to dp; the sort action is hidden if either side is under 360 after
    // adding 0.5, so 1000 px at density 3.0 (333 dp) hides it and 1080 px at density 3.0 (360 dp)
    // keeps it.
    val displaymetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displaymetrics)
    val width = displaymetrics.widthPixels / displaymetrics.density
    val height = displaymetrics.heightPixels / displaymetrics.density

    if (width + 0.5 < 360 || height + 0.5 < 360)
      menu.findItem(R.id.action_sort).isVisible = false

    menu.findItem(R.id.video_notifications).isChecked = Preferences.isVideoNotifications

    menu.findItem(R.id.notify_sound).isChecked = Preferences.isNotificationSound

    return super.onCreateOptionsMenu(menu)
  }

  override fun onDestroy() {
    // The ads are destroyed and the receiver and observers released before super.onDestroy.
    adView.destroy()
    interstitialAd.destroy()
    unregisterConnectivityReceiver()

    viewModel.years.removeObservers(this)
    viewModel.result.removeObservers(this)

    super.onDestroy()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        val isVisible = searchView.let { it != null && !it.isIconified }

        if (isVisible) {
          DisplayHelper.hideKeyboard(this)
        }

        binding.drawerLayout.openDrawer(Gravity.START)
        return true
      }
      R.id.action_sort -> {
        // This toggles the current order; the radio items are re-checked from the stored
        // preference because setSortOrder saves it even for the all-time list.
        setSortOrder(!Preferences.isSortByMostPopular)

        if (Preferences.isSortByMostPopular)
          optionsMenu?.findItem(R.id.menu_most_popular)?.isChecked = true
        else
          optionsMenu?.findItem(R.id.menu_most_recent)?.isChecked = true

        return true
      }
      R.id.menu_most_recent -> {
        item.isChecked = true
        setSortOrder(false)

        return true
      }
      R.id.menu_most_popular -> {
        item.isChecked = true
        setSortOrder(true)

        return true
      }
      R.id.orientation_user -> {
        Preferences.playerOrientation = 0
        item.isChecked = true
        return true
      }
      R.id.orientation_sensor -> {
        Preferences.playerOrientation = 1
        item.isChecked = true
        return true
      }
      R.id.orientation_landscape -> {
        Preferences.playerOrientation = 2
        item.isChecked = true
        return true
      }
      R.id.theme_mode_system -> {
        setThemeMode(item, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        return true
      }
      R.id.them_mode_light -> {
        setThemeMode(item, AppCompatDelegate.MODE_NIGHT_NO)
        return true
      }
      R.id.them_mode_dark -> {
        setThemeMode(item, AppCompatDelegate.MODE_NIGHT_YES)
        return true
      }
      R.id.main_orientation_sensor -> {
        Preferences.mainScreenOrientation = 1
        item.isChecked = true
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
          requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }

        // Choosing the sensor for the main screen also moves the player from user (0) to sensor
        // (1) and updates its check; the other player settings are kept.
        if (Preferences.playerOrientation == 0) {
          Preferences.playerOrientation = 1
          optionsMenu?.findItem(R.id.orientation_sensor)?.isChecked = true
        }

        return true
      }
      R.id.main_orientation_user -> {
        Preferences.mainScreenOrientation = 0
        item.isChecked = true
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_USER) {
          requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }

        return true
      }
      R.id.internal_player -> {
        Preferences.player = 1

        // Picking either player clears the first-run flag.
        if (Preferences.isFirstVideoRun) {
          Preferences.isFirstVideoRun = false
        }

        item.isChecked = true

        return true
      }
      R.id.youtube_app -> {
        Preferences.player = 0

        if (Preferences.isFirstVideoRun) {
          Preferences.isFirstVideoRun = false
        }

        item.isChecked = true

        return true
      }

      R.id.video_notifications -> {
        // Without network, or when the messaging services check fails, the item and the preference
        // stay unchanged.
        if (!SdkVersion.isNetworkAvailable()) {
          ToastHelper.showShortToast(R.string.network_error)

          return true
        }

        if (!YouTubeLauncher.checkMessagingServices(this)) {
          return true
        }

        if (!Preferences.isVideoNotifications) {
          // The preference and the check change only inside the success listener, so a failed
          // subscribe or unsubscribe to the newVideos topic leaves both as they were.
          FirebaseMessaging.getInstance().subscribeToTopic("newVideos").addOnSuccessListener {
            Preferences.isVideoNotifications = true

            item.isChecked = true
          }
        } else {
          FirebaseMessaging.getInstance().unsubscribeFromTopic("newVideos").addOnSuccessListener {
            Preferences.isVideoNotifications = false

            item.isChecked = false
          }
        }

        return true
      }

      R.id.notify_sound -> {
        Preferences.isNotificationSound = !Preferences.isNotificationSound

        item.isChecked = Preferences.isNotificationSound

        return true
      }

      R.id.internal_player_hide_navigation -> {
        // The check is set from the inverted old value before the preference is flipped, so both
        // end up equal.
        item.isChecked = !Preferences.isHideNavigationBar

        Preferences.isHideNavigationBar = !Preferences.isHideNavigationBar

        return true
      }
      R.id.internal_player_playback_next -> {
        Preferences.playerPlayback = 0

        item.isChecked = true

        return true
      }
      R.id.internal_player_playback_repeat -> {
        Preferences.playerPlayback = 1

        item.isChecked = true

        return true
      }
      R.id.internal_player_playback_pause -> {
        Preferences.playerPlayback = 2

        item.isChecked = true

        return true
      }

    }

    return super.onOptionsItemSelected(item)
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    // A missing key reads as false or null, which leaves search closed and no ad pending.
    searchWasOpen = savedInstanceState.getBoolean(SEARCH_ENABLED_KEY)
    searchQuery = savedInstanceState.getString(SEARCH_QUERY_KEY)
    pendingStart = savedInstanceState.getBoolean(SHOW_FULLSCREEN_KEY)
  }

  override fun onResume() {
    super.onResume()

    // Loads only when a launch happened without an ad, none is ready, and more than 30000 ms have
    // passed since the last interstitial was shown; for example, an ad shown at t blocks loading
    // on a resume at t + 25 s and allows it at t + 31 s, also subject to SdkVersion.canShow(5).
    // pendingStart is not cleared here.
    if (pendingStart && !interstitialAd.isReady && System.currentTimeMillis() - lastInterstitialTime > 30000 && SdkVersion.canShow(5))
      adUtil.loadInterstitialAd(interstitialAd)

    // The flag is cleared after startListening, so the next resume does not start listening again.
    if (Preferences.isUpdateOnMessage) {
      viewModel.startListening()

      Preferences.isUpdateOnMessage = false
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    // The query is saved only when search is expanded, matching the check in onCreateOptionsMenu.
    val isVisible = searchView.let { it != null && !it.isIconified }
    outState.putBoolean(SEARCH_ENABLED_KEY, isVisible)
    if (isVisible) {
      outState.putString(SEARCH_QUERY_KEY, searchView?.query?.toString())
    }
    outState.putBoolean(SHOW_FULLSCREEN_KEY, pendingStart)
  }

  override fun onStart() {
    super.onStart()

    // Opening the list cancels all of this app's notifications, and App.isVisible stays true from
    // onStart until onStop.
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    notificationManager?.cancelAll()

    App.isVisible = true
  }

  override fun onStop() {
    App.isVisible = false

    super.onStop()
  }

  companion object {
    /**
     * Each key is prefixed with the simple name of MainViewModel, the same for all three keys.
     */
    private val SEARCH_ENABLED_KEY: String = MainViewModel::class.java.simpleName + ".ARG_SEARCH_ENABLED"
    private val SEARCH_QUERY_KEY: String = MainViewModel::class.java.simpleName + ".ARG_SEARCH_QUERY"
    private val SHOW_FULLSCREEN_KEY: String = MainViewModel::class.java.simpleName + ".ARG_SHOW_FULLSCREEN"
  }

}
