package coroutines

import intrinsics.createCoroutineUnintercepted
import intrinsics.intercepted

/**
 * Starts the coroutine with [receiver] and resumes its intercepted continuation with `Unit`.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R,
    completion: Continuation<T>
) {
    // The first resume passes Unit, which starts the coroutine body instead of delivering a value.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeWith(Unit)
}
