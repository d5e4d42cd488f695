/*
 * Composable body that builds an outlined text field's modifier chain, picks the cursor color,
 * wraps the decoration in a remembered composable lambda, and hands everything to
 * OutlinedTextFieldCore.render. With a label, the chain gains merged semantics and spacing taken
 * from LayoutDimens.labelSize. The group is skipped when the change flags report nothing new and
 * the composer allows skipping. Trace events bracket the work while tracing runs.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import kotlin.jvm.internal.Lambda

class OutlinedTextFieldInner(
    @JvmField val modifier: Modifier,
    @JvmField val label: Function2<Composer, Int, Unit>?,
    @JvmField val density: Density,
    @JvmField val enabled: Boolean,
    @JvmField val colors: FieldColors,
    @JvmField val value: TextFieldValue,
    @JvmField val onValueChange: Function1<TextFieldValue, Unit>,
    @JvmField val singleLine: Boolean,
    @JvmField val textStyle: TextStyle,
    @JvmField val interactionSource: InteractionSourceHolder,
    @JvmField val keyboardOptions: KeyboardOptionsHolder,
    @JvmField val readOnly: Boolean,
    @JvmField val minLines: Int,
    @JvmField val maxLines: Int,
    @JvmField val visualTransformation: VisualTransformation,
    @JvmField val supportingText: CounterSource,
    @JvmField val prefix: Function2<Composer, Int, Unit>?,
    @JvmField val suffix: Function2<Composer, Int, Unit>?,
    @JvmField val shape: Shape
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, arg: Int) {
        // The low two bits of arg are change flags. Value 2 with a skipping composer means the
        // inputs are unchanged, so the group is skipped.
        if ((arg and 0x3) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1830921872,
                    arg, -1,
                    "androidx.compose.material3.OutlinedTextField.<anonymous> (OutlinedTextField.kt:382)"
                )
            }
            // With a label, the field is shifted down by the label's size
            val baseModifier = if (label != null) {
                // labelSize is turned into dp with the current density, so the spacing follows
                // screen density.
                androidx.compose.foundation.layout.a.r(
                    Modifier.semantics(
                        mergeDescendants = true,
                        properties = CaseDispatchLambda.SUPPORTING_SEMANTICS
                    ),
                    0.dp,
                    with(density) { LayoutDimens.labelSize.toDp() },
                    0.dp,
                    0.dp,
                    13
                )
            } else {
                Modifier
            }
            // The caller's modifier comes first, followed by the label adjustment, or a plain
            // Modifier without a label.
            val composedModifier = modifier.then(baseModifier)
            // The default error string is looked up through the composer and used only in the
            // enabled branch below.
            val error = StringResources.getString(composer, androidx.compose.ui.R.string.default_error_message)
            @Suppress("UNUSED_VARIABLE")
            val minWidth = TextFieldSizes.minWidth
            // Only an enabled field gets the extra semantics carrying the error string; a disabled
            // one adds a plain Modifier.
            val progressIndicatorSemantics = if (enabled) {
                Modifier.semantics(
                    properties = SemanticsSetter(error, 8)
                )
            } else {
                Modifier
            }
            val paddedModifier = androidx.compose.foundation.layout.d.a(
                composedModifier.then(progressIndicatorSemantics),
                DimensionSpec.width,
                DimensionSpec.height
            )
            // The cursor brush is one solid color chosen by enabled state from the field colors.
            val color = if (enabled) colors.enabledColor else colors.disabledColor
            val cursorBrush = SolidColor(color)
            // rememberComposableLambda keeps one lambda per call site across recompositions. The
            // field's display settings, label, prefix, suffix, colors and shape are captured in
            // OutlinedTextFieldContentLambda.
            val decorationBox: ComposableLambda = ComposableLambdaKt.rememberComposableLambda(
                -757328870,
                true, OutlinedTextFieldContentLambda(value, singleLine, readOnly, visualTransformation, supportingText, enabled,
                    label, prefix, suffix, colors, shape), composer, 0x36
            )
            // Gets the processed modifier chain and cursor brush rather than the raw modifier and
            // colors, with the decoration lambda built above.
            OutlinedTextFieldCore.render(
                value, onValueChange, paddedModifier, singleLine, textStyle, interactionSource, keyboardOptions, readOnly, minLines,
                maxLines, visualTransformation, null, supportingText, cursorBrush, decorationBox, composer, 0, 0x30000, 0x1000
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing changed, so the composer skips past this group's recorded content.
            composer.skipToGroupEnd()
        }
    }
}
