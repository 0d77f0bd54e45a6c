/*
 * Links coroutine frames to their callers so stack trace elements can be built.
 */
package app.coroutines.internal

public interface CoroutineStackFrame {
  public val callerFrame: CoroutineStackFrame?

  public fun getStackTraceElement(): StackTraceElement?
}
