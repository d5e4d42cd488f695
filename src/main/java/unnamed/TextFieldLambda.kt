/*
 * Captures every argument of a TextField call, together with the caller's changed flags, so the
 * call can be repeated later by invoking this object with a composer.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation

/**
 * changedFlags1 to changedFlags3 hold the three changed words from the original call, matching the
 * three flag parameters passed back.
 */
class TextFieldLambda(
    @JvmField val value: TextFieldValue,
    @JvmField val onValueChange: Function1<TextFieldValue, Unit>,
    @JvmField val modifier: Modifier,
    @JvmField val enabled: Boolean,
    @JvmField val style: TextStyle,
    @JvmField val placeholder: Function2<Composer, Int, Unit>?,
    @JvmField val label: Function2<Composer, Int, Unit>?,
    @JvmField val trailingIcon: Function2<Composer, Int, Unit>?,
    @JvmField val readOnly: Boolean,
    @JvmField val visualTransformation: VisualTransformation,
    @JvmField val interactionSource: InteractionSourceHolder,
    @JvmField val colors: KeyboardOptionsHolder,
    @JvmField val singleLine: Boolean,
    @JvmField val minLines: Int,
    @JvmField val maxLines: Int,
    @JvmField val shape: Shape,
    @JvmField val contentPadding: TextFieldColorScheme,
    @JvmField val changedFlags1: Int,
    @JvmField val changedFlags2: Int,
    @JvmField val changedFlags3: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The incoming changed value is ignored, and the stored flag words are passed through
     * updateChangedFlags instead.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Setting the lowest bit on the first flags word marks the call as forced, so it runs
        // rather than skipping on unchanged arguments.
        LayoutDimens.TextField(
            value,
            onValueChange,
            modifier,
            enabled,
            style,
            placeholder,
            label,
            trailingIcon,
            readOnly,
            visualTransformation,
            interactionSource,
            colors,
            singleLine,
            minLines,
            maxLines,
            shape,
            contentPadding,
            composer,
            updateChangedFlags(changedFlags1 or 1),
            updateChangedFlags(changedFlags2),
            updateChangedFlags(changedFlags3)
        )
    }
}
