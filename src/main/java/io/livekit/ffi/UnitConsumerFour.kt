/*
 * No-op function object that accepts Unit and returns Unit.
 */
package io.livekit.ffi

internal object UnitConsumerFour : (Unit) -> Unit {
    override fun invoke(value: Unit) = Unit
}
