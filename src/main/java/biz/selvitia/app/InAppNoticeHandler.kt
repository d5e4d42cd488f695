/*
 * Opens the target of a tapped in-app notice: its message-action reference is resolved, then
 * catalog, page and room targets navigate in-app while web targets go to an external viewer. A
 * notice owned by another account than the signed-in one does nothing.
 */
package biz.selvitia.app

import android.content.Intent
import android.net.Uri
import androidx.navigation.NavHostController
import biz.selvitia.app.features.messageactions.ActionTarget
import biz.selvitia.app.service.notification.InAppNoticeAction
import biz.selvitia.app.data.xmpp.resolveMessageActionNotice

internal class InAppNoticeHandler(
    private val activity: MainActivity,
    private val action: InAppNoticeAction,
    private val navController: NavHostController
) {
    suspend fun handle() {
        val target =
            activity.xmppManager.resolveMessageActionNotice(action.reference)
        if (activity.xmppManager.authenticatedUserJid.value != action.reference.owner) return

        when (target) {
            is ActionTarget.Catalog -> {
                navController.navigate(target.route()) {
                    launchSingleTop = true
                }
            }
            is ActionTarget.Page -> {
                navController.navigate(target.page.route) {
                    launchSingleTop = true
                }
            }
            is ActionTarget.Room -> {
                // The room JID is URI-encoded so characters like '/' can't split the route's path
                // segment.
                navController.navigate("muc/${Uri.encode(target.jid)}") {
                    launchSingleTop = true
                }
            }
            is ActionTarget.Web -> {
                // runCatching swallows failures such as no app handling the URL, so a bad link
                // just does nothing.
                runCatching {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(target.url)
                        )
                    )
                }
            }
            else -> Unit
        }
    }
}
