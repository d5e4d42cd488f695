/*
 * Does the same as the other no-op: takes Unit and returns Unit.
 */
package io.livekit.ffi

internal object UnitCallbackNoOpAlt : (Unit) -> Unit {
    override fun invoke(value: Unit) = Unit
}
