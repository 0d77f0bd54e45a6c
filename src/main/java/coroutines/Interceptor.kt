package coroutines

/**
 * The [Context] element that intercepts continuations.
 */
interface Interceptor : Context.Element {
    /**
     * The key of this element in a context.
     */
    companion object Key : Context.Key<Interceptor>

    /**
     * Wraps [continuation] into a continuation intercepted by this element.
     */
    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    /**
     * Releases a [continuation] previously returned by [interceptContinuation].
     */
    fun releaseInterceptedContinuation(continuation: Continuation<*>)

    override operator fun <E : Context.Element> get(key: Context.Key<E>): E? {
        @Suppress("UNCHECKED_CAST")
        if (key is AbstractKey<*, *>) {
            // A derived key matches only when its root is this element's key and its cast accepts
            // this element; otherwise the result is null.
            return if (key.isSubKey(this.key)) key.tryCast(this) as? E else null
        }
        /**
         * Plain keys match only Interceptor.Key, compared by identity.
         */
        return if (Key === key) this as E else null
    }

    override fun minusKey(key: Context.Key<*>): Context {
        if (key is AbstractKey<*, *>) {
            // Mirrors get: this element is removed only when the derived key matches and accepts
            // it.
            return if (key.isSubKey(this.key) && key.tryCast(this) != null) EmptyContext else this
        }
        return if (Key === key) EmptyContext else this
    }
}
