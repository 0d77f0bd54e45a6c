package di.module

object ModuleFactory {
    fun createModule(allowOverride: Boolean = false, moduleDeclaration: w8.a_2.() -> Unit):
            w8.a_2 {
        val appModule = w8.a_2(allowOverride)
        // The declaration runs at once on the new module, before it is returned.
        moduleDeclaration.invoke(appModule)
        return appModule
    }
}
