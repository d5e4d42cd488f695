/*
 * Renders one viewer row of a lazy list: it takes the receipt at the given index, looks up a
 * matching roster contact and passes that contact's display name to FlashViewerRow.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue

import biz.selvitia.app.features.flashes.model.FlashViewReceipt
import biz.selvitia.app.features.roster.model.Contact

class FlashViewersButtonItemContent(
  private val items: List<FlashViewReceipt>,
  private val contactsDelegate: State<List<Contact>>,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    val receipt = items[index]
    // Reading the State during composition subscribes this item, so roster changes recompose it.
    val contacts by contactsDelegate
    // Show the viewer's roster nickname (or name) when the viewer is a known contact
    val contact = contacts.firstOrNull { it.jidString.equals(receipt.viewerJid, ignoreCase = true) }
    // Nickname wins over name; the value is null when no contact matches or both fields are null.
    val displayName = contact?.nickname ?: contact?.name
    FlashViewerRow(receipt = receipt, displayName = displayName)
  }
}
