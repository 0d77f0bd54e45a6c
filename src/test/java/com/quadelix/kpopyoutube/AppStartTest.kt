/*
 * Launches the app from its launcher and checks that the list opens titled "K-POP 2026" with three
 * videos. It then asks Koin twice for each dependency: the repository, the database and the
 * network manager must come back as one shared instance, and the view model must be a new one each
 * time.
 */
package com.quadelix.kpopyoutube

import app.network.NetworkManager
import app.ui.list.MainViewModel
import com.quadelix.kpopyoutube.database.VideosDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import repository.VideoRepository

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {
  @Test
  fun launcherLeadsToTheListThroughKoin() {
    val main = launch().get()
    assertEquals("K-POP 2026", toolbar(main).title)
    assertEquals(3, videos(main).size)

    val koin = GlobalContext.get()
    assertSame(koin.get<VideoRepository>(), koin.get<VideoRepository>())
    assertSame(koin.get<VideosDatabase>(), koin.get<VideosDatabase>())
    assertSame(koin.get<NetworkManager>(), koin.get<NetworkManager>())
    assertNotSame(koin.get<MainViewModel>(), koin.get<MainViewModel>())
  }
}
