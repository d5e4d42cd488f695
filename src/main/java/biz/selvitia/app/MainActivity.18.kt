package biz.selvitia.app

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.admin.AdminCommandsScreen
import biz.selvitia.app.features.admin.DeleteUserAdminScreen
import biz.selvitia.app.features.admin.GeneralAnnouncementScreen
import biz.selvitia.app.features.admin.OnlineUsersAdminScreen
import biz.selvitia.app.features.admin.RegisteredUsersAdminScreen
import biz.selvitia.app.features.admin.RoomRestrictionDetailsScreen
import biz.selvitia.app.features.admin.RoomRestrictionListScreen
import biz.selvitia.app.features.admin.UserPasswordAdminScreen
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreen
import biz.selvitia.app.features.roster.ContactMediaGalleryScreen
import javax.inject.Inject
import unnamed.ActionConstants
import unnamed.ActionState
import unnamed.NavBackStackEntry
import unnamed.NavController
import unnamed.NavigationHelper

/**
 * xmppManager is filled in by Hilt during onCreate. Reading it before injection throws
 * UninitializedPropertyAccessException, as for any unset lateinit property.
 */
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var xmppManager: XmppManager
}

@Composable
private fun renderContactMediaGallery(
    activity: MainActivity,
    navController: NavController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean,
    entry: NavBackStackEntry
) {
    // A missing "jid" argument becomes an empty string rather than null. The value is decoded here
    // and encoded again when building chat routes, so it round-trips unchanged.
    val routeJid = Uri.decode(entry.arguments?.getString("jid").orEmpty())
    ContactMediaGalleryScreen(
        routeJid,
        activity.xmppManager,
        { navigateBackFromContactMedia(navController, showToast, connectionState) },
        { messageId: Long -> openChatRoute(navController, routeJid, messageId) },
        { messageId: Long -> openChatReplyRoute(navController, routeJid, messageId) }
    )
}

private fun navigateBackFromContactMedia(
    navController: NavController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    // Every back handler in this file forwards to navigateBackSafely with the same three values. A
    // change to back behaviour belongs there, not in these wrappers.
    navigateBackSafely(navController, showToast, connectionState)
}

private fun openChatRoute(navController: NavController, jid: String, messageId: Long) {
    NavigationHelper.navigate(navController, "chat/${Uri.encode(jid)}?msgId=$messageId")
}

private fun openChatReplyRoute(navController: NavController, jid: String, messageId: Long) {
    // The same message id fills both msgId and replyId. A message opened from the gallery is
    // therefore both scrolled to and set as the reply target.
    NavigationHelper.navigate(navController, "chat/${Uri.encode(jid)}?msgId=$messageId&replyId=$messageId")
}

private fun setActionTint(actionState: ActionState) {
    actionState.tint.color = ActionConstants.defaultTint
}

@Composable
private fun renderAccountAdminContent(
    activity: MainActivity,
    navController: NavController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean,
    entry: NavBackStackEntry
) {
    // The account wrapper and the inner admin screen each get a back action. Both end in
    // navigateBackSafely with the same arguments, so either path leaves the same way.
    AccountBoundAdminContent(
        xmppManager = activity.xmppManager,
        onBack = { navigateBackFromAccountAdmin(navController, showToast, connectionState) }
    ) {
        renderAdminCommands(
            entry = entry,
            activity = activity,
            navController = navController,
            connectionState = connectionState,
            showToast = showToast
        )
    }
}

private fun navigateBackFromAccountAdmin(
    navController: NavController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}

@Composable
private fun renderAdminCommands(
    entry: NavBackStackEntry,
    activity: MainActivity,
    navController: NavController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean
) {
    AdminCommandsScreen(
        adminJid = Uri.decode(entry.arguments?.getString("jid").orEmpty()),
        xmppManager = activity.xmppManager,
        onBack = { navigateBackFromAdminCommands(navController, showToast, connectionState) }
    )
}

private fun navigateBackFromAdminCommands(
    navController: NavController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}

@Composable
private fun renderRoomSupport(
    activity: MainActivity,
    navController: NavController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean,
    entry: NavBackStackEntry
) {
    AccountBoundAdminContent(
        xmppManager = activity.xmppManager,
        onBack = { navigateBackFromRoomSupport(navController, showToast, connectionState) }
    ) {
        renderRoomSupportSection(
            entry = entry,
            navController = navController,
            connectionState = connectionState,
            showToast = showToast
        )
    }
}

