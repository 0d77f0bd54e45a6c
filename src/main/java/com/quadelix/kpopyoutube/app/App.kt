package com.quadelix.kpopyoutube.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quadelix.kpopyoutube.database.VideosDatabase
import di.module.ModuleFactory
import app.network.NetworkManager
import repository.VideoRepository
import app.ui.list.MainViewModel

class App : x0.b_2() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first so getAppContext works for code started below. Calling getAppContext
        // before onCreate throws, because instance is lateinit.
        instance = this
        handler = Handler(Looper.getMainLooper())

        r8.a_2.a {
            i8.a_2.a(this, this@App)

            f(koin)
        }
    }

    /**
     * This is a property initializer, so the block runs while App is constructed, before onCreate
     * sets instance or handler.
     */
    private val koin = ModuleFactory.createModule(
        moduleDeclaration =
            {
                // Definitions
                val clientServiceDefinition = s8.a_2(
                    z8.c_2.a(), NetworkManager::class, null,
                    { NetworkManager() }, s8.d_2.Singleton, emptyList()
                )
                val clientServiceKey = s8.b_2.a(clientServiceDefinition.b(), null, z8.c_2.a())
                val clientServiceFactory = u8.d_2(clientServiceDefinition)
                e(clientServiceKey, clientServiceFactory)
                if (a()) {
                    // Added to b() only when a() is true. The MainViewModel definition below is
                    // never added.
                    b().add(clientServiceFactory)
                }

                val databaseServiceDefinition = s8.a_2(
                    z8.c_2.a(), VideosDatabase::class, null,
                    {
                        VideosDatabase.create(
                            i8.b_2.a(this)
                        )
                    }, s8.d_2.Singleton, emptyList()
                )
                val databaseServiceKey = s8.b_2.a(databaseServiceDefinition.b(), null, z8.c_2.a())
                val databaseServiceFactory = u8.d_2(databaseServiceDefinition)
                e(databaseServiceKey, databaseServiceFactory)
                if (a()) {
                    b().add(databaseServiceFactory)
                }

                val repositoryServiceDefinition = s8.a_2(
                    z8.c_2.a(), VideoRepository::class, null,
                    {
                        // Gets VideosDatabase and NetworkManager through c(). Both are registered
                        // above with a null qualifier.
                        val database: VideosDatabase = c(VideosDatabase::class, null, null)
                        VideoRepository(
                            database.getVideoDao(),
                            c(NetworkManager::class, null, null)
                        )
                    }, s8.d_2.Singleton, emptyList()
                )
                val repositoryServiceKey = s8.b_2.a(repositoryServiceDefinition.b(), null, z8.c_2.a())
                val repositoryServiceFactory = u8.d_2(repositoryServiceDefinition)
                e(repositoryServiceKey, repositoryServiceFactory)
                if (a()) {
                    b().add(repositoryServiceFactory)
                }

                val viewModelScope = z8.c_2.a()
                val viewModelServiceDefinition = s8.a_2(
                    viewModelScope, MainViewModel::class, null,
                    { MainViewModel(c(VideoRepository::class, null, null)) }, s8.d_2.Factory, emptyList()
                )
                val viewModelServiceKey = s8.b_2.a(viewModelServiceDefinition.b(), null, viewModelScope)
                val viewModelServiceFactory = u8.a_2(viewModelServiceDefinition)
                e(viewModelServiceKey, viewModelServiceFactory)
            })

    companion object {
        private lateinit var instance: App
        private lateinit var handler: Handler
        // Both default to false, so until a setter runs the app counts as background and not
        // visible.
        private var isForeground = false
        private var isVisible = false
        fun getAppContext(): Context = instance.applicationContext
        fun getHandler(): Handler = handler
        fun isForeground(): Boolean = isForeground
        fun isVisible(): Boolean = isVisible
        fun setForeground(isForeground: Boolean) {
            this.isForeground = isForeground
        }

        fun setVisible(isVisible: Boolean) {
            this.isVisible = isVisible
        }
    }
}
