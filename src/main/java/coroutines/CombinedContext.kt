/*
 * Stores a context of two or more elements as a left-leaning chain, each node adding one element
 * to the context on its left. Lookup, removal and equality walk that chain from the newest element
 * toward the innermost left, which is a plain Element rather than another CombinedContext.
 */
package coroutines

import java.io.Serializable

/**
 * Compacted representation of [left] + [element].
 */
internal class CombinedContext(
    private val left: Context,
    private val element: Context.Element
) : Context, Serializable {

    private fun contains(
        other: Context.Element): Boolean = get(other.key) == other

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) cur = next else return contains(next as Context.Element)
        }
    }

    /**
     * Returns the number of elements in this context.
     */
    private fun size(): Int {
        var cur = this
        // Starts at 2 because the innermost node holds two elements; e.g.
        // CombinedContext(CombinedContext(A, B), C) gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    /**
     * Equality ignores order: both sizes match and every element of this is found in other by its
     * key.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun <R> fold(initial: R, operation: (R, Context.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override operator fun <E: Context.Element> get(key: Context.Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) cur = next else return next[key]
        }
    }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun minusKey(key: Context.Key<*>): Context {
        // Example: removing B's key from ((A, B), C) rebuilds (A, C); removing C's key returns (A,
        // B); removing A's key from (A, B) returns B alone.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun toString(): String {
        return "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
    }
}
