/*
 * Two-argument callback for a BluetoothSessionController whose behaviour depends on kind: kinds 0
 * and 1 launch a SessionCoroutine in the controller's scope for a channel and a state key, and any
 * other kind reacts to a connection state transition.
 */
package unnamed

import kotlinx.coroutines.launch

class StateChangeHandler(
    val controller: BluetoothSessionController,
    val kind: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0, 1 -> {
                val channel = p1 as ChannelFlowAdapter
                val newState = p2 as StateHolder
                // kind is passed on so the coroutine can tell the two launching kinds apart.
                controller.coroutineScope.launch(
                    block = SessionCoroutine(controller, channel, newState.key, null, kind)
                )
            }
            else -> {
                val oldState = p1 as ConnectionState
                val newState = p2 as ConnectionState
                with(controller) {
                    // Acts only on a real change and switches on the old state: leaving ordinal 0
                    // starts the audio route and headset profile, leaving ordinal 2 stops them and
                    // keep-alive, and other ordinals do nothing.
                    if (oldState != newState) when (oldState.ordinal) {
                        0 -> {
                            audioRoute.start()
                            headsetProfile.start()
                        }
                        2 -> {
                            audioRoute.stop()
                            headsetProfile.stop()
                            keepAlive.stop()
                        }
                        else -> Unit
                    }
                }
            }
        }
    }
}
