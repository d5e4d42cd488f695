/*
 * Renders the admin quick-tool cards in Compose. A fixed list pairs each tool's icon, title
 * resource and hint resource with the command node names it stands for. AdminQuickToolCard draws
 * one row, and its reachable flag controls clicking, colours and the subtitle text together.
 * NativeAdminQuickToolCard finds the list entry whose title resource id equals the native tool's
 * title and draws it through AdminQuickToolCard. That card is always reachable, and tapping it
 * hands the same tool back to the caller.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.Password
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PersonRemove

// Built-in admin quick tools; each entry lists the command node names it stands for.
internal val ADMIN_QUICK_TOOLS: List<AdminQuickTool> =
    listOf(
        AdminQuickTool(Icons.Filled.Block, R.string.rr_title, R.string.rr_scope,
            listOf("get-registered-users-list")),
        AdminQuickTool(Icons.Filled.Campaign, R.string.admin_qa_announce, R.string.admin_qa_announce_hint,
            listOf("announce")),
        AdminQuickTool(Icons.Filled.People, R.string.admin_qa_online, R.string.admin_qa_online_hint,
            listOf("online-users")),
        AdminQuickTool(Icons.Filled.GroupAdd, R.string.admin_qa_registered,
            R.string.admin_qa_registered_hint,
            listOf("registered-users")),
        AdminQuickTool(Icons.Filled.History, R.string.admin_qa_last_login,
            R.string.admin_qa_last_login_hint,
            listOf("last-login",
                "last-seen")),
        AdminQuickTool(Icons.Filled.Password, R.string.admin_qa_password,
            R.string.admin_qa_password_hint,
            listOf("change-user-password",
                "change-password")),
        AdminQuickTool(Icons.Filled.Block, R.string.admin_qa_ban, R.string.admin_qa_ban_hint,
            listOf("ban")),
        AdminQuickTool(Icons.Filled.PersonRemove, R.string.admin_qa_delete, R.string.admin_qa_delete_hint,
            listOf("delete-user")),
    )

/**
 * When reachable is false, the card ignores clicks, uses a dimmed background and an
 * outline-coloured icon, and shows a not-found message in place of the subtitle.
 */
@Composable
fun AdminQuickToolCard(icon: ImageVector, title: String, subtitle: String,
    reachable: Boolean, onClick: () -> Unit,) {
    // The enabled flag turns the click handler off entirely, so onClick is never invoked for an
    // unreachable tool.
    Card(modifier = Modifier.fillMaxWidth().clickable(enabled = reachable, onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors =
            CardDefaults.cardColors(
                containerColor =
                    if (reachable) {
                        MaterialTheme.colorScheme.surface
                    } else {
                        // This is surfaceVariant at 40% opacity, which visually greys out
                        // unreachable tools against reachable ones on surface.
                        MaterialTheme.colorScheme.surfaceVariant.copy(alpha =
                            0.4f)
                    },),) {
        Row(modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,) {
            // The icon has no content description, so the title Text beside it is the only text
            // the row carries for it.
            Icon(icon,
                contentDescription = null,
                tint =
                    if (reachable) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.outline
                    },)
            Spacer(Modifier.width(12.dp))
            // Weight 1f gives the text column all width left after the icon and the 12dp spacer,
            // so long titles wrap instead of pushing the row wider.
            Column(Modifier.weight(1f)) {
                Text(text = title, style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold,)
                // The caller's subtitle is dropped when unreachable, so hints never appear on
                // disabled cards.
                Text(text =
                    if (reachable) subtitle else stringResource(R.string.admin_node_not_found),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,)
            }
        }
    }
}

// Reuses icon and hint of the built-in tool with the same title; throws if there is none.
@Composable
fun NativeAdminQuickToolCard(tool: NativeAdminTool, onClick: (NativeAdminTool) -> Unit,) {
    // Resource ids are compared, and the first match in list order wins. Two entries share the
    // Block icon, but their title ids differ, so each title id picks one entry.
    val builtInMatch = ADMIN_QUICK_TOOLS.first { it.titleRes == tool.title }
    val icon = builtInMatch.icon
    val title = stringResource(tool.title)
    // Only the hint and icon come from the built-in entry; the node-name list is not used here.
    val hint = stringResource(builtInMatch.hintRes)
    // Remembering the wrapper keyed on onClick and tool keeps the same lambda instance across
    // recompositions until either key changes.
    AdminQuickToolCard(icon = icon,
        title = title,
        subtitle = hint,
        reachable = true,
        onClick = remember(onClick,
            tool) { { onClick(tool) } },)
}
