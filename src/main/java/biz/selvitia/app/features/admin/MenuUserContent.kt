/*
 * Draws a per-user overflow button with a dropdown menu for an admin user list. One shared
 * MutableState holding a jid decides which row's menu is open. Pressing the button writes this
 * row's jid into it, and every row compares against the same state, so opening one menu closes any
 * other. The menu items call caller-supplied callbacks for details and navigation, or write to the
 * clipboard.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.foundation.layout.ColumnScope

internal class MenuUserContent(
    private val jid: String,
    private val menuUser: MutableState<String?>,
    private val onDetails: (String) -> Unit,
    private val clipboard: ClipboardManager,
    private val onNavigateAction: (String, String) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(contentAlignment = Alignment.TopStart) {
            IconButton(
                onClick = { menuUser.value = jid },
                content = { Icon(Icons.Default.MoreVert, null) }
            )
            // The menu is open only for the user whose button was pressed
            val expanded = menuUser.value == jid
            // remember keeps the same dismiss lambda across recompositions. Dismissing sets the
            // state to null, which closes every row's menu.
            val onDismiss = remember { { menuUser.value = null } }
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = onDismiss,
                content = menuContent()
            )
        }
    }

    /**
     * Every item clears menuUser, so the menu closes on any choice. Room Restrictions passes the
     * full jid, while Copy, password and delete use the part before the @.
     */
    @Composable
    private fun menuContent(): @Composable ColumnScope.() -> Unit = {
        DropdownMenuItem(
            onClick = remember(onDetails, jid) { { menuUser.value = null; onDetails(jid) } },
            text = { Text("Details") }
        )
        DropdownMenuItem(
            onClick = remember(clipboard, jid) {
                {
                    // For "user@host" the clipboard gets "user". A jid without @ is copied whole,
                    // because substringBefore returns the full string when the delimiter is
                    // missing.
                    clipboard.setText(AnnotatedString(jid.substringBefore('@')))
                    menuUser.value = null
                }
            },
            text = { Text("Copy") }
        )
        DropdownMenuItem(
            onClick = remember(onNavigateAction, jid) { { menuUser.value = null; onNavigateAction("room-restrictions", jid) } },
            text = { Text("Room Restrictions") }
        )
        DropdownMenuItem(
            onClick = remember(onNavigateAction, jid) { { menuUser.value = null; onNavigateAction("password", jid.substringBefore('@')) } },
            text = { Text("Change Password") }
        )
        DropdownMenuItem(
            onClick = remember(onNavigateAction, jid) { { menuUser.value = null; onNavigateAction("delete", jid.substringBefore('@')) } },
            text = { Text("Delete") }
        )
    }
}
