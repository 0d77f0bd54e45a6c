package koin.app

import org.koin.core.KoinApplication

/**
 * Koin context KoinApplication manager
 * and startKoin access point
 */
interface KoinStarterContract {
    /**
     * Start Koin Context with your [KoinApplication] configuration
     *
     * @param appDeclaration - KoinApplication init function
     * @return KoinApplication instance
     */
    fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication
}
