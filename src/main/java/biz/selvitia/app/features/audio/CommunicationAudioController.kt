/*
 * Sets up and tears down an Android audio session, either voice communication or plain playback.
 * configureAudio or configurePlaybackAudio claims audio focus, and releaseAudio undoes that. For
 * communication the code also switches to in-communication mode, picks an output route and keeps
 * it in step as devices come and go. On API S and up routing goes through the AudioManager
 * communication-device calls; on M through R it goes through AudioSwitch. Device callbacks feed
 * updateRoutes, which runs chooseCommunicationRoute and setRoute, and route changes end in
 * reportRoutes, which calls onRoutesChanged or onRouteFailure. The configured and
 * communicationMode flags gate each callback, and a second configure call fails its check until
 * releaseAudio runs.
 */
package biz.selvitia.app.features.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import java.util.LinkedHashSet

import androidx.core.os.ExecutorCompat
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioDevice.BluetoothHeadset
import com.twilio.audioswitch.AudioDevice.Earpiece
import com.twilio.audioswitch.AudioDevice.Speakerphone
import com.twilio.audioswitch.AudioDevice.WiredHeadset
import com.twilio.audioswitch.AudioSwitch

/**
 * onFocusChange gets the raw focus-change values, onRoutesChanged gets the selected route plus the
 * available set, and onRouteFailure is called instead of throwing whenever a route query or
 * selection fails.
 */
