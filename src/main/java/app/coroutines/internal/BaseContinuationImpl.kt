/*
 * Base for continuations that run a chain of suspend frames. resumeWith resumes one frame through
 * invokeSuspend and then walks up the completion chain in a loop instead of recursing. Each
 * finished frame's result is fed into its caller until a frame suspends or a completion that is
 * not a BaseContinuationImpl is reached.
 */
package app.coroutines.internal

import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

internal abstract class BaseContinuationImpl(
  public val completion: Continuation<Any?>?
) : Continuation<Any?>, CoroutineStackFrame, Serializable {
  protected abstract fun invokeSuspend(result: Result<Any?>): Any?
  protected open fun releaseIntercepted() {}

  public open fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")
  }

  public override val callerFrame: CoroutineStackFrame?
    get() = completion as? CoroutineStackFrame

  final override fun resumeWith(result: Result<Any?>) {
    var current = this
    var param = result
    while (true) {
      probeCoroutineResumed(current)
      with(current) {
        // Every resumed frame must have a completion, and a null completion throws here.
        val completion = completion!!
        val outcome: Result<Any?> =
            try {
              val outcome = invokeSuspend(param)
              // Suspension leaves the loop at once, before releaseIntercepted runs. The frame is
              // resumed again later through resumeWith.
              if (outcome === COROUTINE_SUSPENDED) return
              Result.success(outcome)
            } catch (exception: Throwable) {
              Result.failure(exception)
            }
        releaseIntercepted()
        if (completion is BaseContinuationImpl) {
          current = completion
          param = outcome
        } else {
          completion.resumeWith(outcome)
          return
        }
      }
    }
  }

  override fun getStackTraceElement(): StackTraceElement? = getStackTraceElementImpl()

  override fun toString(): String {
    return "Continuation at ${getStackTraceElement() ?: this::class.java.name}"
  }
}
