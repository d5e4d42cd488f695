/*
 * Draws a small circle filled with the colour that presencePresentation returns for the given
 * Smack presence type and mode, edged with a white ring.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jivesoftware.smack.packet.Presence

/**
 * Visual indicator for a contact's status.
 */
@Composable
fun StatusIndicator(
    type: Presence.Type,
    mode: Presence.Mode?,
    size: Dp = 12.dp,
    modifier: Modifier = Modifier
) {
    val presentation = presencePresentation(type, mode)

    // The caller's modifier is applied first, then size. Clipping comes before background so the
    // fill is round. The 1.5 dp border width does not scale with size, so at the 12 dp default the
    // ring takes 3 dp of the diameter.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(presentation.color)
            .border(1.5.dp, Color.White, CircleShape)
    )
}
