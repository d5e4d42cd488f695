package biz.selvitia.app.features.audio

/**
 * Keeps an interrupted audio session eligible for recovery for a limited
 * grace period, measured from the first interruption seen.
 */
public class AudioRecoveryWindow(
    private val graceMillis: Long = 45_000L,
) {
    private var interruptedAtMillis: Long? = null

    public fun retain(nowMillis: Long, eligible: Boolean): Boolean {
        // Losing eligibility clears the start, so a later interruption gets a fresh period.
        if (!eligible) {
            reset()
            return false
        }
        // Only the first eligible call sets the start; later calls measure from it, so repeated
        // interruptions never extend the window.
        val start = interruptedAtMillis ?: nowMillis.also { interruptedAtMillis = it }
        return nowMillis >= start && nowMillis - start < graceMillis
    }

    public fun reset() {
        interruptedAtMillis = null
    }
}
