/*
 * Single-method function objects that can be passed where an untyped (Any?) -> Any? is expected,
 * each casting its argument to the type it needs and mapping it to a value or a side effect. A
 * non-null argument of the wrong type fails at that cast with ClassCastException. They set Compose
 * semantics properties, turn colors into Oklab animation vectors, parse strings into JSON values,
 * pick a UI style by device type, or free native LiveKit FFI buffers. MappingLambda19 pairs
 * MappingLambda18 with a ColorSpaceLambda to form a TwoWayConverter.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.runtime.CompositionLocalAccessorScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.ScrollAxisRange
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.horizontalScrollAxisRange
import androidx.compose.ui.semantics.isContainer
import io.livekit.ffi.UniffiLib
import kotlinx.serialization.json.JsonNull

object MappingLambda : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // A null argument passes the nullable cast and yields false, so the result is true only
        // for a MarkedEntry.
        return (p1 as Entry?) is MarkedEntry
    }

}

object MappingLambda1 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Only checks the receiver type and sets no semantics properties.
        p1 as SemanticsPropertyReceiver
        return Unit
    }

}

object MappingLambda2 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val context = p1 as Context
        // Unwraps a single ContextWrapper level; any other Context maps to null, not to itself.
        return if (context is ContextWrapper) context.baseContext else null
    }

}

object MappingLambda3 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Null input returns null without calling the parser; otherwise the string and the
        // serializer of kotlinx.serialization.json.a go to the parser, and its result is cast to
        // that type.
        val s = p1 as String? ?: return null
        return io.livekit.android.room.types.a.a.a(s, kotlinx.serialization.json.a.serializer())
            as kotlinx.serialization.json.a
    }

}

object MappingLambda4 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val s = p1 as String? ?: return null
        return io.livekit.android.room.types.a.a.a(s, kotlinx.serialization.json.a.serializer())
            as kotlinx.serialization.json.a
    }

}

object MappingLambda5 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return fp2.a(p1 as String?)
    }

}

object MappingLambda6 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return fp2.a(p1 as String?)
    }

}

object MappingLambda7 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return fp2.a(p1 as String?)
    }

}

object MappingLambda8 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return fp2.a(p1 as String?)
    }

}

object MappingLambda9 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val s = p1 as String? ?: return null
        // toBooleanStrictOrNull accepts only exactly "true" or "false", so "True" or "1" gives
        // JsonNull, while "true" gives pp2(true, false).
        val b = s.toBooleanStrictOrNull()
        return if (b == null) JsonNull else pp2(b, false)
    }

}

object MappingLambda10 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        p1 as yo2
        // Both flags are set on the same yo2, and Unit is returned.
        p1.b = true
        p1.c = true
        return Unit
    }

}

object MappingLambda11 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        (p1 as Number).toLong()
        return Unit
    }

}

object MappingLambda12 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // The non-null cast rejects null as well as any non-Boolean value.
        return p1 as Boolean
    }

}

object MappingLambda13 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return p1 as Boolean
    }

}

object MappingLambda14 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Fractional values are truncated, so 2.9 gives 2.
        return (p1 as Number).toLong()
    }

}

object MappingLambda15 : (Any?) -> Any? {
    /**
     * Draws the wrapped content unchanged and adds nothing before or after it.
     */
    override fun invoke(p1: Any?): Any? {
        (p1 as ContentDrawScope).drawContent()
        return Unit
    }

}

object MappingLambda16 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Reads LocalContext through the accessor scope, so this only works where composition
        // locals can be resolved.
        val context = with(p1 as CompositionLocalAccessorScope) { LocalContext.currentValue }
        // TV devices report the leanback feature.
        return if (!context.packageManager.hasSystemFeature("android.software.leanback")) {
            // Devices without the leanback feature get the touch style.
            TouchStyle.Default
        } else {
            LeanbackStyle.Default
        }
    }

}

object MappingLambda17 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // The argument is widened to Long because the FFI call takes the buffer handle as a 64-bit
        // value.
        UniffiLib.a.ffi_livekit_ffi_rust_future_free_rust_buffer((p1 as Number).toLong())
        return Unit
    }

}

object MappingLambda18 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // The color is converted to Oklab before it is animated, and its components go into the
        // vector in the order alpha, red (L), green (a), blue (b).
        val converted = (p1 as Color).convert(ColorSpaces.Oklab)
        return AnimationVector4D(converted.alpha, converted.red, converted.green, converted.blue)
    }

}

object MappingLambda19 : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        val space = p1 as ColorSpace
        // MappingLambda18 handles the forward direction into Oklab vectors, and the reverse
        // direction is built from the requested space.
        return TwoWayConverter(
            MappingLambda18 as (Color) -> AnimationVector4D,
            ColorSpaceLambda(space, 3) as (AnimationVector4D) -> Color,
        )
    }

}

object MappingLambda20 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        p1 as ProtocolRequest
        // Ignores the request and always yields an empty list.
        return emptyList<Any?>()
    }

}

object MappingLambda21 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        p1 as ProtocolRequest
        // Yields 0 for every request.
        return 0
    }

}

object MappingLambda22 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return TextKey(p1 as String)
    }

}

object MappingLambda23 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return TextId(p1 as String)
    }

}

object MappingLambda24 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        p1 as SemanticsPropertyReceiver
        return Unit
    }

}

object MappingLambda25 : (Any?) -> Any? {
    /**
     * The suppression only silences the deprecation warning on isContainer.
     */
    @Suppress("DEPRECATION")
    override fun invoke(p1: Any?): Any? {
        (p1 as SemanticsPropertyReceiver).isContainer = true
        return Unit
    }

}

object MappingLambda26 : (Any?) -> Any? {
    /**
     * Both bounds are read from ValueLambda each time this runs, not once when the object is
     * created.
     */
    override fun invoke(p1: Any?): Any? {
        (p1 as SemanticsPropertyReceiver).horizontalScrollAxisRange =
            ScrollAxisRange(ValueLambda.scrollValue, ValueLambda.scrollMaxValue)
        return Unit
    }

}

object MappingLambda27 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        p1 as SemanticsPropertyReceiver
        return Unit
    }

}

object MappingLambda28 : (Any?) -> Any? {
    @Suppress("DEPRECATION")
    override fun invoke(p1: Any?): Any? {
        (p1 as SemanticsPropertyReceiver).isContainer = true
        return Unit
    }

}

object MappingLambda29 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Fractions are truncated, so 3.7 gives 3, and a Long outside the Int range keeps only its
        // low 32 bits.
        return (p1 as Number).toInt()
    }

}
