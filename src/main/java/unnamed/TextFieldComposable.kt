/*
 * Draws a text field by passing all nineteen parameters, unchanged, to LayoutDimens.textField. The
 * call is positional, so the declared order and types must match what textField expects. The
 * declared types decide what each slot carries, whatever the parameter is named: for example,
 * minLines is a Boolean, interactionSource is an Int and keyboardOptions is an
 * InteractionSourceHolder. The five slot lambdas may each return null.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation

@Composable
fun TextFieldComposable(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    textStyle: TextStyle,
    label: @Composable () -> Unit?,
    placeholder: @Composable () -> Unit?,
    leadingIcon: @Composable () -> Unit?,
    trailingIcon: @Composable () -> Unit?,
    supportingText: @Composable () -> Unit?,
    singleLine: Boolean,
    visualTransformation: VisualTransformation,
    keyboardOptions: InteractionSourceHolder,
    keyboardActions: KeyboardOptionsHolder,
    minLines: Boolean,
    maxLines: Int,
    interactionSource: Int,
    shape: Shape,
    colors: InputFieldColors
) {
    LayoutDimens.textField(
        value,
        onValueChange,
        modifier,
        enabled,
        textStyle,
        label,
        placeholder,
        leadingIcon,
        trailingIcon,
        supportingText,
        singleLine,
        visualTransformation,
        keyboardOptions,
        keyboardActions,
        minLines,
        maxLines,
        interactionSource,
        shape,
        colors
    )
}
