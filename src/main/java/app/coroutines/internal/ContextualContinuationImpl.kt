/*
 * A continuation that carries a coroutine context and caches the interceptor's wrapped form of
 * itself.
 */
package app.coroutines.internal

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor

internal abstract class ContextualContinuationImpl(
  completion: Continuation<Any?>?,
  private val _context: CoroutineContext?
) : BaseContinuationImpl(completion) {
  constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

  public override val context: CoroutineContext
    get() = _context!!

  /**
   * Null until the first call to intercepted(). It becomes CompletedContinuation once the frame
   * finishes, so later calls return that marker instead of asking the interceptor again.
   */
  @Transient private var intercepted: Continuation<Any?>? = null

  protected override fun releaseIntercepted() {
    val intercepted = intercepted
    // When no interceptor wrapped the frame, the cache holds this and there is nothing to release.
    if (intercepted != null && intercepted !== this) {
      context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
    }
    this.intercepted = CompletedContinuation
  }

  public fun intercepted(): Continuation<Any?> {
    return intercepted
        ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
            .also { intercepted = it }
  }
}
