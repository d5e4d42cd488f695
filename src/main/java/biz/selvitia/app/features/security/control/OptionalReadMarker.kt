package biz.selvitia.app.features.security.control

import java.util.concurrent.CancellationException

/**
 * Attempts the protected read marker before falling back to the normal one.
 *
 * The normal marker is sent only when the protected marker reports false and
 * the marker is still eligible. Failures are ignored; cancellation is rethrown.
 */
internal suspend fun sendOptionalReadMarker(
    eligible: () -> Boolean,
    protectedMarker: suspend () -> Boolean,
    plainMarker: suspend () -> Unit,
) {
    if (!eligible()) return
    try {
        val protectedMarkerWasAccepted = protectedMarker()
        // Eligibility is rechecked because it can change while the protected marker suspends.
        if (!protectedMarkerWasAccepted && eligible()) plainMarker()
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (e: Exception) {
        Unit
    }
}
