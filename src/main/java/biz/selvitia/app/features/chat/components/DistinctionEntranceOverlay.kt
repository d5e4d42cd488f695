/*
 * Shows a dismissible card for one entrance event that fades and scales in once per event id, then
 * shows the nickname, a sticker and the phrase. The card's color comes from the phrase style,
 * while the icon and its looping motion come from the resolved style. Two animations run side by
 * side: a one-shot reveal Animatable drives the card's graphics layer, and an endless transition
 * drives the icon's rotation and pulse. Removing the card is left to the caller through onDismiss.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.LocalFlorist
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Waves
import androidx.compose.material.icons.filled.WbTwilight
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.DistinctionSticker
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent


@Composable
fun DistinctionEntranceCard(
    event: DistinctionEntranceEvent,
    onDismiss: () -> Unit,
) {
    // Keying on the id drops the remembered Animatable when a different event takes this slot, so
    // a new event replays the reveal from 0 instead of showing at full opacity.
    key(event.id) {
        val revealProgress = remember { Animatable(0f) }
        // Runs once per id and animates from 0 to 1 over 550 ms; the coroutine is cancelled if the
        // card leaves composition partway through.
        LaunchedEffect(event.id) {
            revealProgress.animateTo(1f, tween(550, easing = FastOutSlowInEasing))
        }

        // The phrase style only counts when both the phrase and its style are set.
        val phraseStyle = event.phraseStyle.takeIf { it.isNotBlank() && event.phrase.isNotBlank() } ?: event.style
        // A non-blank event.style always wins. When it is blank, this falls back to phraseStyle,
        // which is itself blank unless both phrase and phraseStyle are set; an all-blank event
        // therefore lands in the else branches below.
        val style = event.style.ifBlank { phraseStyle }

        val motionTransition = rememberInfiniteTransition(label = "entrance-icon")
        // Goes 0 to 1 and back again, each leg taking 1800 ms, so the icon motion swings smoothly
        // instead of snapping back.
        val motion by motionTransition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(1_800), RepeatMode.Reverse),
            label = "entrance-icon-motion",
        )

        // Keyed on phraseStyle, not style, so color and icon can disagree. For example, style
        // "orbit" with phrase style "bloom" and a non-blank phrase gives a tertiary card with the
        // globe icon.
        val baseColor = when (phraseStyle) {
            "ribbon", "lantern", "bloom", "comet", "royal" -> MaterialTheme.colorScheme.tertiaryContainer
            "aurora", "garden", "wave", "petal", "celestial" -> MaterialTheme.colorScheme.primaryContainer
            else -> MaterialTheme.colorScheme.secondaryContainer
        }

        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 3.dp)
                .graphicsLayer {
                    // Progress 0 gives an invisible card at 94% size. Progress 0.5 gives alpha 0.5
                    // and scale 0.97, and progress 1 gives full size and opacity.
                    alpha = revealProgress.value
                    scaleX = 0.94f + 0.06f * revealProgress.value
                    scaleY = 0.94f + 0.06f * revealProgress.value
                    clip = true
                },
            color = baseColor,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 7.dp, end = 4.dp, bottom = 7.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = when (style) {
                        "lantern" -> Icons.Filled.Lightbulb
                        "orbit" -> Icons.Filled.Public
                        "prism" -> Icons.Filled.Diamond
                        "comet" -> Icons.Filled.Whatshot
                        "aurora" -> Icons.Filled.WbTwilight
                        "wave" -> Icons.Filled.Waves
                        "bloom" -> Icons.Filled.LocalFlorist
                        "garden" -> Icons.Filled.LocalFlorist
                        "petal" -> Icons.Filled.LocalFlorist
                        "royal" -> Icons.Filled.WorkspacePremium
                        "celestial" -> Icons.Filled.Public
                        else -> Icons.Filled.AutoAwesome
                    },
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .graphicsLayer {
                            // Rotation is in degrees. For example, garden swings between -5 and +5
                            // and wave between -7 and +7, while orbit and celestial tilt from 0 to
                            // 18 and back because the transition reverses.
                            rotationZ = when (style) {
                                "garden" -> -5f + 10f * motion
                                "wave" -> -7f + 14f * motion
                                "bloom" -> -5f + 10f * motion
                                "orbit", "celestial" -> 18f * motion
                                else -> 0f
                            }
                            // The pulse from 0.88 to 1.0 applies to every style, including the
                            // ones that do not rotate.
                            scaleX = 0.88f + 0.12f * motion
                            scaleY = 0.88f + 0.12f * motion
                            clip = true
                        },
                    tint = MaterialTheme.colorScheme.primary,
                )

                // Weight 1 gives this column only the width left after the icon and close button,
                // so long phrases wrap instead of pushing the button off the card.
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(event.nickname, style = MaterialTheme.typography.labelLarge)
                        // The sticker depends only on badgeStyle, separately from the style used
                        // for the icon and color.
                        DistinctionSticker(event.badgeStyle, 31.dp)
                    }

                    // With Start alignment and ContentOrLtr, the text direction follows the
                    // phrase's first strong character, so a right-to-left phrase aligns to the
                    // right. Text with no strong characters defaults to left-to-right.
                    Text(
                        text = event.phrase.ifBlank {
                            // A blank or whitespace-only phrase shows the localized default
                            // message instead.
                            stringResource(R.string.distinction_entrance_default)
                        },
                        style = MaterialTheme.typography.bodyMedium.copy(
                            textAlign = TextAlign.Start,
                            textDirection = TextDirection.ContentOrLtr,
                        ),
                    )
                }

                // onDismiss runs only from this close button, not from taps elsewhere on the card.
                IconButton(onClick = onDismiss, modifier = Modifier.size(30.dp)) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
            }
        }
    }
}
