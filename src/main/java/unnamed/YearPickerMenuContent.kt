/*
 * Draws the inside of a year picker menu button: the caller's content, then a fixed-size spacer,
 * then a dropdown icon. Both the icon's text and its rotation depend on expanded. The scope
 * argument is cast but never used.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.RotateKt
import androidx.compose.ui.graphics.vector.ImageVector
import kotlin.jvm.internal.Lambda

/**
 * Content lambda for YearPickerMenuButton
 */
class YearPickerMenuContent(
    val content: Function2<Any?, Any?, Any?>,
    val expanded: Boolean
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val columnScope = p1 as ComposableScope
        val composer = p2 as Composer
        val intValue = (p3 as Number).toInt()
        // Skips the whole body when the flags report no change and the composer allows skipping,
        // leaving the earlier output in place.
        if ((intValue and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1899012021, intValue, -1, "androidx.compose.material3.YearPickerMenuButton.<anonymous> (DatePicker.kt:2196)")
            }
            // The caller's content is drawn first, with changed flags of 0.
            content.invoke(composer, 0)
            val companion = Modifier.Companion
            SpacerLayout.spacer(androidx.compose.foundation.layout.d.o(companion, SpacingDefaults.spacerSize), composer, 6)
            val vector: ImageVector = DropdownIcon.imageVector()
            val string: String
            // Each branch opens its own replace group, so the two string lookups stay separate
            // groups when expanded flips.
            if (expanded) {
                composer.startReplaceGroup(-1360891317)
                string = StringResources.getString(composer, 2131822630)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1360797046)
                string = StringResources.getString(composer, 2131822634)
                composer.endReplaceGroup()
            }
            // The arrow icon is turned upside down while the year list is expanded.
            IconRenderer.drawIcon(vector, string, RotateKt.rotate(companion, if (expanded) 180.0f else 0.0f), 0L, composer, 0, 8)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
        return Unit
    }
}
