/*
 * Renders a bold, padded text label from the unread-messages-below string resource, taking its
 * colour and text style from the composition-local theme values.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import androidx.compose.material3.MaterialTheme

@Composable
internal fun unreadMessagesBelowLabel() {
    // Padding is 16dp horizontally and 6dp vertically, and the explicit bold weight overrides any
    // weight set by the labelMedium style.
    Text(
        text = stringResource(id = R.string.unread_messages_below),
        color = MaterialTheme.colorScheme.onTertiaryContainer,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
    )
}
