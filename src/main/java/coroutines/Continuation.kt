package coroutines

/**
 * resumeWith takes Any?, so the result passed is not checked against T.
 */
interface Continuation<in T> {
    /**
     * The context of the coroutine that corresponds to this continuation.
     */
    val context: Context

    /**
     * Resumes the execution of the corresponding coroutine with [result].
     */
    fun resumeWith(result: Any?)
}
