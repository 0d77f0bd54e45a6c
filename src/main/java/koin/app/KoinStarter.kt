package koin.app

import org.koin.core.KoinApplication
import org.koin.mp.KoinPlatformTools

/**
 * Start Koin Context with your [KoinApplication] configuration
 *
 * @param appDeclaration - KoinApplication init function
 * @return KoinApplication instance
 */
fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication =
    KoinPlatformTools.defaultContext().startKoin(appDeclaration)
