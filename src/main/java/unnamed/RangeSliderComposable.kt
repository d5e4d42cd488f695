/*
 * Holds every argument of one ValueRangeSlider call and replays that call whenever Compose passes
 * a new composer, letting the slider recompose on its own.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

/**
 * The three slot parameters are composables that each take a content lambda plus composer and
 * flags; changedFlags and defaultFlags are stored flag masks replayed on each invoke.
 */
class RangeSliderComposable(
    val value: ClosedFloatingPointRange<Float>,
    val onValueChange: Function1<ClosedFloatingPointRange<Float>, Unit>,
    val modifier: Modifier,
    val enabled: Boolean,
    val valueRange: ClosedFloatingPointRange<Float>,
    val colors: ql5,
    val startInteractionSource: qt3,
    val endInteractionSource: qt3,
    val startThumb: Function3<Function2<Composer?, Int, Unit>, Composer?, Int, Unit>,
    val endThumb: Function3<Function2<Composer?, Int, Unit>, Composer?, Int, Unit>,
    val track: Function3<Function2<Composer?, Int, Unit>, Composer?, Int, Unit>,
    val changedFlags: Int,
    val defaultFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    // Re-runs the composable with the captured arguments on recomposition.
    override fun invoke(composer: Composer, changed: Int) {
        // Only changedFlags gets bit 1 forced on; defaultFlags goes through updateChangedFlags
        // without that change, and the incoming changed value is ignored.
        ValueRangeSlider(value, onValueChange, modifier, enabled, valueRange, colors,
            startInteractionSource, endInteractionSource, startThumb, endThumb, track, composer,
            updateChangedFlags(changedFlags or 1), updateChangedFlags(defaultFlags))
    }
}
