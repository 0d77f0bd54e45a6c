/*
 * Robolectric tests of the ad flow. The main screen's banner and interstitial are checked through
 * the views created, the activities started and the messages logged under the KpopTube tag, while
 * the adapter base and the GMA error factories are called directly. The interstitial test uses the
 * looper's fake clock to step past the gap between ads.
 */
package com.quadelix.kpopyoutube

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import app.prefs.Preferences
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.unity3d.scar.adapter.common.GMAAdsError
import com.unity3d.scar.adapter.common.GMAEvent
import com.unity3d.scar.adapter.common.IAdsErrorHandler
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper
import com.unity3d.scar.adapter.common.ScarAdapterBase
import com.unity3d.scar.adapter.common.WebViewAdsError
import com.unity3d.scar.adapter.common.scarads.IScarAd
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.quadelix.kpopyoutube.ui.list"])
class AdsTest : AppTest() {
  @Test
  fun bannerSitsInItsFrameAndIsReportedUnfilled() {
    val main = launch().get()
    val banner = main.findViewById<FrameLayout>(R.id.ad_frame_layout).getChildAt(0)
    assertTrue(banner is MaxAdView)
    assertEquals(R.id.adView, banner.id)
    assertTrue(AppLovinSdk.getInstance(main).isInitialized)
    val log = ShadowLog.getLogsForTag("KpopTube").map { it.msg }
    assertTrue(log.contains("requestBannerAd"))
    // The test asserts a failed banner callback, not a filled one, so it passes without any ad
    // being served.
    assertTrue(log.any { it.startsWith("AdUtil bannerAdListener onBannerFailed") })
  }

  @Test
  fun interstitialIsRequestedAfterTheGapAndShownBeforeTheNextVideo() {
    installYouTube()
    Preferences.player = 0
    MaxInterstitialAd.setTestFill(true)
    val controller = launch()
    val main = controller.get()
    list(main).getChildAt(0).performClick()
    assertNotNull(shadowOf(main).nextStartedActivity)

    controller.pause().stop()
    // Idling 31 seconds while stopped moves the fake clock past the 30-second gap, so resuming
    // logs requestInterstitialAd.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
    controller.restart().resume()
    settle()
    assertTrue(ShadowLog.getLogsForTag("KpopTube").any { it.msg == "requestInterstitialAd" })

    list(main).getChildAt(0).performClick()
    // With an interstitial ready, the click shows it first, and no activity starts until the
    // looper settles; after that exactly one has started.
    assertNull(shadowOf(main).nextStartedActivity)
    settle()
    assertNotNull(shadowOf(main).nextStartedActivity)
    assertNull(shadowOf(main).nextStartedActivity)

    // The 30 s gap counts from the interstitial just shown: a video without an ad 10 s later asks
    // for none on return, one more than 30 s after it does.
    val requests = { ShadowLog.getLogsForTag("KpopTube").count { it.msg == "requestInterstitialAd" } }
    // Trace: after 10 s the shown ad is still inside the gap, so the count stays at 1; 21 s more
    // makes 31 s, past the gap, so the count becomes 2.
    for ((wait, expected) in listOf(10L to 1, 21L to 2)) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(wait))
      list(main).getChildAt(0).performClick()
      assertNotNull(shadowOf(main).nextStartedActivity)
      controller.pause().stop().restart().resume()
      settle()
      assertEquals(expected, requests())
    }

    // An interstitial that fails to display still lets the video start.
    MaxInterstitialAd.setTestDisplayFails(true)
    list(main).getChildAt(0).performClick()
    assertNotNull(shadowOf(main).nextStartedActivity)
  }

  @Test
  fun adapterBaseShowsALoadedAdOnTheUiThreadElseHandsOnNoAd() {
    val errors = mutableListOf<WebViewAdsError>()
    var shownOn: Activity? = null
    // The subclass fills _loadedAds itself in loadInterstitialAd and records the activity that its
    // ad is shown on.
    val adapter = object : ScarAdapterBase(IAdsErrorHandler { errors.add(it) }) {
      override fun loadInterstitialAd(context: Context, metadata: ScarAdMetadata, listener: IScarInterstitialAdListenerWrapper) {
        _loadedAds[metadata.placementId] = IScarAd { shownOn = it }
      }

      override fun loadRewardedAd(context: Context, metadata: ScarAdMetadata, listener: IScarRewardedAdListenerWrapper) {}
    }
    val activity = Robolectric.buildActivity(Activity::class.java).get()
    adapter.show(activity, "unit", "missing")
    val error = errors.single()
    assertEquals(GMAEvent.NO_AD_ERROR, error.code)
    assertEquals("GMA", error.domain)
    assertEquals(listOf("missing", "unit", "Could not find ad for placement 'missing'."), error.params.toList())

    adapter.loadInterstitialAd(activity, ScarAdMetadata("placement", "query"), object : IScarInterstitialAdListenerWrapper {})
    adapter.show(activity, "unit", "placement")
    // show only posts the display to the main looper, so nothing is shown until the looper is
    // idled.
    assertNull(shownOn)
    shadowOf(Looper.getMainLooper()).idle()
    assertSame(activity, shownOn)
  }

  @Test
  fun errorFactoriesCarryTheirCodes() {
    val metadata = ScarAdMetadata("placement", "query")
    val missing = GMAAdsError.QueryNotFoundError(metadata)
    assertEquals(GMAEvent.INTERNAL_LOAD_ERROR, missing.code)
    // QueryNotFoundError reuses the load-error code and puts its formatted message last in params.
    assertEquals(listOf("placement", "query", "Missing queryInfoMetadata for ad placement"), missing.params.toList())
    assertEquals(GMAEvent.INTERNAL_SHOW_ERROR, GMAAdsError.AdNotLoadedError(metadata).code)
    // The message is checked too, because AdNotLoadedError builds it from the placement id.
    assertEquals("Cannot show ad that is not loaded for placement placement", GMAAdsError.AdNotLoadedError(metadata).message)
    assertEquals(GMAEvent.INTERNAL_SIGNALS_ERROR, GMAAdsError.InternalSignalsError("no signals").code)
  }
}
