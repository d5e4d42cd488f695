/*
 * Lays out five content slots in one row, with texts in slots 0 to 2 beside controls from slots 3
 * and 4, using start and end padding and a vertical padding chosen by line count. Each slot uses
 * only its first measurable. Measuring goes in a fixed order: the two controls first, then the
 * title, then the slot 2 text, then the helper text, and each one gets only the width and height
 * the earlier placeables leave. There are 3 lines when slots 1 and 2 are both present or slot 2
 * wraps, 1 line when neither is present, and 2 lines otherwise. The intrinsic queries in the
 * companion repeat this logic from intrinsic sizes, and both paths feed calculateHeight.
 */
package unnamed

import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.offset
import androidx.compose.ui.unit.sp
import kotlin.math.max

/**
 * Measures five content slots: three stacked texts at indices 0..2 and two side controls at indices 3 and 4.
 * The layout uses one, two or three line spacing, depending on which texts are present and whether
 * the text at index 2 spans several lines.
 */
class MultiContentLayout : MultiContentMeasurePolicy {

    /**
     * Only the first measurable of each slot is read, so an empty slot counts as absent and adds
     * zero width and height.
     */
    override fun MeasureScope.measure(
        measurables: List<List<Measurable>>,
        constraints: Constraints
    ): MeasureResult {
        val titleMeasurables = measurables[0]
        val helperTextMeasurables = measurables[1]
        val composerFieldMeasurables = measurables[2]
        val sendButtonMeasurables = measurables[3]
        val expandedControlsMeasurables = measurables[4]
        // Zeroing the minimums lets each child be smaller than the incoming minimum size instead
        // of being forced up to it.
        val relaxedConstraints = constraints.copy(
            minWidth = 0,
            minHeight = 0
        )
        val startPadding = ItemStartPadding
        val endPadding = ItemEndPadding
        val horizontalPadding = (startPadding + endPadding).roundToPx()
        // Control widths come from intrinsics before anything is measured, so the slot 2 text can
        // be tested for wrapping at about the width it will get.
        val controlWidth =
            sendButtonMeasurables.firstOrNull()?.minIntrinsicWidth(constraints.maxHeight) ?: 0
        val expandedControlsWidth =
            expandedControlsMeasurables.firstOrNull()?.minIntrinsicWidth(constraints.maxHeight) ?: 0
        val availableWidthForControls =
            relaxedConstraints.maxWidth.let { width ->
                if (width != Constraints.Infinity)
                    // Example: a max width of 360 with controls of 48 and 40 and padding of 32
                    // leaves 240 px for the wrap test. An unbounded width stays Infinity.
                    width - (controlWidth + expandedControlsWidth + horizontalPadding)
                else
                    width
            }
        // The field text is treated as multi-line when it is taller than one 30sp line.
        val requiredTwoLines =
            (composerFieldMeasurables.firstOrNull()?.minIntrinsicHeight(availableWidthForControls) ?: 0) >
                // Rounding sp to pixels goes through density and font scale, so this threshold
                // grows with larger text settings.
                30.sp.roundToPx()
        val hasHelperText = helperTextMeasurables.firstOrNull() != null
        val hasComposerField = composerFieldMeasurables.firstOrNull() != null
        // && binds tighter than ||, so the three-line padding applies when the helper and field
        // are both present, or when the field alone wraps. The padding is doubled for top and
        // bottom and taken out of the constraints that every child measures against.
        val fitConstraints =
            relaxedConstraints.offset(
                horizontal = -horizontalPadding,
                vertical = -((if (hasHelperText && hasComposerField || requiredTwoLines)
                    ItemThreeLineVerticalPadding
                else
                    ItemVerticalPadding) * 2f).roundToPx()
            )
        val controlPlaceable = sendButtonMeasurables.firstOrNull()?.measure(fitConstraints)
        val controlWidthMeasured = widthOrZero(controlPlaceable)
        // The second control is measured against the width the first one left, and the sum of both
        // widths is reserved from every text.
        val secondControlPlaceable = expandedControlsMeasurables.firstOrNull()?.measure(
            fitConstraints.offset(horizontal = -controlWidthMeasured)
        )
        val expandedControlWidthMeasured = widthOrZero(secondControlPlaceable) + controlWidthMeasured

        // The title is measured before the texts below it, and its height is subtracted from what
        // they may use, so a tall title squeezes them.
        val titlePlaceable = titleMeasurables.firstOrNull()?.measure(
            fitConstraints.offset(horizontal = -expandedControlWidthMeasured)
        )
        val titleHeight = heightOrZero(titlePlaceable)

        val fieldPlaceable = composerFieldMeasurables.firstOrNull()?.measure(
            fitConstraints.offset(horizontal = -expandedControlWidthMeasured, vertical = -titleHeight)
        )
        val usedHeight = heightOrZero(fieldPlaceable) + titleHeight
        // A wrapped text reports different first and last baselines. A placeable without baselines
        // reports the same unspecified value for both, so it never counts as wrapped.
        val applyBaseline =
            fieldPlaceable != null && fieldPlaceable[FirstBaseline] != fieldPlaceable[LastBaseline]

        // The helper text gets only the height left after the title and field.
        val helperTextPlaceable = helperTextMeasurables.firstOrNull()?.measure(
            fitConstraints.offset(
                horizontal = -expandedControlWidthMeasured,
                vertical = -usedHeight
            )
        )

        val helperTextPlaced = helperTextPlaceable != null
        val fieldPlaced = fieldPlaceable != null
        // This count rests on the measured placeables and baselines rather than on the intrinsic
        // wrap test above. It alone sets the padding passed on to height and placement.
        val lineCount =
            if (helperTextPlaced && fieldPlaced || applyBaseline) 3
            else if (!helperTextPlaced && !fieldPlaced) 1
            else 2
        val verticalPadding = if (lineCount == 3) ItemThreeLineVerticalPadding else ItemVerticalPadding
        val totalVerticalPadding = verticalPadding * 2f

        val trailingControlWidth = widthOrZero(controlPlaceable)
        val anotherControlWidth = widthOrZero(secondControlPlaceable)
        val titleWidth = widthOrZero(titlePlaceable)
        val helperTextWidth = widthOrZero(helperTextPlaceable)
        val fieldWidth = widthOrZero(fieldPlaceable)

        // internal width to wrap contents
        val internalWidth =
            if (constraints.hasBoundedWidth) {
                constraints.maxWidth
            } else {
                combineWidths(
                    horizontalPadding,
                    trailingControlWidth,
                    max(titleWidth, max(helperTextWidth, fieldWidth)),
                    anotherControlWidth
                )
            }

        // calculateHeight gets every child height, the line count and the doubled vertical padding
        // in pixels, plus the original constraints rather than the relaxed ones.
        val internalHeight = calculateHeight(
            heightOrZero(controlPlaceable),
            heightOrZero(secondControlPlaceable),
            heightOrZero(titlePlaceable),
            heightOrZero(helperTextPlaceable),
            heightOrZero(fieldPlaceable),
            lineCount,
            totalVerticalPadding.roundToPx(),
            constraints
        )

        val isThreeLine = lineCount == 3
        val startPaddingPx = startPadding.roundToPx()
        val endPaddingPx = endPadding.roundToPx()
        val verticalPaddingPx = verticalPadding.roundToPx()

        // The paddings are converted to pixels here, and the placement block gets the final width
        // and height to position the placeables against.
        return layout(
            width = internalWidth,
            height = internalHeight,
            placementBlock = MultiContentPlacement(
                controlPlaceable,
                secondControlPlaceable,
                startPaddingPx,
                isThreeLine,
                verticalPaddingPx,
                titlePlaceable,
                helperTextPlaceable,
                fieldPlaceable,
                internalHeight,
                internalWidth,
                endPaddingPx
            ),
        )
    }

