/*
 * Holds a two-thumb range slider's state as Compose snapshot state: the start and end values
 * inside valueRange, the pixel bounds of the track and the raw drag offsets. onDrag moves one
 * thumb's raw pixel offset and recomputes the other thumb's offset from its stored value. It then
 * clamps the moved thumb so the thumbs cannot cross and maps both offsets back to values. The new
 * pair goes to onValueChange when that is set, and otherwise is stored through updateStartValue
 * and updateEndValue.
 */
package unnamed

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import kotlin.math.floor

class RangeSliderModel(
    startValue: Float,
    endValue: Float,
    @JvmField val valueRange: ClosedFloatingPointRange<Float>
) {
    /**
     * When this is set, onDrag reports new values here instead of writing the value states itself.
     */
    @JvmField var onValueChange: ((OffsetPair) -> Unit)? = null
    @JvmField val startValueState: MutableFloatState = mutableFloatStateOf(startValue)
    @JvmField val endValueState: MutableFloatState = mutableFloatStateOf(endValue)
    /**
     * tickFractions is always an empty array in this class, and every snapToTick call receives it.
     */
    @JvmField val tickFractions: FloatArray = FloatArray(0)
    @JvmField val startThumbWidth: MutableFloatState = mutableFloatStateOf(0f)
    @JvmField val endThumbWidth: MutableFloatState = mutableFloatStateOf(0f)
    @JvmField val totalWidth: MutableFloatState = mutableFloatStateOf(0f)
    @JvmField val thumbIndex: MutableIntState = mutableIntStateOf(0)
    @JvmField val rawStartOffset: MutableFloatState = mutableFloatStateOf(0f)
    @JvmField val rawEndOffset: MutableFloatState = mutableFloatStateOf(0f)
    @JvmField val isDragging: MutableState<Boolean> = mutableStateOf(false)
    @JvmField val dragHandler: RangeDragHandler = RangeDragHandler(this)
    /**
     * maxOffset and minOffset are the pixel bounds used to map between track offsets and values.
     */
    @JvmField val maxOffset: MutableFloatState = mutableFloatStateOf(0f)
    @JvmField val minOffset: MutableFloatState = mutableFloatStateOf(0f)

    fun getEndFraction(): Float =
        RangeMath.fraction(valueRange.start, valueRange.endInclusive, endValueState.floatValue)

    fun getStartFraction(): Float =
        RangeMath.fraction(valueRange.start, valueRange.endInclusive, startValueState.floatValue)

    /**
     * Multiplying by 0f gives floor(0) = 0, so this returns 0 for any start fraction.
     */
    fun getStartTickIndex(): Int = floor((1.0f - getStartFraction()) * 0.0f).toInt()

    fun getEndTickIndex(): Int = floor(getEndFraction() * 0.0f).toInt()

    fun onDrag(offset: Float, isStart: Boolean) {
        val packedOffsets: Long
        if (isStart) {
            // The drag delta builds up in the raw offset without clamping, so the pointer's
            // position carries across calls and only the packed copy is clamped.
            rawStartOffset.floatValue = rawStartOffset.floatValue + offset
            rawEndOffset.floatValue = valueToOffset(minOffset.floatValue, maxOffset.floatValue, endValueState.floatValue)
            val endOffset = rawEndOffset.floatValue
            packedOffsets = RangeMath.pack(
                RangeMath.snapToTick(
                    tickFractions,
                    rawStartOffset.floatValue.coerceIn(minOffset.floatValue, endOffset),
                    minOffset.floatValue,
                    maxOffset.floatValue
                ),
                endOffset
            )
        } else {
            rawEndOffset.floatValue = rawEndOffset.floatValue + offset
            rawStartOffset.floatValue = valueToOffset(minOffset.floatValue, maxOffset.floatValue, startValueState.floatValue)
            val startOffset = rawStartOffset.floatValue
            packedOffsets = RangeMath.pack(
                startOffset,
                RangeMath.snapToTick(
                    tickFractions,
                    rawEndOffset.floatValue.coerceIn(startOffset, maxOffset.floatValue),
                    minOffset.floatValue,
                    maxOffset.floatValue
                )
            )
        }
        // Both offsets are scaled back into valueRange. With offsets 0..100 and range 0..10, the
        // offsets (30, 60) become the values (3, 6).
        val minPx = minOffset.floatValue
        val maxPx = maxOffset.floatValue
        val rangeStart = valueRange.start
        val rangeEnd = valueRange.endInclusive
        val newRange = RangeMath.pack(
            RangeMath.scale(minPx, maxPx, OffsetPair.startOf(packedOffsets), rangeStart, rangeEnd),
            RangeMath.scale(minPx, maxPx, OffsetPair.endOf(packedOffsets), rangeStart, rangeEnd)
        )
        // If the values have not changed, nothing is reported or written.
        if (newRange == RangeMath.pack(startValueState.floatValue, endValueState.floatValue)) {
            return
        }
        val onValueChange = this.onValueChange
        if (onValueChange != null) {
            onValueChange.invoke(OffsetPair(newRange))
            return
        }
        // The start is written first, so updateEndValue clamps against the new start value.
        updateStartValue(OffsetPair.startOf(newRange))
        updateEndValue(OffsetPair.endOf(newRange))
    }

    /**
     * Maps a value in valueRange linearly onto the span from x to endX.
     */
    fun valueToOffset(x: Float, endX: Float, value: Float): Float =
        RangeMath.scale(valueRange.start, valueRange.endInclusive, value, x, endX)

    fun updateEndValue(value: Float) {
        // The end value is kept between the current start value and the top of the range.
        val coerced = value.coerceIn(startValueState.floatValue, valueRange.endInclusive)
        endValueState.floatValue = RangeMath.snapToTick(tickFractions, coerced, valueRange.start, valueRange.endInclusive)
    }

    fun updateStartValue(value: Float) {
        // The start value is kept between the bottom of the range and the current end value.
        val coerced = value.coerceIn(valueRange.start, endValueState.floatValue)
        startValueState.floatValue = RangeMath.snapToTick(tickFractions, coerced, valueRange.start, valueRange.endInclusive)
    }
}
