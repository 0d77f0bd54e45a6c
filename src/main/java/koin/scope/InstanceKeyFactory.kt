/*
 * Builds string keys that identify an instance by class, qualifier and scope qualifier.
 */
package koin.scope

import kotlin.reflect.KClass
import org.koin.core.qualifier.Qualifier
import org.koin.ext.getFullName

// Create key from clazz + qualifier
fun createInstanceKey(
    clazz: KClass<*>,
    qualifier: Qualifier?,
    scopeQualifier: Qualifier
): String {
    // A null qualifier leaves an empty segment between the two colons.
    val qualifierName = qualifier?.value ?: ""
    return "${clazz.getFullName()}:$qualifierName:$scopeQualifier"
}