internal class CommunicationAudioController(
    private val appContext: Context,
    private val onFocusChange: (Int) -> Unit,
    private val onRoutesChanged: (StageAudioRoute, Set<StageAudioRoute>) -> Unit,
    private val onRouteFailure: () -> Unit,
) {
    private val audioManager =
        appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val audioSwitch =
        AudioSwitch(appContext)

    private var configured = false
    private var communicationMode = false
    private var audioSwitchStarted = false
    private var audioFocusRequested = false
    /**
     * Bumped by configure, reacquire and release; each focus listener captures the value at
     * creation, so a late callback from an abandoned request sees a mismatch and is dropped.
     */
    private var focusGeneration = 0L
    private var focusRequest: AudioFocusRequest? = null
    /**
     * Saved in configureAudio and put back in releaseAudio, but only if the mode is still
     * in-communication at that time.
     */
    private var previousAudioMode = AudioManager.MODE_NORMAL
    private var previousSpeakerphone = false
    private var preferred = StageAudioRoute.Earpiece
    private var selected = StageAudioRoute.Earpiece
    /**
     * Last set passed to onRoutesChanged. It is fed to chooseCommunicationRoute as previous, so
     * only a Bluetooth or Wired route that was not there before takes over automatically.
     */
    private var knownRoutes = emptySet<StageAudioRoute>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Placeholder until requestFocus runs; the pre-O abandonAudioFocus needs the same listener
     * instance that was registered.
     */
    private var focusListener = AudioManager.OnAudioFocusChangeListener { }
    /**
     * Null below M, where configureAudio returns before this is ever used.
     */
    private val devices = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) =
                updateRoutes()

            override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) =
                updateRoutes()
        }
    } else {
        null
    }
    /**
     * S and up only. It adopts the route the system reports without re-selecting it; an unmapped
     * device type leaves selected as it was but still reports the routes.
     */
    private val modernDeviceChanged =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) AudioManager.OnCommunicationDeviceChangedListener { info ->
            if (!configured || !communicationMode || info == null) return@OnCommunicationDeviceChangedListener
            val route = routeForDevice(info.type)
            if (route != null) selected = route
            reportRoutes()
        } else {
            null
        }
    /**
     * AudioSwitch callback; only the selected device is used, and the work is posted to the main
     * looper like the other device callbacks.
     */
    private val legacyDevices: (List<AudioDevice>, AudioDevice?) -> Unit =
        { devices: List<AudioDevice>, selected: AudioDevice? ->
            handler.post { applyLegacyDeviceChange(selected) }
        }

    private fun applyLegacyDeviceChange(device: AudioDevice?) {
        if (!configured || !communicationMode) return
        // A null or unrecognised device keeps the previous selection.
        selected = when (device) {
            is Earpiece -> StageAudioRoute.Earpiece
            is Speakerphone -> StageAudioRoute.Speaker
            is WiredHeadset -> StageAudioRoute.Wired
            is BluetoothHeadset -> StageAudioRoute.Bluetooth
            else -> selected
        }
        reportRoutes()
    }

    private fun requestFocus() {
        val generation = focusGeneration
        // Captures the generation current at request time, so bumping focusGeneration silences
        // this listener.
        val listener = AudioManager.OnAudioFocusChangeListener { focus ->
            if (configured && audioFocusRequested && generation == focusGeneration) onFocusChange(focus)
        }
        focusListener = listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(
                            if (communicationMode) AudioAttributes.USAGE_VOICE_COMMUNICATION
                            else AudioAttributes.USAGE_MEDIA,
                        )
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build(),
                )
                .setOnAudioFocusChangeListener(focusListener)
                .setAcceptsDelayedFocusGain(false)
                .setWillPauseWhenDucked(false)
                .build()
            focusRequest = request
            // check throws IllegalStateException when focus is not granted, leaving
            // audioFocusRequested false; the configure methods then release and rethrow, and
            // reacquireFocus reports false.
            check(audioManager.requestAudioFocus(requireNotNull(request)) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        } else {
            @Suppress("DEPRECATION")
            check(
                audioManager.requestAudioFocus(
                    listener,
                    if (communicationMode) AudioManager.STREAM_VOICE_CALL else AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN,
                ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED,
            )
        }
        audioFocusRequested = true
    }

    /**
     * Does nothing unless a request succeeded; failures are swallowed so releaseAudio can go on.
     */
    private fun abandonFocus() {
        if (audioFocusRequested) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                runCatching { focusRequest?.let(audioManager::abandonAudioFocusRequest) }
                focusRequest = null
            } else {
                @Suppress("DEPRECATION")
                runCatching { audioManager.abandonAudioFocus(focusListener) }
            }
            audioFocusRequested = false
        }
    }

    /**
     * Types not listed give null, so the modern listener keeps the current selection.
     */
    private fun routeForDevice(type: Int): StageAudioRoute? = when (type) {
        AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> StageAudioRoute.Earpiece
        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> StageAudioRoute.Speaker
        AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
        AudioDeviceInfo.TYPE_USB_HEADSET,
        -> StageAudioRoute.Wired
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLE_HEADSET -> StageAudioRoute.Bluetooth
        else -> null
    }

    /**
     * Collects routes as a set, so two Bluetooth devices yield one Bluetooth entry. Order follows
     * device enumeration.
     */
    private fun availableRoutes(): LinkedHashSet<StageAudioRoute> {
        val routes = linkedSetOf<StageAudioRoute>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.availableCommunicationDevices.forEach { device ->
                when (device.type) {
                    AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> routes += StageAudioRoute.Earpiece
                    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> routes += StageAudioRoute.Speaker
                    AudioDeviceInfo.TYPE_WIRED_HEADSET,
                    AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                    AudioDeviceInfo.TYPE_USB_HEADSET,
                    -> routes += StageAudioRoute.Wired
                    AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                    AudioDeviceInfo.TYPE_BLE_HEADSET,
                    -> routes += StageAudioRoute.Bluetooth
                }
            }
        } else {
            @Suppress("DEPRECATION")
            if (audioSwitchStarted) {
                audioSwitch.availableAudioDevices.forEach { device ->
                    when (device) {
                        is Earpiece -> routes += StageAudioRoute.Earpiece
                        is Speakerphone -> routes += StageAudioRoute.Speaker
                        is WiredHeadset -> routes += StageAudioRoute.Wired
                        is BluetoothHeadset -> routes += StageAudioRoute.Bluetooth
                    }
                }
            } else {
                // Before AudioSwitch has started, only the earpiece is assumed.
                routes += StageAudioRoute.Earpiece
            }
        }
        // An empty result falls back to Speaker, so callers never get an empty set.
        if (routes.isEmpty()) routes += StageAudioRoute.Speaker
        return routes
    }

    private fun reportRoutes() {
        if (!configured || !communicationMode) return
        try {
            val routes = availableRoutes()
            // Stored before the callback, so the next updateRoutes compares against what listeners
            // were last told.
            knownRoutes = routes
            onRoutesChanged(selected, routes)
        } catch (_: Exception) {
            onRouteFailure()
        }
    }

    /**
     * Picks the first available communication device whose type matches the route.
     */
    private fun selectModernRoute(route: StageAudioRoute) {
        val types = when (route) {
            StageAudioRoute.Earpiece -> setOf(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)
            StageAudioRoute.Speaker -> setOf(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
            StageAudioRoute.Wired -> setOf(
                AudioDeviceInfo.TYPE_WIRED_HEADSET,
                AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                AudioDeviceInfo.TYPE_USB_HEADSET,
            )
            StageAudioRoute.Bluetooth -> setOf(
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                AudioDeviceInfo.TYPE_BLE_HEADSET,
            )
        }
        // requireNotNull throws when no such device exists and check throws when the system
        // refuses the device; setRoute turns either into onRouteFailure.
        val device = requireNotNull(
            audioManager.availableCommunicationDevices.firstOrNull { it.type in types },
        )
        check(audioManager.setCommunicationDevice(device))
    }

    private fun selectLegacyRoute(route: StageAudioRoute) {
        // Without AudioSwitch, the route is set only through the speakerphone and Bluetooth SCO
        // flags.
        @Suppress("DEPRECATION")
        if (!audioSwitchStarted) {
            audioManager.isSpeakerphoneOn = route == StageAudioRoute.Speaker
            if (route == StageAudioRoute.Bluetooth) {
                audioManager.startBluetoothSco()
                audioManager.isBluetoothScoOn = true
            } else {
                audioManager.isBluetoothScoOn = false
                audioManager.stopBluetoothSco()
            }
            return
        }
        val device = requireNotNull(
            audioSwitch.availableAudioDevices.firstOrNull { candidate ->
                when (route) {
                    StageAudioRoute.Earpiece -> candidate is Earpiece
                    StageAudioRoute.Speaker -> candidate is Speakerphone
                    StageAudioRoute.Wired -> candidate is WiredHeadset
                    StageAudioRoute.Bluetooth -> candidate is BluetoothHeadset
                }
            },
        )
        // With AudioSwitch, the matching device is selected and activated, then the speakerphone
        // flag is set to match.
        audioSwitch.selectDevice(device)
        audioSwitch.activate()
        @Suppress("DEPRECATION")
        audioManager.isSpeakerphoneOn = route == StageAudioRoute.Speaker
    }

    /**
     * Runs on device add or remove. For example, with available {Earpiece, Speaker, Bluetooth},
     * knownRoutes {Earpiece, Speaker} and selected Speaker, the new Bluetooth wins and
     * setRoute(Bluetooth) is called.
     */
    private fun updateRoutes() {
        if (!configured || !communicationMode) return
        try {
            val available = availableRoutes()
            val next = chooseCommunicationRoute(available, preferred, selected, knownRoutes)
            // Also re-selects when next is missing from available, which can happen when
            // chooseCommunicationRoute falls back to Earpiece.
            if (next != selected || next !in available) setRoute(next) else reportRoutes()
        } catch (_: Exception) {
            onRouteFailure()
        }
    }

    /**
     * Below M it returns without configuring anything. Otherwise it saves the prior mode and
     * speakerphone state, then sets the flags before requesting focus so the focus listener's
     * checks pass.
     */
    fun configureAudio(preferredRoute: StageAudioRoute, needsFocus: Boolean = true) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        check(!configured)
        preferred = preferredRoute
        previousAudioMode = audioManager.mode
        @Suppress("DEPRECATION")
        previousSpeakerphone = audioManager.isSpeakerphoneOn
        configured = true
        communicationMode = true
        // Invalidates any focus listener left from an earlier session.
        focusGeneration += 1L
        try {
            if (needsFocus) requestFocus()
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            // M through R inclusive; from S the communication-device calls are used instead.
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.M..(Build.VERSION_CODES.S - 1)) {
                audioSwitch.start(legacyDevices)
                audioSwitchStarted = true
            }
            // The initial route is chosen with no current selection and no previous set, so an
            // attached Bluetooth or Wired device wins.
            val initialRoute = chooseCommunicationRoute(availableRoutes(), preferredRoute)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val executor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    appContext.mainExecutor
                } else {
                    ExecutorCompat.create(Handler(appContext.mainLooper))
                }
                audioManager.addOnCommunicationDeviceChangedListener(
                    executor,
                    requireNotNull(modernDeviceChanged),
                )
            }
            // Device callbacks are delivered on the main looper through handler.
            audioManager.registerAudioDeviceCallback(requireNotNull(devices), handler)
            // A failure here goes to onRouteFailure instead of the catch below, so configuration
            // still succeeds.
            setRoute(initialRoute)
        } catch (error: Exception) {
            // Undoes whatever was already set up before the exception propagates.
            releaseAudio()
            throw error
        }
    }

    /**
     * Playback only claims focus with media usage; no mode change or routing takes place.
     */
    fun configurePlaybackAudio() {
        check(!configured)
        configured = true
        communicationMode = false
        focusGeneration += 1L
        try {
            requestFocus()
        } catch (error: Exception) {
            releaseAudio()
            throw error
        }
    }

    /**
     * Returns false when not configured or when the new focus request is not granted.
     */
    fun reacquireFocus(): Boolean {
        if (!configured) return false
        focusGeneration += 1L
        abandonFocus()
        return runCatching(::requestFocus).isSuccess
    }

    /**
     * Safe to call repeatedly. Each teardown step is wrapped in runCatching so one failure does
     * not skip the rest.
     */
    fun releaseAudio() {
        if (!configured) return
        configured = false
        focusGeneration += 1L
        if (communicationMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            runCatching { audioManager.unregisterAudioDeviceCallback(requireNotNull(devices)) }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                runCatching {
                    modernDeviceChanged?.let(audioManager::removeOnCommunicationDeviceChangedListener)
                }
            }
            if (audioSwitchStarted) {
                runCatching { audioSwitch.stop() }
                audioSwitchStarted = false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                runCatching(audioManager::clearCommunicationDevice)
            }
            // If another component has already changed the mode, the saved mode and speakerphone
            // state are not restored.
            val wasCommunication = runCatching { audioManager.mode }.getOrNull()
            if (wasCommunication == AudioManager.MODE_IN_COMMUNICATION) {
                runCatching { audioManager.mode = previousAudioMode }
                @Suppress("DEPRECATION")
                runCatching { audioManager.isSpeakerphoneOn = previousSpeakerphone }
            }
        }
        communicationMode = false
        // Runs after communicationMode is cleared, so device callbacks arriving during teardown
        // return early.
        abandonFocus()
    }

    /**
     * Ignored when unconfigured or in playback mode; selected changes only after the device switch
     * succeeds.
     */
    fun setRoute(route: StageAudioRoute) {
        if (!configured || !communicationMode) return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) selectModernRoute(route)
            else selectLegacyRoute(route)
            selected = route
            reportRoutes()
        } catch (_: Exception) {
            onRouteFailure()
        }
    }
}
