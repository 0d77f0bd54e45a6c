/*
 * Base for suspend lambdas. While there is no completion, toString renders the object as a lambda
 * through Reflection, and once a completion exists it uses the frame description.
 */
package app.coroutines.internal

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

internal abstract class SuspendLambda(
  public override val arity: Int,
  completion: Continuation<Any?>?
) : ContextualContinuationImpl(completion), FunctionBase<Any?> {

  override fun toString(): String =
      if (completion == null) Reflection.renderLambdaToString(this)
      else super.toString() // for lambdas with non-null completion
}
