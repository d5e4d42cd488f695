/*
 * One property-reference class that serves eight bound properties. The mode selects which receiver
 * type and which delegate or field get and set touch. Each mode must be paired with a receiver of
 * the matching type, otherwise the casts fail with ClassCastException.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.MutablePropertyReference0Impl

/** Bound property reference whose accessors are chosen by [mode]. */
class PropertyAccessor : MutablePropertyReference0Impl {
    val mode: Int

    /**
     * This constructor is shorthand for a reference to MutableState.value. Mode 7 falls through to
     * the else branches.
     */
    constructor(receiver: Any?) :
        super(receiver, MutableState::class.java, "value", "getValue()Ljava/lang/Object;", 0) {
        mode = 7
    }

    /**
     * Any mode outside 0 to 6 behaves like mode 7.
     */
    constructor(flags: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, mode: Int) :
        super(receiver, owner, name, signature, flags) {
        this.mode = mode
    }

    override fun get(): Any? {
        when (mode) {
            // The stored value is read as a Number and widened to Long, so the getter accepts any
            // numeric type.
            0 -> return ((receiver as TimerToggleState).timeDelegate
                .getValue(TimerToggleState.properties[1]) as Number).toLong()
            1 -> return (receiver as TimerToggleState).flagDelegate
                .getValue(TimerToggleState.properties[0]) as Boolean
            2 -> return (receiver as SelectionOwner).selectionDelegate
                .getValue(SelectionOwner.properties[0]) as SelectionValue
            3 -> {
                // Reading yields null only while the slot is empty. A non-null slot is rejected
                // through UnsupportedValue.fail.
                if ((receiver as NullableSlotState).slotDelegate.getValue(NullableSlotState.properties[0]) != null) {
                    UnsupportedValue.fail()
                }
                return null
            }
            4 -> return (receiver as NullableSlotState).visibleDelegate
                .getValue(NullableSlotState.properties[2]) as Boolean
            // Modes 5 and 6 use plain properties rather than delegates, so no properties entry is
            // passed.
            5 -> return (receiver as TrackState).enabled
            6 -> return (receiver as TrackState).track
            else -> return (receiver as MutableState<*>).value
        }
    }

    override fun set(value: Any?) {
        when (mode) {
            0 -> {
                val target = receiver as TimerToggleState
                val longValue = (value as Number).toLong()
                // Each setter passes the same properties index as its getter, which keeps get and
                // set pointed at one delegate.
                target.timeDelegate.setValue(longValue, TimerToggleState.properties[1])
            }
            1 -> {
                val target = receiver as TimerToggleState
                target.flagDelegate.setValue(value as Boolean, TimerToggleState.properties[0])
            }
            2 -> {
                val target = receiver as SelectionOwner
                target.selectionDelegate.setValue(value as SelectionValue, SelectionOwner.properties[0])
            }
            3 -> {
                // Only clearing the value is supported.
                if (value == null) {
                    (receiver as NullableSlotState).slotDelegate.setValue(null, NullableSlotState.properties[0])
                } else {
                    UnsupportedValue.fail()
                }
            }
            4 -> {
                val target = receiver as NullableSlotState
                target.visibleDelegate.setValue(value as Boolean, NullableSlotState.properties[2])
            }
            5 -> (receiver as TrackState).enabled = value as Boolean
            6 -> (receiver as TrackState).track = value as Track
            else -> (receiver as MutableState<Any?>).value = value
        }
    }
}
