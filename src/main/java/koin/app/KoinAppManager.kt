package koin.app

import org.koin.core.error.KoinAppAlreadyStartedException
import org.koin.core.Koin
import org.koin.core.KoinApplication

/**
 * Koin definition and Application instances
 *
 */
object KoinAppManager : KoinStarterContract {

    // Current Koin Context
    private var koin: Koin? = null

    // Current Koin Application instance - private
    private var koinApplication: KoinApplication? = null

    /**
     * Start a KoinApplication as StandAlone
     *
     * @param app : KoinApplication instance
     */
    private fun startKoinApp(app: KoinApplication) {
        // Only one application may be started; a second start throws.
        if (koin != null) {
            throw KoinAppAlreadyStartedException("A Koin Application has already been started")
        }
        koinApplication = app
        koin = app.koin
    }

    /**
     * Start Koin Context with your [KoinApplication] configuration
     *
     * @param appDeclaration - KoinApplication init function
     * @return KoinApplication instance
     */
    override fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication {
        // The lock stops two concurrent starts both passing the null check. The app is registered
        // before appDeclaration runs, so getKoin works inside it. If the declaration throws, the
        // manager stays started.
        synchronized(this) {
            // Create Koin Application instance
            val app = KoinApplication.init()

            // Start Koin with given KoinApplication
            startKoinApp(app)

            // Setup Koin dependency Injection
            appDeclaration(app)

            // Force eager instances creation
            app.createEagerInstances()
            return app
        }
    }

    /**
     * Throws IllegalStateException when called before startKoin.
     */
    fun getKoin(): Koin = koin ?: error("KoinApplication has not been started")
}
