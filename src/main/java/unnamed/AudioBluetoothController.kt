/*
 * Routes call audio between Bluetooth, earpiece and speakerphone on top of AudioDeviceListener.
 * The invoke factory builds one logger, the AudioManager, a focus requester, a headset tracker and
 * an optional Bluetooth headset manager, then bundles them into ServiceComponents for the
 * superclass. onEvent turns the focus requester's active flag on or off and activates or
 * deactivates the headset for the chosen device. onEventUpdated drops devices from the list and
 * may add an earpiece fallback before notifying. The headset manager is null without a Bluetooth
 * adapter, so every use of it is null-safe.
 */
package unnamed

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.media.AudioManager
import android.util.Log
import java.util.concurrent.atomic.AtomicReference

class AudioBluetoothController private constructor(
    context: Context,
    audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener,
    notifyListeners: List<NotifyListener>,
    logger: DeviceCodecHelper,
    components: ServiceComponents,
    bluetoothHeadset: BluetoothHeadsetManager?
) : AudioDeviceListener(
    context,
    audioFocusChangeListener,
    components,
    logger,
    notifyListeners,
    components.audioFocusRequester
) {

    companion object {
        /**
         * Fills a fresh ServiceComponents; the two handler holders are created last, after the
         * other fields are assigned, and each receives this same components instance.
         */
        private fun createComponents(
            audioManager: AudioManager,
            audioFocusRequestController: AudioFocusRequester,
            headsetStateTracker: HeadsetStateTracker,
            bluetoothHeadset: BluetoothHeadsetManager?,
        ): ServiceComponents {
            val components = ServiceComponents(0)
            components.audioManager = audioManager
            components.audioFocusRequester = audioFocusRequestController
            components.headsetStateTracker = headsetStateTracker
            components.bluetoothHeadsetManager = bluetoothHeadset
            components.reference = AtomicReference(null)
            components.primaryHandler = MultiRoleHolder2(components, 28)
            components.secondaryHandler = MultiRoleHolder2(components, 29)
            return components
        }

        /**
         * Lets callers write AudioBluetoothController(context, listener, listeners); the focus
         * requester, headset tracker and Bluetooth manager all share the one logger built here.
         */
        operator fun invoke(
            context: Context,
            audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener,
            notifyListeners: List<NotifyListener>
        ): AudioBluetoothController {
            val logger = DeviceCodecHelper(14)
            val audioManager =
                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val audioFocusRequestController = AudioFocusRequester(
                context,
                logger,
                audioManager,
                audioFocusChangeListener
            )
            val headsetStateTracker = HeadsetStateTracker(context, logger)
            // getDefaultAdapter returns null on devices without Bluetooth, so no headset manager
            // is built and the controller runs with a null one.
            val bluetoothHeadset = BluetoothAdapter.getDefaultAdapter()?.let { bluetoothAdapter ->
                BluetoothHeadsetManager(context, logger, bluetoothAdapter, audioFocusRequestController)
            } ?: run {
                Log.d("AS/" + "BluetoothHeadsetManager", "Bluetooth is not supported on this device")
                null
            }
            return AudioBluetoothController(
                context,
                audioFocusChangeListener,
                notifyListeners,
                logger,
                createComponents(
                    audioManager,
                    audioFocusRequestController,
                    headsetStateTracker,
                    bluetoothHeadset
                ),
                bluetoothHeadset
            )
        }
    }

    val bluetoothHeadset: BluetoothHeadsetManager? = bluetoothHeadset

    /**
     * For a Bluetooth choice the focus requester is made inactive first, even when no manager
     * exists or permissions are missing; earpiece and disconnect events also make it inactive,
     * while speakerphone makes it active, and both deactivate Bluetooth; any other device type is
     * ignored.
     */
    override fun onEvent(action: AudioDevice) {
        val isCurrentDeviceBluetooth = action is BluetoothDevice
        val bluetoothAudioController = bluetoothHeadset
        val audioFocusRequestController = audioFocusRequester

        if (isCurrentDeviceBluetooth) {
            audioFocusRequestController.setActive(false)
            if (bluetoothAudioController == null) return

            val logger = bluetoothAudioController.logger
            if (!bluetoothAudioController.hasPermissions()) {
                logger.logWarning("Bluetooth unsupported, permissions not granted")
                return
            }
            // ActivationError is accepted along with Connected, so a failed activation can be
            // retried; every other state only logs a warning.
            if (bluetoothAudioController.state == HeadsetManagerState.Connected
                || bluetoothAudioController.state == HeadsetManagerState.ActivationError
            ) {
                bluetoothAudioController.activator.activate()
            } else {
                logger.logWarning("Cannot activate when in the ${bluetoothAudioController.state::class.simpleName} state")
            }
        } else when (action) {
            is EarpieceDevice,
            is HeadsetDisconnectEvent,
                -> {
                audioFocusRequestController.setActive(false)
                bluetoothAudioController?.deactivate()
            }
            is SpeakerphoneItem -> {
                audioFocusRequestController.setActive(true)
                bluetoothAudioController?.deactivate()
            }
            else -> Unit
        }
    }

    /**
     * Only the Bluetooth headset is deactivated on stop; the focus requester's active flag is left
     * as it is.
     */
    override fun onStop() {
        bluetoothHeadset?.apply { deactivate() }
    }

    override fun onEventRemoved(action: AudioDevice) {
        // A removed Bluetooth device clears every list entry matching the ActionLambda.slot22
        // predicate before the superclass handles the removal.
        if (action is BluetoothDevice) devices.removeAll(ActionLambda.slot22)
        super.onEventRemoved(action)
    }

    /**
     * Any selected Bluetooth device is cleared when a Bluetooth update arrives, whatever its
     * identity; other types clear the selection only when equal to the action.
     */
    override fun onEventUpdated(action: AudioDevice) {
        var notify: Boolean

        if (action is BluetoothDevice) {
            if (selectedDevice is BluetoothDevice) selectedDevice = null
            notify = devices.removeAll(ActionLambda.slot23)
        } else {
            if (selectedDevice == action) selectedDevice = null
            notify = devices.remove(action)
        }

        if (action is HeadsetDisconnectEvent && audioFocusRequester.hasFocus()) {
            // The add is written first so it always runs; with notify false and the add
            // succeeding, notify becomes true and listeners are told.
            notify = devices.add(EarpieceDevice()) || notify
        }

        AudioDeviceListener.notifyChanged(this, notify)
    }

}
