package biz.selvitia.app.features.audio

import unnamed.StageConnectionState

fun LiveKitStageState.stageTransportBusy(): Boolean =
    feature == AudioFeature.Stage && (connected || connecting || reconnecting)

/**
 * A call always needs communication audio; otherwise only an unmuted publisher does.
 */
fun communicationAudioRequired(
    feature: AudioFeature?,
    canPublish: Boolean,
    muted: Boolean,
): Boolean =
    feature == AudioFeature.Call || (canPublish && !muted)

fun connectionFlags(state: StageConnectionState): LiveKitConnectionFlags
    = when (state) {
        StageConnectionState.CONNECTED -> LiveKitConnectionFlags(true, false, false)
        StageConnectionState.CONNECTING -> LiveKitConnectionFlags(false, true, false)
        StageConnectionState.DISCONNECTED -> LiveKitConnectionFlags(false, false, false)
        // Reconnecting also reports connecting, so checks on connecting cover reconnects too.
        StageConnectionState.RECONNECTING -> LiveKitConnectionFlags(false, true, true)
    }
