/*
 * Renders each discovered ad-hoc command as a tappable list row. The class is itself a composable
 * function over a LazyItemScope and an index, so an instance can be passed directly as item
 * content for a lazy list built from the same items. Tapping the row or its play button launches
 * startAdminCommand on the supplied scope. The command's progress and result are written into the
 * shared state rather than returned.
 */
package biz.selvitia.app.features.admin

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.jivesoftware.smackx.disco.packet.DiscoverItems

class AdminCommandItemContent(
    private val items: List<DiscoverItems.Item>,
    private val state: MutableState<AdHocState>,
    private val isAccountTarget: Boolean,
    private val scope: CoroutineScope,
    private val xmppManager: XmppManager,
    private val jid: String,
    private val context: Context,
    private val showChangePasswordDialog: MutableState<Boolean>
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must be less than items.size, or this lookup throws.
        val item = items[index]
        // Attributes that cannot be read are treated as missing
        val name = remember(item) { runCatching { item.name }.getOrNull() }
        // Keying remember on item keeps the read values across recompositions and reads them again
        // only when a different item arrives at this index.
        val node = remember(item) { runCatching { item.node }.getOrNull() }
        // Items without a command node are not shown
        if (node != null) {
            // A command with a node but no readable name still gets a row, with an empty headline.
            ListItem(
                headlineContent = { Text(name ?: "") },
                modifier = Modifier.clickable {
                    scope.launch { startAdminCommand(xmppManager, jid, node, state) }
                },
                trailingContent = {
                    IconButton(onClick = {
                        scope.launch { startAdminCommand(xmppManager, jid, node, state) }
                    }) {
                        Icon(Icons.Filled.PlayArrow, contentDescription = null)
                    }
                }
            )
            // The divider is drawn only for shown rows, so skipped items leave no empty line
            // behind.
            HorizontalDivider()
        }
    }
}
