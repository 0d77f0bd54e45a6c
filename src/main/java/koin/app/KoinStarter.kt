package koin.app

import org.koin.core.KoinApplication
import platform.KoinPlatform

/**
 * Start Koin Context with your [KoinApplication] configuration
 *
 * @param appDeclaration - KoinApplication init function
 * @return KoinApplication instance
 */
fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication =
    KoinPlatform.defaultContext().startKoin(appDeclaration)
