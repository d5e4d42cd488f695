/*
 * A callback that accepts Unit, ignores it and returns Unit.
 */
package io.livekit.ffi

internal object UnitCallbackNoOp : (Unit) -> Unit {
    override fun invoke(value: Unit) = Unit
}
