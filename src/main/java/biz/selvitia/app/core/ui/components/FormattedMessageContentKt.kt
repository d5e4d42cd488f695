/*
 * Draws one decoded chat message in the visual style its component selects. A single text color is
 * resolved first and shared by every style. It comes from the message's own color name when that
 * name is listed in ChatMessageFormat.colors and parses; otherwise it is the caller's color. Each
 * style builds its fills, borders and accent bars as alpha tints of that color, then hands the
 * text to ChatEmoText with its own size, weight and padding. Only the moving style keeps state: it
 * measures its box and its text in pixels to drive a looping horizontal scroll.
 */
@file:JvmName("FormattedMessageContentKt")

package biz.selvitia.app.core.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info

/**
 * fontSize is a bare Float in sp that each style scales before converting. align, or centered when
 * align is null, affects only TITLE and SUBTITLE; the static MOVING box always centers.
 */
@Composable
fun FormattedMessageContent(
    decoded: ChatMessageFormat.Decoded,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurface,
    fontSize: Float = 16.0f,
    centered: Boolean = false,
    animated: Boolean = true,
    align: TextAlign? = null
) {
    // Known color names override the default; very light colors on a dark default fall back to it.
    val textColor = remember(
        decoded.color,
        color
    ) {
        // The name becomes null when it is empty or not in the palette list, so only listed names
        // are ever handed to the parser.
        val name = decoded.color.takeIf {
            ChatMessageFormat.colors.contains(it) && it.isNotEmpty()
        }
        ((name?.let {
            // parseColor throws on a string it cannot read; runCatching turns that into null, so
            // the caller's color is used instead.
            runCatching {
                Color(android.graphics.Color.parseColor(it))
            }.getOrNull()
        })
            ?: color).let {
                // Worked case: a name with luminance 0.9 over a default of 0.2 gives the default
                // color, while a name at 0.7 is kept. The remember keys mean this only reruns when
                // the message color or the caller color changes.
                if (it.luminance() > 0.78f && color.luminance() < 0.5f)
                    color
                else it
            }
    }
    // An explicit align wins; otherwise centered picks Center, and the fallback is Start.
    val resolvedAlign = align ?: if (centered) TextAlign.Center else TextAlign.Start
    when (decoded.component) {
        // PLAIN applies the caller's modifier as given, with no padding, fill or border.
        ChatMessageFormat.Component.PLAIN -> ChatEmoText(
            text = decoded.text,
            modifier = modifier,
            color = textColor,
            fontSize = fontSize.sp
        )

        // Padding placed before the background acts as an outer margin, and padding after the
        // border insets the text. The gradient runs from 18% to 5% of the text color.
        ChatMessageFormat.Component.TITLE -> Box(
            modifier = modifier
                .padding(vertical = 4.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            textColor.copy(0.18f),
                            textColor.copy(0.05f)
                        )
                    ),
                    RoundedCornerShape(14.dp)
                )
                .border(1.dp, textColor.copy(0.28f), RoundedCornerShape(14.dp))
                .padding(
                    horizontal = 14.dp,
                    vertical = 10.dp
                )
        ) {
            // With the default 16, the text is 20.48sp on a 24.8sp line.
            ChatEmoText(
                decoded.text,
                color = textColor,
                fontSize = (fontSize * 1.28f).sp,
                lineHeight = (fontSize * 1.55f).sp,
                fontWeight = FontWeight.Bold,
                textAlign = resolvedAlign
            )
        }

        ChatMessageFormat.Component.SUBTITLE -> Row(
            modifier = modifier.padding(vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The accent bar is at least 3dp by 26dp and drawn in the full text color, so it
            // matches the text exactly.
            Box(
                Modifier
                    .widthIn(min = 3.dp)
                    .heightIn(min = 26.dp)
                    .background(textColor, RoundedCornerShape(3.dp))
            )
            ChatEmoText(
                text = decoded.text,
                modifier = Modifier.padding(start = 10.dp),
                color = textColor,
                fontSize = (fontSize * 1.13f).sp,
                lineHeight = (fontSize * 1.42f).sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = resolvedAlign
            )
        }

        ChatMessageFormat.Component.MOVING -> {
            // The box width is the screen width minus 96dp, kept between 140 and 252. For example,
            // 360dp gives 264, clamped to 252, and 200dp gives 104, raised to 140.
            val containerWidth = (LocalConfiguration.current.screenWidthDp - 96).coerceIn(140, 252).dp
            // The text scrolls only when animation is allowed and it is at most 160 characters;
            // longer text takes the static branch.
            if (animated && decoded.text.length <= 160) {
                // The container width is remembered without keys and survives text changes. The
                // text width is keyed on font size and text, so it returns to 0 when either
                // changes until the text is measured again.
                val containerPx = remember { mutableIntStateOf(0) }
                val textPx = remember(fontSize, decoded.text) { mutableIntStateOf(0) }
                // Both widths are state read during composition, so each new measurement
                // recomposes and recomputes the duration.
                val travel = containerPx.intValue + textPx.intValue
                val pixelsPerSecond = when (decoded.speed) {
                    ChatMessageFormat.Speed.SLOW -> 34f
                    ChatMessageFormat.Speed.NORMAL -> 52f
                    ChatMessageFormat.Speed.FAST -> 76f
                }
                // Speeds are raw pixels per second, so the same speed looks slower on denser
                // screens. Example: 300px plus 200px at NORMAL is 500/52 s, which gives 9615ms.
                // Before measurement the travel is 0, which is clamped up to 2500ms. A total of
                // 1500px is clamped down to 18000ms.
                val duration =
                    ((travel / pixelsPerSecond) * 1000f).toInt().coerceIn(2_500, 18_000)
                val transition = rememberInfiniteTransition(label = "message-marquee")
                // Progress runs linearly from 0 to 1, then jumps back to 0, so each pass starts
                // again from the entry edge.
                val progress = transition.animateFloat(
                    0f,
                    1f,
                    infiniteRepeatable(
                        tween(
                            duration,
                            easing = LinearEasing
                        ),
                        RepeatMode.Restart
                    ),
                    label = "message-marquee-progress"
                )
                // The box has a fixed width so the measured container pixels match containerWidth.
                // clipToBounds hides the text while it sits outside the box.
                Box(
                    modifier =
                        modifier
                            .width(containerWidth)
                            .heightIn(min = 42.dp)
                            .background(
                                textColor.copy(0.1f),
                                RoundedCornerShape(12.dp)
                            )
                            .border(
                                1.dp,
                                textColor.copy(0.24f),
                                RoundedCornerShape(12.dp)
                            )
                            .onSizeChanged {
                                // Writing this state is what lets the duration above reflect the
                                // real container width.
                                containerPx.intValue =
                                    it.width
                            }
                            .clipToBounds(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // Because the width is unbounded, the text is measured at its full single-line
                    // width even when that exceeds the box. This makes the recorded width the true
                    // scroll length.
                    ChatEmoText(
                        text = decoded.text,
                        modifier = Modifier
                            .wrapContentWidth(unbounded = true)
                            .onSizeChanged { textPx.intValue = it.width }
                            .graphicsLayer {
                                // Slides the text across the full container plus its own width.
                                if (containerPx.intValue > 0 && textPx.intValue > 0) {
                                    // The translation is skipped until both widths are known, so
                                    // the text sits unmoved at the start edge for the first frame.
                                    val distance = (containerPx.intValue + textPx.intValue).toFloat()
                                    // LEFT starts at the container width, just past the right
                                    // edge, and ends at minus the text width. The other direction
                                    // runs the reverse way. Example: container 600, text 900,
                                    // progress 0.5: distance is 1500, so LEFT gives 600 - 750 =
                                    // -150.
                                    translationX = if (decoded.direction == ChatMessageFormat.Direction.LEFT) {
                                        containerPx.intValue - progress.value * distance
                                    } else {
                                        -textPx.intValue + progress.value * distance
                                    }
                                }
                            },
                        color = textColor,
                        fontSize = fontSize.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        softWrap = false
                    )
                }
            } else {
                // The static box caps width rather than fixing it, and the text wraps and centers.
                Box(
                    modifier
                        .widthIn(max = containerWidth)
                        .heightIn(min = 42.dp)
                        .background(textColor.copy(0.1f), RoundedCornerShape(12.dp))
                        .border(1.dp, textColor.copy(0.24f), RoundedCornerShape(12.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    ChatEmoText(
                        decoded.text,
                        color = textColor,
                        fontSize = (fontSize.sp),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        // The padding is part of the modifier given to Surface, so it sits outside the rounded
        // fill as a margin.
        ChatMessageFormat.Component.CARD -> Surface(
            modifier = modifier.padding(vertical = 3.dp),
            shape = RoundedCornerShape(14.dp),
            color = textColor.copy(0.11f),
            border = BorderStroke(1.dp, textColor.copy(0.32f))
        ) {
            ChatEmoText(
                decoded.text, Modifier.padding(
                    horizontal = 14.dp,
                    vertical = 10.dp
                ), textColor, fontSize = (fontSize.sp)
            )
        }

        // The padding before the background is an outer margin; the padding after it insets the
        // bar and the text.
        ChatMessageFormat.Component.QUOTE -> Row(
            modifier
                .padding(vertical = 4.dp)
                .background(
                    textColor.copy(0.08f),
                    RoundedCornerShape(10.dp)
                )
                .padding(
                    horizontal = 8.dp,
                    vertical = 7.dp
                )
        ) {
            // The quote bar is at 75% alpha and at least 36dp tall, which is taller than the
            // subtitle bar.
            Box(
                Modifier
                    .widthIn(min = 3.dp)
                    .heightIn(min = 36.dp)
                    .background(
                        textColor.copy(0.75f),
                        RoundedCornerShape(3.dp)
                    )
            )
            ChatEmoText(
                text = decoded.text,
                modifier = Modifier.padding(
                    start = 10.dp,
                    top = 5.dp,
                    bottom = 5.dp
                ),
                color = textColor,
                fontSize = (fontSize.sp),
                fontStyle = FontStyle.Italic
            )
        }

        ChatMessageFormat.Component.NOTICE -> Surface(
            modifier = modifier.padding(vertical = 3.dp),
            shape = RoundedCornerShape(12.dp),
            color = textColor.copy(0.12f),
            border = BorderStroke(1.dp, textColor.copy(0.22f))
        ) {
            Row(
                modifier = Modifier.padding(
                    horizontal = 12.dp,
                    vertical = 9.dp
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon has no content description, so it is treated as decoration.
                Icon(
                    Icons.Default.Info,
                    null,
                    Modifier.size(22.dp),
                    textColor
                )
                // The weight without fill lets long text wrap in the space left beside the icon,
                // but it does not stretch short text.
                ChatEmoText(
                    text = decoded.text,
                    modifier = Modifier
                        .padding(start = 9.dp)
                        .weight(1f, fill = false),
                    color = textColor,
                    fontSize = fontSize.sp
                )
            }
        }

        // CircleShape makes a pill. The text is 90% of the size, so 16 becomes 14.4sp.
        ChatMessageFormat.Component.BADGE -> Surface(
            modifier = modifier.padding(vertical = 3.dp),
            shape = CircleShape,
            color = textColor.copy(0.15f),
            border = BorderStroke(1.dp, textColor.copy(0.3f))
        ) {
            ChatEmoText(
                decoded.text, Modifier.padding(
                    horizontal = 12.dp,
                    vertical = 5.dp
                ), textColor, fontSize = (0.9f * fontSize).sp, fontWeight = FontWeight.SemiBold
            )
        }

        // This is the only boxed style without a border; it uses just the 14% fill.
        ChatMessageFormat.Component.HIGHLIGHT -> Surface(
            modifier = modifier.padding(vertical = 3.dp),
            shape = RoundedCornerShape(10.dp),
            color = textColor.copy(0.14f)
        ) {
            ChatEmoText(
                decoded.text,
                Modifier.padding(
                    horizontal = 12.dp,
                    vertical = 8.dp
                ),
                textColor,
                fontSize = (fontSize.sp),
                fontWeight = FontWeight.Bold
            )
        }

        // The footnote is dimmed to 82% alpha and sized at 0.83, so 16 becomes 13.28sp, in italic.
        ChatMessageFormat.Component.FOOTNOTE -> ChatEmoText(
            text = decoded.text,
            modifier = modifier.padding(
                horizontal = 8.dp,
                vertical = 5.dp
            ),
            color = textColor.copy(0.82f),
            fontSize = (fontSize * 0.83f).sp,
            fontStyle = FontStyle.Italic
        )
    }
}
