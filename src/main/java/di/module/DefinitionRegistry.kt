package di.module

import kotlin.reflect.KClass

object DefinitionRegistry {
    fun registerDefinition(
        definition: Pair<w8.a_2, u8.c_2<*>>,
        clazz: KClass<*>
    ): Pair<w8.a_2, u8.c_2<*>> {
        val beanDefinition = definition.second.c()
        // Adds clazz to the collection returned by e() rather than replacing it.
        beanDefinition.f(beanDefinition.e() + clazz)

        val name = s8.b_2.a(clazz, beanDefinition.c(), beanDefinition.d())
        definition.first.e(name, definition.second, true)
        return definition
    }
}
