/*
 * Sets up the process-wide app state and dependency injection. onCreate stores the App object and
 * a main-thread Handler in companion fields, then starts Koin with the module held in the koin
 * property. That module registers NetworkManager, VideosDatabase and VideoRepository as root-scope
 * singletons, and MainViewModel as a factory. The repository is built from the database's DAO and
 * the network manager, and the view model from the repository. The companion also holds foreground
 * and visibility flags, which MessagingService reads before it shows a notification.
 */
package com.quadelix.kpopyoutube.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quadelix.kpopyoutube.database.VideosDatabase
import di.module.ModuleFactory
import koin.app.startKoin
import koin.scope.createInstanceKey
import app.network.NetworkManager
import repository.VideoRepository
import app.ui.list.MainViewModel
import androidx.multidex.MultiDexApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.registry.ScopeRegistry

class App : MultiDexApplication() {

    /**
     * The statics must be set before anything reads App.appContext or App.mainHandler, so they are
     * assigned before Koin starts.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        handler = Handler(Looper.getMainLooper())

        // The context registered here by androidContext is what the database definition's
        // androidContext() call returns when that singleton is first created.
        startKoin {
            androidContext(this@App)

            modules(this@App.koin)
        }
    }

    /**
     * Property initializers run when the App object is constructed, so this module exists before
     * onCreate. The declaration block runs at once inside createModule, but each definition lambda
     * runs only when its type is first requested. Each definition is saved under a key made of its
     * class, a null qualifier and the root scope. MainViewModel uses FactoryInstanceFactory, so
     * every request builds a new view model that shares the single repository.
     */
    private val koin = ModuleFactory.createModule(
        moduleDeclaration =
            {
                // Definitions
                val clientServiceDefinition = BeanDefinition(
                    ScopeRegistry.rootScopeQualifier, NetworkManager::class, null,
                    { NetworkManager() }, Kind.Singleton, emptyList()
                )
                val clientServiceKey = createInstanceKey(clientServiceDefinition.primaryType, null, ScopeRegistry.rootScopeQualifier)
                val clientServiceFactory = SingleInstanceFactory(clientServiceDefinition)
                saveMapping(clientServiceKey, clientServiceFactory)
                if (createdAtStart) {
                    // Added to eagerInstances only when createdAtStart is true. The MainViewModel
                    // definition below is never added.
                    eagerInstances.add(clientServiceFactory)
                }

                val databaseServiceDefinition = BeanDefinition(
                    ScopeRegistry.rootScopeQualifier, VideosDatabase::class, null,
                    {
                        // Runs at most once, because the definition is a Singleton held by a
                        // SingleInstanceFactory.
                        VideosDatabase.create(
                            androidContext()
                        )
                    }, Kind.Singleton, emptyList()
                )
                val databaseServiceKey = createInstanceKey(databaseServiceDefinition.primaryType, null, ScopeRegistry.rootScopeQualifier)
                val databaseServiceFactory = SingleInstanceFactory(databaseServiceDefinition)
                saveMapping(databaseServiceKey, databaseServiceFactory)
                if (createdAtStart) {
                    // Same eager rule as for the network manager.
                    eagerInstances.add(databaseServiceFactory)
                }

                val repositoryServiceDefinition = BeanDefinition(
                    ScopeRegistry.rootScopeQualifier, VideoRepository::class, null,
                    {
                        // Gets VideosDatabase and NetworkManager through get(). Both are registered
                        // above with a null qualifier.
                        val database: VideosDatabase = get(VideosDatabase::class, null, null)
                        // Resolving VideoRepository first also creates the database and the
                        // network manager if they do not exist yet.
                        VideoRepository(
                            database.getVideoDao(),
                            get(NetworkManager::class, null, null)
                        )
                    }, Kind.Singleton, emptyList()
                )
                val repositoryServiceKey = createInstanceKey(repositoryServiceDefinition.primaryType, null, ScopeRegistry.rootScopeQualifier)
                val repositoryServiceFactory = SingleInstanceFactory(repositoryServiceDefinition)
                saveMapping(repositoryServiceKey, repositoryServiceFactory)
                if (createdAtStart) {
                    eagerInstances.add(repositoryServiceFactory)
                }

                val viewModelScope = ScopeRegistry.rootScopeQualifier
                val viewModelServiceDefinition = BeanDefinition(
                    viewModelScope, MainViewModel::class, null,
                    { MainViewModel(get(VideoRepository::class, null, null)) }, Kind.Factory, emptyList()
                )
                val viewModelServiceKey = createInstanceKey(viewModelServiceDefinition.primaryType, null, viewModelScope)
                val viewModelServiceFactory = FactoryInstanceFactory(viewModelServiceDefinition)
                saveMapping(viewModelServiceKey, viewModelServiceFactory)
            })

    /**
     * lateinit fields throw UninitializedPropertyAccessException if read before onCreate assigns
     * them. isForeground and isVisible start as false.
     */
    companion object {
        private lateinit var instance: App
        private lateinit var handler: Handler
        private var isForeground = false
        var isVisible = false
        // Reads instance on every call instead of caching the context.
        val appContext: Context get() = instance.applicationContext
        val mainHandler: Handler get() = handler
        fun isForeground(): Boolean = isForeground
        // The parameter shadows the field, so this, meaning the companion object, is needed to
        // assign the private field.
        fun setForeground(isForeground: Boolean) {
            this.isForeground = isForeground
        }
    }
}
