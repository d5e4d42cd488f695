/*
 * Emits firstArg to the owner's collector, if one is set: unwrapped when caseIndex is 0, otherwise
 * wrapped in SuccessWrapper.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ActionSuspendLambda(
  val caseIndex: Int,
  val owner: StateHolder,
  val firstArg: RequestHandle,
) : suspend CoroutineScope.() -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    when (caseIndex) {
      0 -> owner.collector?.emit(firstArg)
      else -> owner.collector?.emit(SuccessWrapper(firstArg))
    }
  }
}
