/*
 * Routes an authenticated session to the screen a launch intent asks for. A pending message-action
 * notice is handled first. Otherwise the chat or room extras are checked against the signed-in
 * account and consumed once a route exists. Login and register screens give way to the roster.
 */
package biz.selvitia.app

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.State
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.messageactions.ActionTarget
import biz.selvitia.app.features.messageactions.MessageActionNotice
import androidx.navigation.NavHostController
import biz.selvitia.app.data.xmpp.resolveMessageActionNotice

/**
 * Once authenticated, opens the target of a pending message action or the chat named by the intent extras
 */
internal class MessageActionRouter(
    private val activity: MainActivity,
    private val currentRoute: String?,
    private val navController: NavHostController,
    private val connectionState: State<XmppManager.ConnectionState>,
) {
    suspend operator fun invoke() {
        // Nothing is routed or consumed before authentication, so the intent keeps its data for a
        // later call.
        if (connectionState.value !is XmppManager.ConnectionState.Authenticated) return
        MessageActionNotice.take(
            activity.intent,
            currentRoute != null,
        )?.let { pending ->
            val target = if (currentRoute != null) {
                activity.xmppManager.resolveMessageActionNotice(pending)
            } else {
                null
            }
            // A notice for another account is not opened, yet its resolved target still ends the
            // pass below.
            if (activity.xmppManager.authenticatedUserJid.value == pending.owner) {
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
                        navController.navigate("muc/${Uri.encode(target.jid)}") {
                            launchSingleTop = true
                        }
                    }
                    is ActionTarget.Web -> {
                        // Launch failures, such as no app able to view the link, are swallowed.
                        runCatching {
                            activity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(target.url),
                                )
                            )
                        }
                    }
                    else -> Unit
                }
            }
            // Only an unresolved notice falls through to the extras.
            if (target != null) return
        }
        var target = activity.intent.getStringExtra("EXTRA_JID")
        val owner = activity.intent.getStringExtra("EXTRA_OWNER_JID")
        if (target != null) {
            // Extras tagged for a different account are discarded; extras without an owner are
            // accepted for whoever is signed in.
            if (owner != null && owner != activity.xmppManager.authenticatedUserJid.value) {
                target = null
            }
        } else {
            target = null
        }
        // Absent or rejected targets have all three extras cleared, so a later call does not
        // reconsider them.
        if (target == null) {
            activity.intent.removeExtra("EXTRA_JID")
            activity.intent.removeExtra("EXTRA_IS_GROUP")
            activity.intent.removeExtra("EXTRA_OWNER_JID")
        }
        val isGroup = activity.intent.getBooleanExtra("EXTRA_IS_GROUP", false)
        // Without a route the extras stay on the intent, letting a later call open the chat once
        // navigation is ready.
        if (target != null && currentRoute != null) {
            activity.intent.removeExtra("EXTRA_JID")
            activity.intent.removeExtra("EXTRA_IS_GROUP")
            activity.intent.removeExtra("EXTRA_OWNER_JID")
            // For example, a group target room@host becomes muc/room%40host after encoding.
            val prefix = if (isGroup) "muc" else "chat"
            if (currentRoute == "login" || currentRoute == "register") {
                navController.navigate("roster") {
                    // pop up to the graph's id, inclusive, single top
                    popUpTo(navController.graph.id) { inclusive = true }
                    launchSingleTop = true
                }
            }
            navController.navigate("$prefix/${Uri.encode(target)}") {
                launchSingleTop = true
            }
        } else {
            // With nothing to open, the user is still moved off the login or register screen.
            val top = navController.currentDestination?.route
            if (top == "login" || top == "register") {
                navController.navigate("roster") {
                    // pop up to the graph's id, inclusive, single top
                    popUpTo(navController.graph.id) { inclusive = true }
                    launchSingleTop = true
                }
            }
        }
    }
}
