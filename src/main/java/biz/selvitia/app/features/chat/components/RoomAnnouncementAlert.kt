/*
 * Shows a round, tappable alert badge that pulses slowly. One infinite transition produces a glow
 * value that moves between 0 and 1. That value drives both the badge's scale and its border
 * opacity, so the two always change together. Tapping the badge calls onClick.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PriorityHigh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import androidx.compose.material3.Icon

@Composable
fun RoomAnnouncementAlert(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Because the transition is remembered, it keeps running across recompositions and does not
    // restart each time.
    val transition = rememberInfiniteTransition(label = "room-announcement-alert")
    // Each leg from 0 to 1 takes 1400 ms, and Reverse mode then runs it back. One full pulse
    // therefore lasts 2800 ms.
    val glow by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1400, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "alert-glow"
    )
    // The modifiers apply in order, so the background, border and click target sit inside the
    // scaling layer. The border's alpha follows 0.65 + 0.35 × glow, which runs from 0.65 when dim
    // to 1.0 at full glow.
    Box(
        modifier = modifier
            .size(42.dp)
            .shadow(elevation = 5.dp, shape = CircleShape)
            .graphicsLayer {
                // The scale runs from 0.95 to 1.0; for example, glow 0.5 gives 0.975. Scaling in a
                // graphics layer only changes drawing, so the badge still takes up 42 dp in the
                // layout.
                val scale = 0.95f + 0.05f * glow
                scaleX = scale
                scaleY = scale
            }
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFFFFD54F),
                        Color(0xFFFF8A65),
                        Color(0xFFEF83B5)
                    )
                ),
                shape = CircleShape
            )
            .border(
                width = 2.dp,
                color = Color.White.copy(alpha = 0.65f + glow * 0.35f),
                shape = CircleShape
            )
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The content description comes from a string resource, which gives screen readers a label
        // for this icon-only button.
        Icon(
            imageVector = Icons.Filled.PriorityHigh,
            contentDescription = stringResource(R.string.room_announcements_unread),
            modifier = Modifier.size(27.dp),
            tint = Color(0xFF542B51),
        )
    }
}
