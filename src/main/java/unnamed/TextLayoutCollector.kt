/*
 * Appends the layout result held at layoutState.d().n to a caller-owned list after replacing its
 * input style with layoutState.b merged with Color.Unspecified. When no layout result exists, it
 * adds nothing and returns false.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutInput
import androidx.compose.ui.text.TextLayoutResult

class TextLayoutCollector(
    private val layoutState: lz5
) : (MutableList<TextLayoutResult>) -> Boolean {

    override fun invoke(textLayoutResult: MutableList<TextLayoutResult>): Boolean {
        val layoutResult = layoutState.d().n
        // Every input field except style is copied from the existing layout, and copy keeps the
        // measured paragraphs and size, so no new layout pass runs.
        val textColorLayoutResult =
            layoutResult?.copy(
                layoutInput = TextLayoutInput(
                    text = layoutResult.layoutInput.text,
                    style = layoutState.b.merge(color = Color.Unspecified),
                    placeholders = layoutResult.layoutInput.placeholders,
                    maxLines = layoutResult.layoutInput.maxLines,
                    softWrap = layoutResult.layoutInput.softWrap,
                    overflow = layoutResult.layoutInput.overflow,
                    density = layoutResult.layoutInput.density,
                    layoutDirection = layoutResult.layoutInput.layoutDirection,
                    fontFamilyResolver = layoutResult.layoutInput.fontFamilyResolver,
                    constraints = layoutResult.layoutInput.constraints
                )
            )

        if (textColorLayoutResult == null) return false

        // The entry is appended after any existing ones, which are left in place.
        textLayoutResult.add(textColorLayoutResult)
        return true
    }
}
