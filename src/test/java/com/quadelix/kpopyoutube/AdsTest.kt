package com.quadelix.kpopyoutube

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import app.prefs.Preferences
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.unity3d.scar.adapter.common.b_2
import com.unity3d.scar.adapter.common.d_2
import com.unity3d.scar.adapter.common.f_2
import com.unity3d.scar.adapter.common.g_2
import com.unity3d.scar.adapter.common.i_2
import com.unity3d.scar.adapter.common.k_2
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
import com.unity3d.scar.adapter.common.c_2 as ErrorCode
import v6.a_2 as LoadedAd
import v6.c_2 as AdMetadata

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
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
    controller.restart().resume()
    settle()
    assertTrue(ShadowLog.getLogsForTag("KpopTube").any { it.msg == "requestInterstitialAd" })

    list(main).getChildAt(0).performClick()
    assertNull(shadowOf(main).nextStartedActivity)
    settle()
    assertNotNull(shadowOf(main).nextStartedActivity)
    assertNull(shadowOf(main).nextStartedActivity)

    // The 30 s gap counts from the interstitial just shown: a video without an ad 10 s later asks
    // for none on return, one more than 30 s after it does.
    val requests = { ShadowLog.getLogsForTag("KpopTube").count { it.msg == "requestInterstitialAd" } }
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
    val errors = mutableListOf<k_2>()
    var shownOn: Activity? = null
    val adapter = object : i_2(d_2 { errors.add(it) }) {
      override fun c(context: Context, metadata: AdMetadata, listener: f_2) {
        b[metadata.c()] = LoadedAd { shownOn = it }
      }

      override fun b(context: Context, metadata: AdMetadata, listener: g_2) {}
    }
    val activity = Robolectric.buildActivity(Activity::class.java).get()
    adapter.d(activity, "unit", "missing")
    val error = errors.single()
    assertEquals(ErrorCode.NO_AD_ERROR, error.code)
    assertEquals("GMA", error.domain)
    assertEquals(listOf("missing", "unit", "Could not find ad for placement 'missing'."), error.params.toList())

    adapter.c(activity, AdMetadata("placement", "query"), object : f_2 {})
    adapter.d(activity, "unit", "placement")
    assertNull(shownOn)
    shadowOf(Looper.getMainLooper()).idle()
    assertSame(activity, shownOn)
  }

  @Test
  fun errorFactoriesCarryTheirCodes() {
    val metadata = AdMetadata("placement", "query")
    val missing = b_2.a(metadata)
    assertEquals(ErrorCode.INTERNAL_LOAD_ERROR, missing.code)
    assertEquals(listOf("placement", "query", "Missing queryInfoMetadata for ad placement"), missing.params.toList())
    assertEquals(ErrorCode.INTERNAL_SHOW_ERROR, b_2.c(metadata).code)
    assertEquals("Cannot show ad that is not loaded for placement placement", b_2.c(metadata).message)
    assertEquals(ErrorCode.INTERNAL_SIGNALS_ERROR, b_2.e("no signals").code)
  }
}
