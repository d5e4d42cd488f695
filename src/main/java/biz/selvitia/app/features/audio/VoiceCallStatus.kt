package biz.selvitia.app.features.audio

/** What the call screen shows: ringing either way, media connecting or connected, or over. */
enum class VoiceCallStatus { Incoming, Outgoing, Connecting, Connected, Reconnecting, Ended }

/** Media state of an accepted call: only LiveKit serving the call makes it Connected. */
internal fun voiceCallMediaStatus(rtc: LiveKitStageState, base: VoiceCallStatus): VoiceCallStatus {
    val wasConnected = base == VoiceCallStatus.Connected || base == VoiceCallStatus.Reconnecting
    return when {
        rtc.feature == AudioFeature.Call && rtc.reconnecting -> VoiceCallStatus.Reconnecting
        rtc.feature == AudioFeature.Call && rtc.connected -> VoiceCallStatus.Connected
        wasConnected -> VoiceCallStatus.Reconnecting
        else -> VoiceCallStatus.Connecting
    }
}

internal fun voiceCallMediaReady(rtc: LiveKitStageState): Boolean =
    rtc.feature == AudioFeature.Call && rtc.connected && !rtc.reconnecting

/** A ringing call is declined (or cancelled); an accepted one is finished. */
internal fun terminalCallOperation(status: VoiceCallStatus): VoiceCallOperation =
    if (status == VoiceCallStatus.Incoming || status == VoiceCallStatus.Outgoing) VoiceCallOperation.Decline
    else VoiceCallOperation.Finish
