/*
 * Holds resume state for owner.b. invokeSuspend stores the resumed value, sets the top bit of
 * label, and calls b again with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state for the suspending [wd.b] call.
class SuspendStateContinuation(
  @JvmField val owner: wd,
  let: ContinuationImpl?,
) : ContinuationImpl(let) {
  @JvmField var label: Int = 0

  @JvmField var result: Any? = null

  @JvmField var savedOwner: wd? = null

  @JvmField var savedValue: Long = 0

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result.value
    label = label or Integer.MIN_VALUE
    return owner.b(0L, null, this)
  }
}
