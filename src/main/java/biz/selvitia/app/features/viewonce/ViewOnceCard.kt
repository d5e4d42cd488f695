/*
 * Draws a fixed-size 200 by 300 dp clickable card for a view-once item, with a layered icon beside
 * a title and a status line. ViewOnceCard takes the sent and opened flags and uses them both to
 * pick the status text and to decide whether the card accepts clicks. The icon painter comes from
 * a private helper that wraps the outlined material icon in a remembered vector painter. The card
 * draws that painter twice: once full size and once as a small badge.
 */
package biz.selvitia.app.features.viewonce

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LooksOne
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

/**
 * Draws a small-label "1" with 5 dp of horizontal padding.
 */
@Composable
fun viewOnceCardContent() {
    Text(text = "1", style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 5.dp))
}

@Composable
fun ViewOnceCard(
    sent: Boolean,
    opened: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val shapes = MaterialTheme.shapes
    // The card is clickable only when enabled is true and neither flag is set. For example,
    // enabled=true with opened=true gives false, so an opened card ignores taps.
    Surface(
        onClick = onClick,
        enabled = enabled && !sent && !opened,
        shape = shapes.medium,
        color = MaterialTheme.colorScheme.surface,
        modifier = Modifier
            .size(width = 200.dp, height = 300.dp)
            .testTag("view-once-card"),
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Children of a Box are drawn in order, so the 20 dp primary-colored circle aligned
            // bottom-end sits on top of the centered 36 dp icon as a badge.
            Box(Modifier.size(44.dp), contentAlignment = Alignment.Center) {
                Icon(
                    painter = ViewOnceIcons.viewOnce(),
                    contentDescription = null,
                    modifier = Modifier.size(36.dp),
                )
                Surface(
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.align(Alignment.BottomEnd),
                ) {
                    Box(Modifier.size(20.dp), contentAlignment = Alignment.Center) {
                        Icon(
                            painter = ViewOnceIcons.viewOnce(),
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onPrimary,
                            modifier = Modifier.size(14.dp),
                        )
                    }
                }
            }
            // weight(1f) gives the text the width that is left: 200 − 2×14 padding − 44 icon box −
            // 12 spacing = 116 dp.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    stringResource(R.string.view_once_title),
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    stringResource(
                        when {
                            sent -> R.string.view_once_sent
                            opened -> R.string.view_once_opened
                            else -> R.string.view_once_open
                        },
                    ),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

private object ViewOnceIcons {
    @Composable
    fun viewOnce(): Painter = rememberVectorPainter(Icons.Outlined.LooksOne)
}
