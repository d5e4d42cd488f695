/*
 * Renders one message action as a tappable card with a gradient background, an icon and a label in
 * the chosen language. The action's style sets the gradient colours, its shape sets the corner
 * radius and its target type sets the icon. The caller tracks the requested and expired states and
 * handles taps through onClick. For web targets the card also shows the link's host.
 */
package biz.selvitia.app.features.messageactions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import java.net.URI

/**
 * The requested and expired flags only matter for Callback targets; for any other target only
 * clickable decides whether the card can be pressed.
 */
@Composable
fun MessageActionChip(
    action: MessageAction,
    isArabic: Boolean,
    requested: Boolean = false,
    expired: Boolean = false,
    clickable: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val label = if (isArabic) action.arabic else action.english
    // The safe cast gives null for every other target type, so isCallback is true only for
    // Callback targets.
    val callbackTarget = action.target as? ActionTarget.Callback
    val isCallback = callbackTarget != null
    // Each style gives a start and end colour for the linear gradient; the when is used as a
    // value, so a new style must be added here.
    val gradient = when (action.style) {
        ActionStyle.VIOLET -> listOf(Color(0xFF663AB7), Color(0xFF41369B))
        ActionStyle.TEAL -> listOf(Color(0xFF007D78), Color(0xFF00666E))
        ActionStyle.CORAL -> listOf(Color(0xFFB63C5E), Color(0xFF963459))
        ActionStyle.GOLD -> listOf(Color(0xFF855800), Color(0xFF704600))
    }
    // Callback actions can no longer be pressed once requested or expired
    val enabled = clickable && (!isCallback || (!expired && !requested))
    val shape = RoundedCornerShape(
        when (action.shape) {
            ActionShape.ROUNDED -> 12.dp
            ActionShape.SQUARE -> 4.dp
            ActionShape.PILL -> 28.dp
        },
    )

    // The Surface is transparent so the Column's gradient shows through, and heightIn keeps the
    // touch area at least 48dp tall; when enabled is false the Surface ignores taps.
    Surface(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp),
        enabled = enabled,
        shape = shape,
        color = Color.Transparent,
    ) {
        // The background is applied before the padding, so the gradient also fills the padded
        // area.
        Column(
            modifier = Modifier
                .background(Brush.linearGradient(gradient))
                .padding(horizontal = 14.dp, vertical = 9.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // There is no content description because the label text next to the icon already
                // says what the action is.
                Icon(
                    imageVector = when (action.target) {
                        is ActionTarget.Web -> Icons.AutoMirrored.Filled.OpenInNew
                        is ActionTarget.Room -> Icons.Filled.Forum
                        is ActionTarget.Page -> Icons.Filled.Apps
                        is ActionTarget.Catalog -> Icons.Filled.ShoppingBag
                        is ActionTarget.Callback -> Icons.Filled.TouchApp
                    },
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.White,
                )
                // With weight(1f) the label takes the row width left after the 18dp icon and the
                // 8dp gap, wraps to two lines, then ends with an ellipsis; a requested callback
                // passes its label into the formatted string.
                Text(
                    text = if (isCallback && requested) {
                        stringResource(R.string.message_action_requested, label)
                    } else {
                        label
                    },
                    style = MaterialTheme.typography.labelLarge,
                    color = Color.White,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
            }
            val sourceUrl = (action.target as? ActionTarget.Web)?.url
                ?.let { url -> runCatching { URI(url).host }.getOrNull() }
            if (sourceUrl != null) {
                Text(
                    text = sourceUrl,
                    style = MaterialTheme.typography.labelSmall,
                    color = Color.White.copy(alpha = 0.85f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The expired notice appears only for callback targets, matching the rule that
            // disables them.
            if (isCallback && expired) {
                Text(
                    text = stringResource(R.string.message_action_expired),
                    style = MaterialTheme.typography.labelSmall,
                    color = Color.White,
                )
            }
        }
    }
}
