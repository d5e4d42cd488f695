/*
 * Picks a communication route: a Bluetooth, then a Wired, route missing from previous wins;
 * otherwise the current route, the preferred one, Earpiece, or the first available.
 */
package biz.selvitia.app.features.audio

internal fun chooseCommunicationRoute(
    available: Set<StageAudioRoute>,
    preferred: StageAudioRoute,
    current: StageAudioRoute? = null,
    previous: Set<StageAudioRoute> = emptySet(),
): StageAudioRoute = when {
    StageAudioRoute.Bluetooth in available && StageAudioRoute.Bluetooth !in previous ->
        StageAudioRoute.Bluetooth
    StageAudioRoute.Wired in available && StageAudioRoute.Wired !in previous ->
        StageAudioRoute.Wired
    current != null && current in available -> current
    preferred in available -> preferred
    StageAudioRoute.Earpiece in available -> StageAudioRoute.Earpiece
    else -> available.firstOrNull() ?: StageAudioRoute.Earpiece
}
