/*
 * Builds a link's effective text style from its base style and the focused, hovered and pressed
 * overlays that are active. It then adds that style to the holder's builder over the link's start
 * and end range.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation

class LinkStyleApplier(
    scope: LinkScope,
    private val range: AnnotatedString.Range<LinkAnnotation>,
    private val isFocused: MutableState<Boolean>,
    private val isHovered: MutableState<Boolean>,
    private val isPressed: MutableState<Boolean>
) : (AnnotatedBuilderHolder) -> Unit {
    override fun invoke(holder: AnnotatedBuilderHolder) {
        val styles = this.range.item.styles

        val baseStyle = styles?.style
        val focusedStyle = if (this.isFocused.value) styles?.focusedStyle else null
        // Each merge lets the later style win, so pressed beats hovered, hovered beats focused,
        // and focused beats base. The elvis fallback keeps an active overlay when everything
        // before it is null.
        val withFocused = baseStyle?.merge(focusedStyle) ?: focusedStyle
        val hoveredStyle = if (this.isHovered.value) styles?.hoveredStyle else null
        val withHovered = withFocused?.merge(hoveredStyle) ?: hoveredStyle
        // For example, if only the hovered overlay is active and there is no base style, the
        // result is just hoveredStyle. If every layer is null, no style is added.
        val pressedStyle = if (this.isPressed.value) styles?.pressedStyle else null

        (withHovered?.merge(pressedStyle) ?: pressedStyle)
            ?.let { style ->
                holder.builder.addStyle(
                    style,
                    this.range.start,
                    this.range.end
                )
            }
    }
}
