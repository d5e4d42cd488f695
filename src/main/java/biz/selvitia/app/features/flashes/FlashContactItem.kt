/*
 * Renders one tappable contact row, chosen by index from items, whose selection lives in a
 * caller-shared set of JID strings. Tapping anywhere on the row adds or removes that contact's
 * JID, and the checkbox only mirrors the set.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import biz.selvitia.app.core.util.displayName
import biz.selvitia.app.features.roster.model.Contact
import biz.selvitia.app.util.toUsername

class FlashContactItem(
    private val items: List<Contact>,
    private val chosen: MutableState<Set<String>>
) {
    @Composable
    operator fun invoke(index: Int) {
        // index must lie within items, or this throws IndexOutOfBoundsException.
        val contact = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .clickable {
                    // Toggle this contact's JID in the chosen set
                    val jid = contact.jidString
                    // Example: with {"a@x"}, tapping a@x gives an empty set, while tapping b@x
                    // gives {"a@x", "b@x"}.
                    chosen.value = if (jid in chosen.value) chosen.value - jid else chosen.value + jid
                }
                .padding(horizontal = 6.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = chosen.value.contains(contact.jidString),
                onCheckedChange = null
            )
            Column(horizontalAlignment = Alignment.Start) {
                Text(
                    text = displayName(contact),
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = toUsername(contact.jidString),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