private fun navigateBackFromRoomSupport(
    navController: NavController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}

@Composable
private fun renderRoomSupportSection(
    entry: NavBackStackEntry,
    navController: NavController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean
) {
    // A missing "section" argument is passed on as an empty string.
    RoomSupportAdminSectionScreen(
        section = entry.arguments?.getString("section").orEmpty(),
        onBack = { navigateBackFromRoomSupportSection(navController, showToast, connectionState) }
    )
}

private fun navigateBackFromRoomSupportSection(
    navController: NavController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}

private fun setRoomSupportTitle(actionState: ActionState) {
    actionState.tint.color = ActionConstants.defaultTint
    // Besides resetting the tint, this clears the label to an empty string.
    actionState.setLabel("")
}

@Composable
private fun renderAdminUsers(
    activity: MainActivity,
    navController: NavController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean,
    entry: NavBackStackEntry
) {
    AccountBoundAdminContent(
        xmppManager = activity.xmppManager,
        onBack = { navigateBackFromAdminUsers(navController, showToast, connectionState) }
    ) {
        renderUserAdminSection(
            navController = navController,
            connectionState = connectionState,
            showToast = showToast,
            entry = entry
        )
    }
}

private fun navigateBackFromAdminUsers(
    navController: NavController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}

@Composable
private fun renderUserAdminSection(
    navController: NavController,
    connectionState: State<XmppManager.ConnectionState>,
    showToast: Boolean,
    entry: NavBackStackEntry
) {
    val backAction = { navigateBackFromUserAdmin(navController, showToast, connectionState) }
    // The user argument is used as passed, with no Uri.decode, unlike the jid taken in the gallery
    // and command routes.
    val routeUser = entry.arguments?.getString("user").orEmpty()
    // Opens the native admin screen for the given operation and user
    val selectOnlineUser = { route: String, user: String -> navigateToNativeAdmin(navController, route, user) }
    // A missing or unrecognised operation matches else and renders nothing, so the screen stays
    // blank with no back handler of its own.
    when (entry.arguments?.getString("operation")) {
        "password" -> UserPasswordAdminScreen(onBack = backAction, initialUsername = routeUser)
        "delete" -> DeleteUserAdminScreen(onBack = backAction, initialUsername = routeUser)
        "online" -> OnlineUsersAdminScreen(onBack = backAction, onSelectUser = selectOnlineUser)
        "registered" -> RegisteredUsersAdminScreen(onBack = backAction, onSelectUser = selectOnlineUser)
        "room-restrictions" -> {
            // An empty user, whether absent or given as an empty string, shows the full
            // restriction list. Any other value opens the details for that username.
            if (routeUser.isNotEmpty()) {
                RoomRestrictionDetailsScreen(
                    username = routeUser,
                    onBack = backAction,
                    onEnforceAgain = { user ->
                        navigateToRestrictionHistoryAgain(navController, user)
                    }
                )
            } else {
                RoomRestrictionListScreen(
                    onBack = backAction,
                    onOpenUser = { username ->
                        navigateToRestrictionAccount(navController, username)
                    },
                    onOpenHistory = { username ->
                        navigateToRestrictionHistory(navController, username)
                    }
                )
            }
        }
        "announce" -> GeneralAnnouncementScreen(onBack = backAction)
        else -> Unit
    }
}

private fun navigateBackFromUserAdmin(
    navController: NavController,
    showToast: Boolean,
    connectionState: State<XmppManager.ConnectionState>
) {
    navigateBackSafely(navController, showToast, connectionState)
}

private fun navigateToNativeAdmin(navController: NavController, route: String, username: String) {
    // Only the username is percent-encoded. The route segment is inserted as given, so it must
    // already be a valid path piece.
    NavigationHelper.navigate(navController, "native-admin/$route?user=${Uri.encode(username)}")
}

private fun navigateToRestrictionHistory(navController: NavController, username: String) {
    NavigationHelper.navigate(navController, "room-restriction-history?user=${Uri.encode(username)}")
}

private fun navigateToRestrictionAccount(navController: NavController, username: String) {
    NavigationHelper.navigate(navController, "room-restriction-account/${Uri.encode(username)}")
}

private fun navigateToRestrictionHistoryAgain(navController: NavController, username: String) {
    // This builds exactly the same route as navigateToRestrictionHistory. It is kept separate only
    // as the details screen's enforce-again callback.
    NavigationHelper.navigate(navController, "room-restriction-history?user=${Uri.encode(username)}")
}
