package intrinsics

import coroutines.Context
import coroutines.Continuation
import coroutines.Interceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * Creates a coroutine, in the completion's context, that runs this block with [receiver] when it is
 * resumed and then resumes [completion] with the block's outcome, a [Result] holding its value or
 * its exception.
 */
fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
  val block = this
  return object : Continuation<Unit> {
    override val context: Context
      get() = completion.context

    override fun resumeWith(result: Any?) {
      block.startCoroutine(receiver, kotlin.coroutines.Continuation(EmptyCoroutineContext) {
        completion.resumeWith(it)
      })
    }
  }
}

/**
 * The continuation as the context's [Interceptor] wraps it, or itself when there is none.
 */
fun <T> Continuation<T>.intercepted(): Continuation<T> =
    context[Interceptor]?.interceptContinuation(this) ?: this
