/*
 * Exercises the coroutines package's own context and continuation types together with helpers from
 * app.coroutines. Named and Other are plain context elements with their own keys. Dispatch is an
 * interceptor that logs before passing each resume on, and Special is a subtype reached through a
 * polymorphic key. The tests check how contexts combine and look up keys, and that startCoroutine
 * and createCoroutineUnintercepted deliver a value or an exception to the completion. They also
 * check that a restricted continuation rejects a completion whose context is not empty.
 */
package coroutines

import app.coroutines.createCoroutineUnintercepted
import app.coroutines.intercepted
import app.coroutines.internal.RestrictedContinuationImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume

class CoroutinePartsTest {
  /**
   * The companion object is the key, so the class name itself serves as the lookup argument, as in
   * context[Named].
   */
  class Named(val name: String) : Context.Element {
    companion object Key : Context.Key<Named>

    override val key: Context.Key<*> get() = Key
  }

  class Other : Context.Element {
    companion object Key : Context.Key<Other>

    override val key: Context.Key<*> get() = Key
  }

  /** An interceptor that records each resume it passes on. */
  open class Dispatch(val log: MutableList<Any?>) : Interceptor {
    /**
     * Every interceptor shares the key Interceptor, so minusKey(Interceptor) removes whichever one
     * the context holds.
     */
    override val key: Context.Key<*> get() = Interceptor

    /**
     * Wraps each continuation. The wrapper logs "dispatched" and resumes the original on the same
     * thread, so log entries appear in call order.
     */
    override fun <T> interceptContinuation(continuation: Continuation<T>) = object : Continuation<T> {
      override val context get() = continuation.context

      override fun resumeWith(result: Any?) {
        log.add("dispatched")
        continuation.resumeWith(result)
      }
    }

    /**
     * No wrapper is tracked, so there is nothing to release.
     */
    override fun releaseInterceptedContinuation(continuation: Continuation<*>) {}
  }

  internal class Special(log: MutableList<Any?>) : Dispatch(log) {
    /**
     * A polymorphic key: a lookup with Special succeeds only when the context's interceptor is a
     * Special, since the as? cast yields null otherwise.
     */
    companion object Key : AbstractKey<Interceptor, Special>(Interceptor, { it as? Special })
  }

  /**
   * Records the final Result in log, after any entries the interceptor added.
   */
  private fun completion(context: Context, log: MutableList<Any?>) = object : Continuation<Int> {
    override val context = context

    override fun resumeWith(result: Any?) {
      log.add(result)
    }
  }

  @Test
  fun contextHoldsEachKeyOnceWithTheInterceptorLast() {
    val a = Named("a")
    val b = Other()
    val dispatch = Dispatch(mutableListOf())
    val context = a + dispatch + b
    // fold visits elements in order and keeps the last, which must be the interceptor even though
    // b was added after it.
    assertSame(dispatch, context.fold<Context.Element?>(null) { _, element -> element })
    assertSame(a, context[Named])
    // Equality ignores the order in which elements were added.
    assertEquals(context, b + a + dispatch)
    assertEquals(a + b, context.minusKey(Interceptor))
    assertNull(context.minusKey(Named)[Named])
    // Adding an element with a key already present replaces the old one.
    assertEquals("a2", (context + Named("a2"))[Named]!!.name)

    val special = Special(mutableListOf())
    // Special is found and removed by its own key, while a plain Dispatch does not match it.
    assertSame(special, (a + special)[Special])
    assertNull((a + dispatch)[Special])
    assertEquals(a, (a + special).minusKey(Special))
  }

  @Test
  fun startCoroutineDeliversTheValueOrTheExceptionThroughTheInterceptor() {
    val log = mutableListOf<Any?>()
    val length: suspend String.() -> Int = { length }
    // EmptyContext holds no interceptor, so the log gets only the result.
    length.startCoroutine("four", completion(EmptyContext, log))
    assertEquals(listOf<Any?>(Result.success(4)), log)

    log.clear()
    val failure = IllegalStateException("no")
    val failing: suspend String.() -> Int = { throw failure }
    // The exception is caught into Result.failure and reaches the completion after the interceptor
    // logs, instead of escaping startCoroutine.
    failing.startCoroutine("x", completion(Dispatch(log), log))
    assertEquals(listOf<Any?>("dispatched", Result.failure<Int>(failure)), log)
  }

  @Test
  fun createdCoroutinesRunSuspendLambdasAndFunctionObjects() {
    val results = mutableListOf<Result<Int>>()
    // A standard library continuation, because the app.coroutines helpers take kotlin.coroutines
    // types.
    val completion = kotlin.coroutines.Continuation<Int>(EmptyCoroutineContext) { results.add(it) }
    val lambda: suspend String.() -> Int = { length * 2 }
    // createCoroutineUnintercepted runs nothing until resume(Unit); the result 6 is the length 3
    // doubled.
    lambda.createCoroutineUnintercepted("abc", completion).resume(Unit)
    assertEquals(Result.success(6), results.single())

    var suspended: kotlin.coroutines.Continuation<Int>? = null
    // A plain function object in the suspend calling convention: it keeps the continuation and
    // returns COROUTINE_SUSPENDED, so nothing reaches completion yet.
    val function = object : (String, kotlin.coroutines.Continuation<Int>) -> Any? {
      override fun invoke(receiver: String, continuation: kotlin.coroutines.Continuation<Int>): Any? {
        suspended = continuation
        return COROUTINE_SUSPENDED
      }
    }
    // The cast relies on a suspend function type being, at runtime, a function of its receiver and
    // a continuation.
    @Suppress("UNCHECKED_CAST")
    (function as suspend String.() -> Int).createCoroutineUnintercepted("x", completion).resume(Unit)
    // Still only the first result.
    assertEquals(1, results.size)
    // Resuming the kept continuation delivers 9 to completion as the coroutine's result.
    suspended!!.resume(9)
    assertEquals(Result.success(9), results.last())
  }

  @Test
  fun contextualFramesAreInterceptedAndRestrictedOnesRefuseAContext() {
    val log = mutableListOf<String>()
    // Built on the standard ContinuationInterceptor key, so intercepted() finds it in the
    // completion's context.
    val interceptor = object : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
      override fun <T> interceptContinuation(continuation: kotlin.coroutines.Continuation<T>) =
          kotlin.coroutines.Continuation<T>(continuation.context) { log.add("dispatched"); continuation.resumeWith(it) }
    }
    val completion = kotlin.coroutines.Continuation<Int>(interceptor) { log.add("done ${it.getOrNull()}") }
    val lambda: suspend String.() -> Int = { length }
    // intercepted wraps the frame once, so the resume passes the interceptor before the body runs
    // and reports 4.
    lambda.createCoroutineUnintercepted("four", completion).intercepted().resume(Unit)
    assertEquals(listOf("dispatched", "done 4"), log)

    // RestrictedContinuationImpl needs a completion whose context is EmptyCoroutineContext; one
    // that holds an interceptor makes the constructor throw.
    val refused = assertThrows(IllegalArgumentException::class.java) {
      object : RestrictedContinuationImpl(completion as kotlin.coroutines.Continuation<Any?>) {
        override fun invokeSuspend(result: Result<Any?>): Any? = null
      }
    }
    assertTrue(refused.message!!.contains("EmptyCoroutineContext"))
  }
}
