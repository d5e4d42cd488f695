/*
 * Bundles connected, connecting and reconnecting booleans into one value-comparable state.
 */
package biz.selvitia.app.features.audio

internal data class LiveKitConnectionFlags(
    val connected: Boolean,
    val connecting: Boolean,
    val reconnecting: Boolean,
)
