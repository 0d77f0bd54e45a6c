package coroutines

/**
 * Persistent context for the coroutine. It is an indexed set of [Element] instances.
 * An indexed set is a mix between a set and a map.
 * Every element in this set has a unique [Key].
 */
interface Context {
    /**
     * A key of the coroutine context element.
     */
    interface Key<E : Element>

    /**
     * An element of the coroutine context.
     */
    interface Element : Context {
        /**
         * A key of this coroutine context element.
         */
        val key: Key<*>

        override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial, this)

        /**
         * A single element is a context holding only itself, so lookup compares just its own key.
         */
        override operator fun <E : Element> get(key: Key<E>): E? =
            @Suppress("UNCHECKED_CAST")
            if (this.key == key) this as E else null

        override fun minusKey(key: Key<*>): Context =
            if (this.key == key) EmptyContext else this
    }

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * from left to right to current accumulator value and each element of this context.
     */
    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Returns the element with the given [key] from this context or `null`.
     */
    operator fun <E : Element> get(key: Key<E>): E?

    /**
     * Returns a context containing elements from this context and elements from  other [context].
     * The elements from this context with the same key as in the other one are dropped.
     */
    operator fun plus(context: Context): Context =
        if (context !== EmptyContext) {
            // Adds the other context's elements one at a time, so a key present in both keeps the
            // other context's element.
            context.fold(this) { acc, element ->
                val removed = acc.minusKey(element.key)
                // If removing the key left nothing, the new element stands alone without a
                // combined wrapper.
                if (removed !== EmptyContext) {
                    // The interceptor is always moved to the outermost position, where get checks
                    // first, so it is found in one step.
                    val interceptor = removed[Interceptor]
                    if (interceptor == null) CombinedContext(removed, element)
                    else {
                        val left = removed.minusKey(Interceptor)
                        // For example, this = [I] plus A gives [A, I]; [B, I] plus A gives [B, A,
                        // I], keeping the interceptor last.
                        if (left === EmptyContext) CombinedContext(element, interceptor)
                        else CombinedContext(CombinedContext(left, element), interceptor)
                    }
                } else element
            }
        } else {
            this
        }

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     */
    fun minusKey(key: Key<*>): Context
}