    /**
     * @see [minIntrinsicWidth]
     */
    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurables: List<List<IntrinsicMeasurable>>,
        height: Int
    ): Int =
        intrinsicWidth(
            this,
            measurables,
            height,
            IntrinsicMeasurable::maxIntrinsicWidth
        )

    /**
     * @see [minIntrinsicHeight]
     */
    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurables: List<List<IntrinsicMeasurable>>,
        width: Int
    ): Int =
        intrinsicHeight(
            this,
            measurables,
            width,
            IntrinsicMeasurable::maxIntrinsicHeight
        )

    /**
     * The min and max intrinsic widths share intrinsicWidth and differ only in which intrinsic
     * query is run on each child.
     */
    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurables: List<List<IntrinsicMeasurable>>,
        height: Int
    ): Int =
        intrinsicWidth(
            this,
            measurables,
            height,
            IntrinsicMeasurable::minIntrinsicWidth
        )

    /**
     * The min and max intrinsic heights share intrinsicHeight and differ only in the query run on
     * each child.
     */
    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurables: List<List<IntrinsicMeasurable>>,
        width: Int
    ): Int =
        intrinsicHeight(
            this,
            measurables,
            width,
            IntrinsicMeasurable::minIntrinsicHeight
        )

    companion object {
        /**
         * Serves the min and max intrinsic height. The side controls reduce the [width] left for the texts,
         * unless it is unbounded.
         */
        @JvmStatic
        fun intrinsicHeight(
            measureScope: IntrinsicMeasureScope,
            measurables: List<List<IntrinsicMeasurable>>,
            width: Int,
            block: IntrinsicMeasurable.(Int) -> Int
        ): Int = with(measureScope) {
            // Slots 3 and 4 hold the two controls, as in measure.
            val titleMeasurables = measurables[0]
            val helperTextMeasurables = measurables[1]
            val fieldAttachedImageMeasurables = measurables[2]
            val fieldControlMeasurables = measurables[3]
            val sendButtonMeasurables = measurables[4]

            // Example: a width of 300 with padding rounding to 32 px leaves 268. An Infinity width
            // is kept as is, so subtracting from it cannot produce a finite bound.
            var remainingWidth = (ItemStartPadding + ItemEndPadding).roundToPx().let { paddingPx ->
                if (width == Constraints.Infinity) {
                    width
                } else {
                    width - paddingPx
                }
            }

            // The control's height is queried before its width is reserved, so it sees the full
            // remaining width. Its max intrinsic width at unbounded height is then taken away from
            // the width given to every child queried after it.
            val sendControlHeight: Int =
                fieldControlMeasurables.firstOrNull()?.let { sendButton ->
                    val height = sendButton.block(remainingWidth)

                    val reservedWidth = sendButton.maxIntrinsicWidth(Constraints.Infinity)
                    // adjust remaining width if not Infinite
                    if (remainingWidth != Constraints.Infinity) {
                        remainingWidth -= reservedWidth
                    }
                    height
                } ?: 0

            // The same step runs for slot 4, queried at the width slot 3 left.
            val addControlHeight = sendButtonMeasurables.firstOrNull()?.let { addButton ->
                val height = addButton.block(remainingWidth)

                val reservedWidth = addButton.maxIntrinsicWidth(Constraints.Infinity)
                if (remainingWidth != Constraints.Infinity) {
                    remainingWidth -= reservedWidth
                }
                height
            } ?: 0

            // Presence here means a nonzero intrinsic height rather than a nonempty slot, so a
            // child reporting zero height counts as absent.
            val helperHeight: Int =
                helperTextMeasurables.firstOrNull()?.block(remainingWidth) ?: 0

            val fieldHeight: Int =
                fieldAttachedImageMeasurables.firstOrNull()?.block(remainingWidth) ?: 0

            // This mirrors the wrap test in measure but uses no baselines: a slot 2 text taller
            // than 30sp forces three lines.
            val isLargeHeight = fieldHeight > 30.sp.roundToPx()
            val hasHelper = helperHeight > 0
            val hasField = fieldHeight > 0

            val lineCount =
                when {
                    hasHelper && hasField || isLargeHeight -> 3
                    hasHelper || hasField -> 2
                    else -> 1
                }

            // The title is queried at the width left after padding and both controls.
            val titleHeight = titleMeasurables.firstOrNull()?.block(remainingWidth) ?: 0

            // Default Constraints() are unbounded with zero minimums, so calculateHeight receives
            // no incoming size limits here.
            calculateHeight(
                sendControlHeight,
                addControlHeight,
                titleHeight,
                helperHeight,
                fieldHeight,
                lineCount,
                ((if (lineCount == 3) ItemThreeLineVerticalPadding else ItemVerticalPadding) * 2f).roundToPx(),
                Constraints()
            )
        }

        /**
         * Serves the min and max intrinsic width from the widths of the side controls and the widest text.
         */
        @JvmStatic
        fun intrinsicWidth(
            measureScope: IntrinsicMeasureScope,
            measurables: List<List<IntrinsicMeasurable>>,
            height: Int,
            block: IntrinsicMeasurable.(Int) -> Int
        ): Int = with(measureScope) {
            val titleMeasurables = measurables[0]
            val helperTextMeasurables = measurables[1]
            val fieldAttachedImageMeasurables = measurables[2]
            val fieldControlMeasurables = measurables[3]
            val sendButtonMeasurables = measurables[4]

            // Each child's intrinsic width is queried at the given height through block, which is
            // either minIntrinsicWidth or maxIntrinsicWidth.
            val sendControlWidth: Int =
                fieldControlMeasurables.firstOrNull()?.block(height) ?: 0

            val addControlWidth: Int =
                sendButtonMeasurables.firstOrNull()?.block(height) ?: 0

            val titleWidth: Int =
                titleMeasurables.firstOrNull()?.block(height) ?: 0

            val helperWidth: Int =
                helperTextMeasurables.firstOrNull()?.block(height) ?: 0

            val fieldWidth: Int =
                fieldAttachedImageMeasurables.firstOrNull()?.block(height) ?: 0

            val paddingPx = (ItemStartPadding + ItemEndPadding).roundToPx()
            val unboundedConstraints = Constraints()

            // Constraints() has an unbounded width, so the result comes from combineWidths applied
            // to the padding, both controls and the widest text.
            if (unboundedConstraints.hasBoundedWidth) {
                unboundedConstraints.maxWidth
            } else {
                combineWidths(
                    paddingPx,
                    sendControlWidth,
                    max(titleWidth, max(helperWidth, fieldWidth)),
                    addControlWidth
                )
            }
        }
    }
}
