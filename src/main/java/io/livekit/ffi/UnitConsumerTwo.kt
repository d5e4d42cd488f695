/*
 * No-op function object that accepts Unit and returns Unit.
 */
package io.livekit.ffi

internal object UnitConsumerTwo : (Unit) -> Unit {
    override fun invoke(value: Unit) = Unit
}
