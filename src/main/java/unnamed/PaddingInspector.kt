/*
 * Fills an InspectorInfo with a modifier name and four Dp properties. The variant sets the name
 * and labels: 0 gives absolutePadding (left, top, right, bottom), 1 gives padding (start, top,
 * end, bottom), and 2 gives requiredSizeIn while any other value gives sizeIn, both with min and
 * max width and height. The first three values go through nested InspectorSupport.addDpProperty
 * calls, each result being the target of the next, and the fourth is set directly as a Dp.
 */
package unnamed

import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.unit.Dp

class PaddingInspector(
    val firstValue: Float,
    val secondValue: Float,
    val thirdValue: Float,
    val fourthValue: Float,
    val variant: Int,
) : (InspectorInfo) -> Unit {
    override fun invoke(info: InspectorInfo) {
        when (variant) {
            0 -> {
                info.name = "absolutePadding"
                // The nested calls run innermost first, so the values go in as first, second,
                // third, then fourth; for variant 0 that is left, top, right, bottom.
                InspectorSupport.addDpProperty(
                    thirdValue,
                    InspectorSupport.addDpProperty(
                        secondValue,
                        InspectorSupport.addDpProperty(firstValue, info.properties, "left", info),
                        "top",
                        info,
                    ),
                    "right",
                    info,
                ).set("bottom", Dp(fourthValue))
            }
            1 -> {
                info.name = "padding"
                InspectorSupport.addDpProperty(
                    thirdValue,
                    InspectorSupport.addDpProperty(
                        secondValue,
                        InspectorSupport.addDpProperty(firstValue, info.properties, "start", info),
                        "top",
                        info,
                    ),
                    "end",
                    info,
                ).set("bottom", Dp(fourthValue))
            }
            2 -> {
                info.name = "requiredSizeIn"
                InspectorSupport.addDpProperty(
                    thirdValue,
                    InspectorSupport.addDpProperty(
                        secondValue,
                        InspectorSupport.addDpProperty(firstValue, info.properties, "minWidth", info),
                        "minHeight",
                        info,
                    ),
                    "maxWidth",
                    info,
                ).set("maxHeight", Dp(fourthValue))
            }
            else -> {
                // This branch writes the same four labels as variant 2; only the name differs.
                info.name = "sizeIn"
                InspectorSupport.addDpProperty(
                    thirdValue,
                    InspectorSupport.addDpProperty(
                        secondValue,
                        InspectorSupport.addDpProperty(firstValue, info.properties, "minWidth", info),
                        "minHeight",
                        info,
                    ),
                    "maxWidth",
                    info,
                ).set("maxHeight", Dp(fourthValue))
            }
        }
    }
}
