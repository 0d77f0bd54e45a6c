/*
 * Holds no elements: lookups return null, folds return the initial value, and removing any key
 * returns this object.
 */
package coroutines

import java.io.Serializable

/**
 * An empty context that contains no elements.
 */
object EmptyContext : Context, Serializable {
    override fun <R> fold(initial: R, operation: (R, Context.Element) -> R): R = initial
    override operator fun <E : Context.Element> get(key: Context.Key<E>): E? = null
    override fun minusKey(key: Context.Key<*>): Context = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
    /**
     * Adding a context to it yields that context itself.
     */
    override fun plus(context: Context): Context = context
}
