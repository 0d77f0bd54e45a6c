/*
 * Creates AppLovin MAX banner and interstitial ads for an activity and loads them once the
 * AppLovin SDK, fetched at construction, is initialized. createBannerAd builds a full-width
 * banner, attaches the caller's listener and adds it to a frame. initializeAds then starts the SDK
 * if needed and, either in the SDK's completion callback or at once, loads the banner and turns on
 * auto-refresh. Both load methods do nothing while the SDK is uninitialized, so interstitial loads
 * must come after initialization.
 */
package ads

import android.app.Activity
import android.content.res.Resources
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.quadelix.kpopyoutube.R
import logging.Logger

class AdManager(context: AppCompatActivity) {
  private val appLovinSdk = AppLovinSdk.getInstance(context)

  private fun loadBannerWhenReady(activity: AppCompatActivity, adView: MaxAdView) {
    loadBannerAd(adView)
  }

  /**
   * Width matches the parent; height comes from the banner_height dimension resource, converted to
   * whole pixels.
   */
  private fun createBannerLayoutParams(resources: Resources): FrameLayout.LayoutParams {
    val bannerHeight = resources.getDimensionPixelSize(R.dimen.banner_height)
    return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            bannerHeight
    )
  }

  fun createBannerAd(
          activity: Activity,
          adFrameLayout: FrameLayout,
          bannerAdListener: MaxAdViewAdListener
  ): MaxAdView {
    val adView = MaxAdView("BANNER_AD_UNIT_ID", activity)

    adView.layoutParams = createBannerLayoutParams(activity.resources)
    adView.id = R.id.adView
    adView.setListener(bannerAdListener)

    adFrameLayout.addView(adView)

    return adView
  }

  fun createInterstitialAd(
          activity: Activity,
          interstitialAdListener: MaxAdListener
  ): MaxInterstitialAd {
    val adId = "INTERSTITIAL_AD_UNIT_ID"
    val interstitialAd = MaxInterstitialAd(adId, activity)

    interstitialAd.setListener(interstitialAdListener)

    return interstitialAd
  }

  fun initializeAds(activity: AppCompatActivity, adView: MaxAdView) {
    if (!appLovinSdk.isInitialized) {
      // The mediation provider is set only on the uninitialized path, before initializeSdk is
      // called.
      appLovinSdk.mediationProvider = AppLovinMediationProvider.MAX

      appLovinSdk.initializeSdk { configuration: AppLovinSdkConfiguration ->
        Logger.log(
                "initAdService ${configuration.consentDialogState.name} ${configuration.countryCode}. " +
                  "Mediation: ${appLovinSdk.availableMediatedNetworks.joinToString(", ") { it.name }}"
        )
        loadBannerWhenReady(activity, adView)
      }
    } else {
      loadBannerWhenReady(activity, adView)
    }
  }

  private fun loadBannerAd(adView: MaxAdView) {
    // Returns without loading or refreshing when the SDK is not ready, and nothing retries later,
    // so callers depend on the callback in initializeAds.
    if (!appLovinSdk.isInitialized) {
      return
    }

    Logger.log("requestBannerAd")
    adView.loadAd()
    adView.startAutoRefresh()
  }

  fun loadInterstitialAd(interstitialAd: MaxInterstitialAd) {
    if (!appLovinSdk.isInitialized) {
      return
    }

    Logger.log("requestInterstitialAd")
    interstitialAd.loadAd()
  }
}
