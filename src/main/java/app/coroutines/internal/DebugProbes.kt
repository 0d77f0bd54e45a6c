package app.coroutines.internal

import kotlin.coroutines.Continuation

/**
 * Called when a coroutine is created; with no debug agent installed the completion is kept as is.
 */
internal fun <T> probeCoroutineCreated(completion: Continuation<T>): Continuation<T> = completion

/**
 * Called each time a frame is resumed; with no debug agent installed nothing is recorded.
 */
@Suppress("UNUSED_PARAMETER")
internal fun probeCoroutineResumed(frame: Continuation<*>) {
}

/**
 * Frames of this package carry no debug metadata, so they have no stack trace element.
 */
internal fun BaseContinuationImpl.getStackTraceElementImpl(): StackTraceElement? = null

/**
 * Marks a frame whose intercepted continuation has been released.
 */
internal object CompletedContinuation : Continuation<Any?> {
  override val context: kotlin.coroutines.CoroutineContext
    get() = error("This continuation is already complete")

  override fun resumeWith(result: Result<Any?>) {
    error("This continuation is already complete")
  }

  override fun toString(): String = "This continuation is already complete"
}
