/*
 * Function reference whose invoke runs one action on the bound receiver, picked by caseIndex: back
 * press for 0 and 1, reset then start for 2, stop otherwise.
 */
package unnamed

import kotlin.jvm.internal.FunctionReferenceImpl

class ReceiverFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    @JvmField val caseIndex: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Unit> {
    override fun invoke() {
        when (caseIndex) {
            0 -> (receiver as BackPressedDispatcherHelper).onBackPressed()
            1 -> (receiver as BackPressedDispatcherHelper).onBackPressed()
            // Reset runs before start on the same SessionController receiver.
            2 -> {
                (receiver as SessionController).reset()
                (receiver as SessionController).start()
            }
            else -> (receiver as SessionController).stop()
        }
    }
}
