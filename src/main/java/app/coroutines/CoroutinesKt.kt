/*
 * Turns a suspend function with a receiver into a continuation that has not been started yet, and
 * looks up the interceptor-wrapped form of a continuation. createCoroutineUnintercepted first
 * passes the completion through probeCoroutineCreated. If the function is a BaseContinuationImpl,
 * it builds its own state machine through create. Any other function is wrapped in a one-shot
 * continuation whose invokeSuspend calls it. An EmptyCoroutineContext selects the restricted
 * wrapper, and any other context selects the contextual one, which can be intercepted.
 */
package app.coroutines

import app.coroutines.internal.BaseContinuationImpl
import app.coroutines.internal.ContextualContinuationImpl
import app.coroutines.internal.RestrictedContinuationImpl
import app.coroutines.internal.probeCoroutineCreated
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Only a ContextualContinuationImpl can be intercepted, so any other continuation, including a
 * restricted one, comes back unchanged.
 */
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContextualContinuationImpl)?.intercepted() as Continuation<T>? ?: this

public fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
  receiver: R,
  completion: Continuation<T>
): Continuation<Unit> {
  val probeCompletion = probeCoroutineCreated(completion)
  return if (this is BaseContinuationImpl)
    create(receiver, probeCompletion)
  else {
    createCoroutineFromSuspendFunction(probeCompletion) {
      (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, it)
    }
  }
}

// Wraps the block in a continuation: label 0 runs the block, label 1 hands back its result.
private inline fun <T> createCoroutineFromSuspendFunction(
  completion: Continuation<T>,
  crossinline block: (Continuation<T>) -> Any?
): Continuation<Unit> {
  val context = completion.context
  return if (context === EmptyCoroutineContext)
    object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
      private var label = 0

      override fun invokeSuspend(result: Result<Any?>): Any? =
          when (label) {
            0 -> {
              label = 1
              // getOrThrow rethrows a failure passed in before the start, so the block is never
              // called when the coroutine starts with a failed result.
              result.getOrThrow()
              block(this)
            }
            1 -> {
              label = 2
              result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
          }
    }
  else
    object : ContextualContinuationImpl(completion as Continuation<Any?>, context) {
      private var label = 0

      override fun invokeSuspend(result: Result<Any?>): Any? =
          when (label) {
            0 -> {
              label = 1
              result.getOrThrow()
              block(this)
            }
            1 -> {
              label = 2
              result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
          }
    }
}
