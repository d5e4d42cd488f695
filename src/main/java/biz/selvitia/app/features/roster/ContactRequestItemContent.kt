/*
 * Renders one pending contact request as a row. The username derived from the JID fills the free
 * width, and two icon buttons pass that same JID back to the accept or reject callback.
 */
package biz.selvitia.app.features.roster

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.util.toUsername
import org.jxmpp.jid.Jid

@Composable
fun ContactRequestItemContent(
    jid: Jid,
    onAccept: (Jid) -> Unit,
    onReject: (Jid) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f measures the name after the buttons, so a long name takes only the space left
        // over and does not push them out of the row.
        Text(
            text = jid.toString().toUsername(),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
        )
        Row {
            TextButton(onClick = { onAccept(jid) }) {
                Icon(Icons.Filled.Check, contentDescription = null)
            }
            TextButton(onClick = { onReject(jid) }) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
    }
    // Emitted after the Row in the caller's layout, so each request is followed by its own
    // separator line.
    HorizontalDivider()
}
