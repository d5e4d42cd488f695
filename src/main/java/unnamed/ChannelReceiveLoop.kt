package unnamed

import kotlin.jvm.internal.Ref

/**
 * Loops until the stored value is a ClosedSignal or FailedSignal.
 */
class ChannelReceiveLoop(
    private val stateRef: Ref.ObjectRef<Any?>,
    private val channelHolder: ReceiveChannelHolder,
) {
    // Hands every item event to the callback and keeps receiving until a closing or failing signal arrives.
    suspend operator fun invoke(onEvent: (ItemEvent) -> Unit) {
        while (true) {
            val current = stateRef.element
            // Checked before each receive, so a signal already stored ends the loop with no
            // further receive.
            if (current is ClosedSignal || current is FailedSignal) {
                return
            }
            // Values that are neither signals nor items, including null, skip the callback.
            val event = current as? ItemEvent
            if (event != null) {
                onEvent(event)
            }
            stateRef.element = channelHolder.channel?.receive()
        }
    }
}
