/*
 * Shows one occupant nickname as semibold medium body text, padded 16dp horizontally and 10dp
 * vertically so it fills a card row.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Stateless, so the caller supplies any surrounding surface or shape.
 */
@Composable
fun MucInviteNicknameContent(
    nickname: String,
) {
    Text(
        text = nickname,
        modifier = androidx.compose.ui.Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        style = MaterialTheme.typography.bodyMedium,
        fontWeight = FontWeight.SemiBold,
    )
}
