/*
 * A continuation for coroutines that run only in EmptyCoroutineContext. The constructor rejects a
 * completion with any other context, and the reported context is always empty.
 */
package app.coroutines.internal

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

internal abstract class RestrictedContinuationImpl(completion: Continuation<Any?>?) : BaseContinuationImpl(completion) {
  init {
    require(completion == null || completion.context === EmptyCoroutineContext) {
      "Coroutines with restricted suspension must have EmptyCoroutineContext"
    }
  }

  public override val context: CoroutineContext
    get() = EmptyCoroutineContext
}
