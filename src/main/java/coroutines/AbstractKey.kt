package coroutines

/**
 * A context key that may be derived from a base key.
 * Matching elements are obtained through [safeCast].
 */
internal abstract class AbstractKey<B : Context.Element, E : B>(
    baseKey: Context.Key<B>,
    private val safeCast: (element: Context.Element) -> E?
) : Context.Key<E> {
    /**
     * Chained derived keys collapse to the root base key, so a key derived from another derived
     * key still matches the original base key.
     */
    private val topKey: Context.Key<*> = if (baseKey is AbstractKey<*, *>) baseKey.topKey else baseKey

    /**
     * Checks whether [key] is this key or its top-most base key.
     */
    internal fun isSubKey(key: Context.Key<*>): Boolean = key === this || topKey === key

    /**
     * Casts [element] to the element type of this key, or returns null.
     */
    internal fun tryCast(element: Context.Element) = safeCast(element)
}
