/*
 * Renders a single line of text at the largest font size, up to the style's own size, whose
 * measured width fits the available width. The composable reads the width constraint and merges
 * the override parameters into one style. A binary search over font sizes then calls fitsWidth,
 * which measures each candidate through withSize. The chosen size is applied with the same
 * withSize so that what is drawn matches what was measured.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import kotlin.ranges.coerceAtLeast

@Composable
fun FittedSingleLineText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    color: Color = Color.Unspecified,
    fontFamily: FontFamily? = style.fontFamily,
    fontWeight: FontWeight? = style.fontWeight,
    letterSpacing: TextUnit = style.letterSpacing,
    textAlign: TextAlign? = style.textAlign,
) {
    BoxWithConstraints(modifier = modifier) {
        val textMeasurer = rememberTextMeasurer()
        val density = LocalDensity.current
        // Constraint width is turned into whole pixels so it can be compared directly with the
        // measured layout width.
        val maxWidthPx = with(density) { maxWidth.roundToPx() }
        val normalizedStyle = style.merge(
            TextStyle(
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                letterSpacing = letterSpacing,
                textAlign = textAlign ?: TextAlign.Unspecified,
            )
        )
        // When the style size is not in sp (for example em or unspecified), 22 sp is used. This
        // value is both the upper bound of the search and the reference size for scaling letter
        // spacing.
        val maxFontSizeSp = if (normalizedStyle.fontSize.isSp) normalizedStyle.fontSize.value else 22f
        // Density and font scale are keys because they change the pixel width of the same sp size.
        val fittedFontSizeSp = remember(
            text,
            maxWidthPx,
            normalizedStyle,
            density.density,
            density.fontScale,
            textMeasurer,
        ) {
            // If the text already fits at full size, the search is skipped entirely.
            if (fitsWidth(textMeasurer, text, maxWidthPx, normalizedStyle, maxFontSizeSp, maxFontSizeSp)) {
                maxFontSizeSp
            } else {
                // Binary search for the largest font size that still fits on one line.
                var low = 0.1f
                var high = maxFontSizeSp
                // Fourteen halvings of a 0.1–22 sp range narrow it to about 0.0013 sp. The value
                // low only ever moves to a candidate that fitted, so it ends as the best fitting
                // size found, or stays at 0.1 if nothing fitted.
                repeat(14) {
                    val candidate = (low + high) / 2f
                    if (fitsWidth(textMeasurer, text, maxWidthPx, normalizedStyle, maxFontSizeSp, candidate)) {
                        low = candidate
                    } else {
                        high = candidate
                    }
                }
                low
            }
        }
        // maxLines and softWrap match the values used when measuring, so the drawn width equals
        // the searched width.
        Text(
            text = text,
            color = color,
            style = normalizedStyle.withSize(maxFontSizeSp, fittedFontSizeSp),
            maxLines = 1,
            softWrap = false,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

private fun fitsWidth(
    textMeasurer: TextMeasurer,
    text: String,
    maxWidthPx: Int,
    style: TextStyle,
    referenceFontSizeSp: Float,
    candidateFontSizeSp: Float,
): Boolean {
    val measured = textMeasurer.measure(
        text = text,
        style = style.withSize(referenceFontSizeSp, candidateFontSizeSp),
        softWrap = false,
        maxLines = 1,
    )
    // Keeps a one-pixel margin: a 300 px box accepts at most 299 px of text. A zero-width box
    // gives a limit of 0 rather than −1.
    return measured.size.width <= (maxWidthPx - 1).coerceAtLeast(0)
}

/**
 * Letter spacing in sp is scaled by candidate / reference, so 0.5 sp at 22 sp becomes 0.25 sp at
 * 11 sp. Em spacing already follows font size and is left as is. Line height is cleared so a fixed
 * value does not stay sized for the larger font.
 */
private fun TextStyle.withSize(referenceFontSizeSp: Float, candidateFontSizeSp: Float): TextStyle =
    copy(
        fontSize = candidateFontSizeSp.sp,
        letterSpacing = if (letterSpacing.isSp) {
            (letterSpacing.value * candidateFontSizeSp / referenceFontSizeSp).sp
        } else {
            letterSpacing
        },
        lineHeight = TextUnit.Unspecified,
    )
