/*
 * Creates a Koin Module with the given override setting and runs the declaration block on it
 * before returning it.
 */
package di.module

import org.koin.core.module.Module

object ModuleFactory {
    fun createModule(allowOverride: Boolean = false, moduleDeclaration: Module.() -> Unit):
            Module {
        val appModule = Module(allowOverride)
        moduleDeclaration.invoke(appModule)
        return appModule
    }
}
