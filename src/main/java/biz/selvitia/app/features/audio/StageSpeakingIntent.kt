package biz.selvitia.app.features.audio

/** Tracks the stage scope the user intends to broadcast in; a call clears it. */
class StageSpeakingIntent {
    private var broadcast: Pair<Long, Long>? = null

    fun observeFeature(feature: AudioFeature) {
        if (feature == AudioFeature.Call) broadcast = null
    }

    fun request(scope: Pair<Long, Long>) {
        broadcast = scope
    }

    fun clear() {
        broadcast = null
    }

    fun confirmActive(scope: Pair<Long, Long>, microphoneActive: Boolean) {
        // An inactive microphone leaves the current intent as is rather than clearing it.
        if (microphoneActive) broadcast = scope
    }

    fun matches(scope: Pair<Long, Long>): Boolean = broadcast == scope

    /**
     * Keeps the scope out of string output such as logs.
     */
    override fun toString(): String = "StageSpeakingIntent([redacted])"
}
