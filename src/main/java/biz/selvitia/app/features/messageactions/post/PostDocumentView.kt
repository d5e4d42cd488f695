/*
 * Renders a post document as a tinted, rounded card whose blocks are laid out two per row, with
 * full-width blocks taking a whole row. PostDocumentView sets the layout direction from the
 * document flow, picks a text color from the tone, computes the half-cell width and chooses at
 * most one block to animate. Each block then goes through PostBlockView, which switches on its
 * kind. Images and buttons are drawn by caller-supplied tile lambdas, so this code owns only the
 * layout around them.
 */
package biz.selvitia.app.features.messageactions.post

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import biz.selvitia.app.core.ui.components.ChatEmoText
import biz.selvitia.app.core.ui.components.ChatMessageFormat
import biz.selvitia.app.core.ui.components.FormattedMessageContent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.draw.clip

/**
 * The radius is read as dp. Backgrounds chained after this clip are clipped too, which is why
 * callers add background after calling it.
 */
private fun clipRounded(modifier: Modifier, radius: Float): Modifier = modifier.clip(RoundedCornerShape(radius.dp))

/** Draws a single post block according to its kind. */
@Composable
fun PostBlockView(
    block: PostBlock,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    animating: Boolean = false,
    imageTile: @Composable (imageIndex: Int?, modifier: Modifier) -> Unit,
    pollTile: @Composable (buttonIds: List<String>) -> Unit,
) {
    when (block.kind) {
        PostKind.TEXT -> {
            val textAlignEnum = when (block.align) {
                PostAlignment.START -> TextAlign.Start
                PostAlignment.CENTER -> TextAlign.Center
                PostAlignment.END -> TextAlign.End
            }
            // A blank color string keeps the caller's textColor. A non-blank one goes through
            // android.graphics.Color.parseColor, which throws IllegalArgumentException if the
            // string cannot be parsed.
            val resolvedTextColor =
                block.color.takeIf { it.isNotBlank() }?.let { colorValue -> Color(android.graphics.Color.parseColor(colorValue)) } ?: textColor
            // Plain style is drawn here with the resolved block color. Any other style goes to
            // FormattedMessageContent, which gets the raw color string inside Decoded and the
            // caller's textColor, not resolvedTextColor.
            val plain = block.style == ChatMessageFormat.Component.PLAIN
            if (plain) {
                ChatEmoText(
                    text = block.text,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                    // A very light block color on a dark default falls back to the default.
                    color = if (resolvedTextColor.luminance() > 0.78f && textColor.luminance() < 0.5f) textColor else resolvedTextColor,
                    fontSize = block.size.sp,
                    textAlign = textAlignEnum,
                )
            } else {
                // Arguments are positional: text, style, color, direction, speed.
                val decoded = ChatMessageFormat.Decoded(
                    block.text,
                    block.style,
                    block.color,
                    block.direction,
                    block.speed
                )
                // The size is passed as a plain Float, not sp. Centering is derived from the
                // alignment, and animated is true for at most one block per document.
                FormattedMessageContent(
                    decoded = decoded,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    color = textColor,
                    fontSize = block.size.toFloat(),
                    centered = block.align == PostAlignment.CENTER,
                    animated = animating,
                    align = textAlignEnum,
                )
            }
        }

        PostKind.IMAGE -> {
            // The image fills the cell width and takes its height from the aspect ratio, which is
            // width over height. For example, ratio 1.5 in a 300dp cell gives 200dp. The tile must
            // apply the modifier it receives, or the 12dp rounding and the sizing are lost.
            val framed = clipRounded(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(block.aspect.ratio),
                12f
            )
            imageTile(block.image, framed)
            // The caption appears only for non-blank text. Inside the document's Column it sits
            // below the image.
            if (block.text.isNotBlank())
                ChatEmoText(
                    text = block.text,
                    modifier = Modifier.padding(8.dp),
                    color = textColor,
                    style = MaterialTheme.typography.bodySmall,
                )
        }

        PostKind.BUTTONS -> {
            // The Box only supplies width and padding; pollTile draws everything from the button
            // id list.
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
            ) { pollTile(block.buttons) }
        }

        // Half the spacing goes above and half below the line. For example, spacing 16 gives 8dp
        // on each side.
        PostKind.DIVIDER -> HorizontalDivider(
            modifier = Modifier.padding(vertical = block.spacing.dp / 2)
        )

        // The full spacing value becomes the spacer height in dp.
        PostKind.SPACER -> Spacer(Modifier.height(block.spacing.dp))
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PostDocumentView(
    document: PostDocument,
    modifier: Modifier = Modifier,
    defaultTextColor: Color = MaterialTheme.colorScheme.onSurface,
    animating: Boolean = false,
    imageTile: @Composable (imageIndex: Int?, modifier: Modifier) -> Unit = { _, _ -> },
    pollTile: @Composable (buttonIds: List<String>) -> Unit = {},
) {
    // The layout direction follows the document flow, independent of the UI language.
    val direction =
        if (document.flow == PostFlow.RTL) LayoutDirection.Rtl else LayoutDirection.Ltr
    // Under Rtl, FlowRow places the first cell on the right, and Start and End text alignment in
    // blocks flip.
    CompositionLocalProvider(LocalLayoutDirection provides direction) {
        // Tinted documents use a fixed dark text color instead of the default one.
        val textColor =
            if (document.tone == PostTone.NONE) defaultTextColor else Color(0xFF24314C)
        // The constraints read inside exclude the 12dp padding, so the half width is computed from
        // the inner width.
        BoxWithConstraints(
            modifier = clipRounded(modifier.fillMaxWidth(), 18f)
                .background(Color(document.tone.argb))
                .padding(12.dp)
        ) {
            // Floor division of the available width minus the 8dp gap, so two
            // half-width cells fit in one row.
            val half = with(LocalDensity.current) {
                // Example: a maxWidth of 1000px with a 21px gap gives (1000 - 21) / 2 = 489px per
                // cell. Two cells plus the gap then take 999px, within the row.
                val gapPx = 8.dp.roundToPx()
                ((constraints.maxWidth - gapPx) / 2).toDp()
            }
            // Only the first block with MOVING style qualifies. If there is none, this is null and
            // no block animates.
            val trianglePulseSource =
                document.blocks.firstOrNull { it.style == ChatMessageFormat.Component.MOVING }?.id
            // A span-2 block fills the width, so it sits alone in its row. A half-width block
            // before it wraps to a row of its own.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                maxItemsInEachRow = 2,
            ) {
                // Keying by id keeps each block's composition state attached to that block when
                // the list is reordered.
                document.blocks.forEach { block ->
                    key(block.id) {
                        // Only span 2 gets full width; any other span value gets the half width.
                        // The clip comes before the background so the tone fill has rounded
                        // corners.
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                            modifier = clipRounded(
                                Modifier
                                    .then(
                                        if (block.span == 2)
                                            Modifier.fillMaxWidth()
                                        else
                                            Modifier.width(half)
                                    ),
                                12f
                            )
                                .background(Color(block.tone.argb))
                        ) {
                            // A tinted block uses the fixed dark text color. A block with tone
                            // NONE inherits the document-level color.
                            PostBlockView(
                                block = block,
                                textColor = if (block.tone == PostTone.NONE) textColor else Color(
                                    0xFF24314C
                                ),
                                animating = animating && block.id == trianglePulseSource,
                                imageTile = imageTile,
                                pollTile = pollTile,
                            )
                        }
                    }
                }
            }
        }
    }
}
