/*
 * Binds an existing Koin definition to one more type. It appends clazz to the definition's
 * secondary types and saves the same factory under clazz's key, so requests for clazz return that
 * definition's instance.
 */
package di.module

import koin.scope.createInstanceKey
import org.koin.core.instance.InstanceFactory
import org.koin.core.module.Module
import kotlin.reflect.KClass

object DefinitionRegistry {
    fun registerDefinition(
        definition: Pair<Module, InstanceFactory<*>>,
        clazz: KClass<*>
    ): Pair<Module, InstanceFactory<*>> {
        val beanDefinition = definition.second.beanDefinition
        // Adds clazz to the secondary types rather than replacing them.
        beanDefinition.secondaryTypes = beanDefinition.secondaryTypes + clazz

        val name = createInstanceKey(clazz, beanDefinition.qualifier, beanDefinition.scopeQualifier)
        // The true argument allows this mapping to replace one already saved under the same key.
        definition.first.saveMapping(name, definition.second, true)
        return definition
    }
}
