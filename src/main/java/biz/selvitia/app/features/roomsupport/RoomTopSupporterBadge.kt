/*
 * Shows a small label with a premium icon beside localized top-supporter text, drawn inside a
 * Surface. The caller's modifier is applied only to the Surface, so callers can size or place the
 * badge, but its inner padding and spacing stay fixed.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WorkspacePremium

@Composable
fun RoomTopSupporterBadge(modifier: Modifier = Modifier) {
    Surface(modifier = modifier) {
        // The 8dp by 3dp padding and 4dp gap keep the badge compact. Vertical centering keeps the
        // 16dp icon level with the labelSmall text.
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it and read only the text beside it.
            Icon(
                imageVector = Icons.Filled.WorkspacePremium,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
            Text(
                text = stringResource(R.string.room_top_supporter_badge),
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
