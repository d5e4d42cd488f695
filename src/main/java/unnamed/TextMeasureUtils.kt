/*
 * Measures text by laying out a Paragraph with unbounded constraints and converting its minimum
 * intrinsic width and its height to whole pixels. The default variant measures a fixed single-line
 * sample, which gives a typical line size for a style.
 */
package unnamed

import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

object TextMeasureUtils {
    /**
     * Used only as single-line sample text, so the measured height reflects one line in the given
     * style.
     */
    val HEIGHT_SAMPLE: String = "H".repeat(10)

    // Lays the text out with unbounded constraints and returns its size in pixels.
    fun measureTextSize(
        textStyle: TextStyle,
        density: Density,
        fontFamilyResolver: FontFamily.Resolver,
        text: String,
        maxLines: Int
    ): IntSize {
        val paragraph = Paragraph(
            text = text,
            style = textStyle,
            constraints = Constraints(),
            density = density,
            fontFamilyResolver = fontFamilyResolver,
            spanStyles = emptyList(),
            maxLines = maxLines,
            ellipsis = false
        )

        // Under unbounded constraints the paragraph does not wrap. minIntrinsicWidth is the width
        // when breaking at every opportunity, so for multi-word text it is the widest word, not
        // the whole line.
        val widthPx: Int = FloatCeilUtils.ceilToInt(paragraph.minIntrinsicWidth)
        // The height is limited by maxLines, and ellipsis is off.
        val heightPx: Int = FloatCeilUtils.ceilToInt(paragraph.height)

        return IntSize(widthPx, heightPx)
    }

    fun measureDefaultTextSize(
        textStyle: TextStyle,
        density: Density,
        fontFamilyResolver: FontFamily.Resolver
    ): IntSize =
        measureTextSize(
            textStyle = textStyle,
            density = density,
            fontFamilyResolver = fontFamilyResolver,
            text = HEIGHT_SAMPLE,
            maxLines = 1
        )
}
