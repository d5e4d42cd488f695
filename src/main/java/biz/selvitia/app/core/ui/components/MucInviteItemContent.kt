/*
 * Adds one full-width item per occupant nickname to a lazy list. Each item is a rounded card with
 * a half-transparent surface variant background that holds the nickname text.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** One rounded card per room occupant nickname. */
internal fun LazyListScope.mucInviteOccupantItems(occupants: List<String>) {
    // No key is given, so items are tracked by position, and duplicate nicknames still each get
    // their own card.
    items(occupants) { nickname ->
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
        ) {
            MucInviteNicknameContent(nickname)
        }
    }
}
