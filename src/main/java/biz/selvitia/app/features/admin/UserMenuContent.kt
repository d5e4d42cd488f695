/*
 * Renders one user's action trigger and its action list. The state holding the open user's JID is
 * passed in from outside, so instances that share it show at most one user's actions at a time.
 * Clicking the trigger stores this JID in menuUser. Each action clears that state and either opens
 * details, copies the JID's local part, or calls onNavigateAction with an action key plus the full
 * JID or its local part.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import unnamed.se
import unnamed.si2

internal class UserMenuContent(
    private val jid: String,
    // JID of the user whose action menu is open, or null when no menu is shown
    private val menuUser: MutableState<String?>,
    private val onDetails: (String) -> Unit,
    private val clipboard: ClipboardManager,
    private val onNavigateAction: (String, String) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box {
            si2.c(
                onClick = { menuUser.value = jid },
                content = `ComposableSingletons$NativeAdminScreensKt`.`lambda$1131182116`,
            )
            // Expanded only while menuUser equals this exact jid, so selecting another user hides
            // this list; dismissing resets the state to null.
            se.a(
                expanded = menuUser.value == jid,
                onDismissRequest = { menuUser.value = null },
            ) {
                // Every action clears menuUser, so the list collapses after any choice.
                se.b(
                    text = `ComposableSingletons$NativeAdminScreensKt`.`lambda$323483676`,
                    onClick = {
                        menuUser.value = null
                        onDetails(jid)
                    },
                )
                // Copies only the local part: "user@host" becomes "user", and a JID without '@' is
                // copied whole.
                se.b(
                    text = `ComposableSingletons$NativeAdminScreensKt`.`lambda$-1476676219`,
                    onClick = {
                        clipboard.setText(AnnotatedString(text = jid.substringBefore('@')))
                        menuUser.value = null
                    },
                )
                // Room restrictions get the full JID, while password and delete get only the local
                // part.
                se.b(
                    text = `ComposableSingletons$NativeAdminScreensKt`.`lambda$-1302287452`,
                    onClick = {
                        menuUser.value = null
                        onNavigateAction("room-restrictions", jid)
                    },
                )
                se.b(
                    text = `ComposableSingletons$NativeAdminScreensKt`.`lambda$-1127898685`,
                    onClick = {
                        menuUser.value = null
                        onNavigateAction("password", jid.substringBefore('@'))
                    },
                )
                se.b(
                    text = `ComposableSingletons$NativeAdminScreensKt`.`lambda$-953509918`,
                    onClick = {
                        menuUser.value = null
                        onNavigateAction("delete", jid.substringBefore('@'))
                    },
                )
            }
        }
    }
}
