/*
 * Resumes a suspended AttributeContainer.process call. It stores the result, sets the sign bit of
 * labelBits to mark a resumption, and calls process again with itself so the state machine
 * continues.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

internal class StateMachineContinuation(public val owner: AttributeContainer, endContinuation: ContinuationImpl) : ContinuationImpl(endContinuation) {
  public var refHolder: Ref.ObjectRef<*>? = null
  public var resultValue: Result<Any?>? = null
  public var labelBits = 0
  override fun invokeSuspend(value: Result<Any?>): Any? {
    resultValue = value
    labelBits = labelBits or Int.MIN_VALUE
    return owner.process(this)
  }
}
