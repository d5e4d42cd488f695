/*
 * Navigates to a notice's conversation if its destination opens for the current owner, and returns
 * whether it navigated.
 */
package biz.selvitia.app.service.notification

import android.net.Uri
import androidx.navigation.NavController

fun openInAppNotice(
    navController: NavController,
    notice: InAppNotice,
    currentOwner: String?,
): Boolean {
    val destination = notice.destination?.takeIf { it.canOpen(currentOwner) } ?: return false
    val current = navController.currentBackStackEntry
    // Requires both the same jid argument and a route with the matching chat or muc prefix.
    val alreadyOnConversation =
        current?.arguments?.getString("jid") == destination.conversationJid &&
            current.destination.route?.startsWith(
                if (destination.isGroupChat) "muc/" else "chat/",
            ) == true

    navController.navigate(destination.route(Uri::encode)) {
        // Pops the current conversation entry first, so reopening the same chat replaces it
        // instead of stacking a duplicate.
        if (alreadyOnConversation) {
            popUpTo(current!!.destination.id) {
                inclusive = true
            }
        }
    }
    return true
}
