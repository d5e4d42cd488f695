/*
 * Supplies the composable route bodies for the room-support, admin and room-flash screens in
 * MainActivity. Each one reads its route arguments from the back-stack entry, decodes them, and
 * passes callbacks to a feature screen. Those callbacks build follow-up routes with Uri.encode'd
 * JIDs or post IDs. Every onBack goes through navigateBackSafely with the same isXmppReady flag
 * and connection state. The admin flow wraps its inner screen in AccountBoundAdminContent, and
 * that inner screen is keyed on the authenticated JID.
 */
package biz.selvitia.app

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.flashes.RoomFlashScreen
import biz.selvitia.app.features.flashes.RoomFlashViewersScreen
import biz.selvitia.app.features.roomsupport.RoomSupportAdminScreen
import biz.selvitia.app.features.roomsupport.RoomSupportEarningsScreen
import biz.selvitia.app.features.roomsupport.RoomSupportRoomScreen
import biz.selvitia.app.features.roomsupport.RoomSupportTrendScreen
import dagger.hilt.android.AndroidEntryPoint
import unnamed.a04
import unnamed.dz3
import unnamed.kz3
import unnamed.mw6
import unnamed.og
import unnamed.pe3
import unnamed.w04
import unnamed.zy3

@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    @Composable
    private fun adminContentInner(
        activity: MainActivity,
        navController: a04,
        connectionState: State<XmppManager.ConnectionState>,
        isXmppReady: Boolean
    ) {
        // currentJid is read through a delegated State, so a change to authenticatedUserJid
        // recomposes this function and changes the key below.
        val currentJid by mw6.p(activity.xmppManager.authenticatedUserJid, currentComposer)
        // Rebuild the admin screen whenever the signed-in account changes.
        key(currentJid) {
            // Owner tools depend only on the part of the JID before '@'. A JID of owner@host/res
            // gives owner, which is true. A null JID gives null and a JID with no '@' is compared
            // whole, and both of these are false.
            val isOwner = currentJid?.substringBefore('@') == "owner"
            // The manual-history route encodes the JID so that '@' and '/' inside it become
            // escapes and cannot split the route path.
            RoomSupportAdminScreen(
                onBack = { navigateBackSafely(navController, isXmppReady, connectionState) },
                onOpenManualHistory = { jid ->
                    kz3.o(navController, "room-support-admin/${Uri.encode(jid)}", null, 6)
                },
                showOwnerTools = isOwner,
                onOpenMediaRegistry = { kz3.o(navController, "gift-studio", null, 6) }
            )
        }
    }

    @Composable
    private fun trendScreenContent(
        navController: a04,
        connectionState: State<XmppManager.ConnectionState>,
        isXmppReady: Boolean,
        actionBarState: og,
        backStackEntry: dz3
    ) {
        // The MUC room route is built from a prefix plus the encoded JID, which keeps the JID a
        // single path segment.
        RoomSupportTrendScreen(
            onBack = { navigateBackSafely(navController, isXmppReady, connectionState) },
            onOpenMucRoom = { jid -> pe3.L("muc/", Uri.encode(jid), navController, null, 6) },
            true
        )
    }


    @Composable
    private fun earningsScreenContent(
        navController: a04,
        connectionState: State<XmppManager.ConnectionState>,
        isXmppReady: Boolean,
        actionBarState: og,
        backStackEntry: dz3
    ) {
        // From earnings, the room callback opens the room-support route, not the muc route used by
        // the trend screen, and admin tools lead to wallet.
        RoomSupportEarningsScreen(
            onBack = { navigateBackSafely(navController, isXmppReady, connectionState) },
            onOpenMucRoom = { jid -> pe3.L("room-support/", Uri.encode(jid), navController, null, 6) },
            onOpenAdminTools = { kz3.o(navController, "wallet", null, 6) }
        )
    }


    @Composable
    private fun adminContent(
        activity: MainActivity,
        navController: a04,
        connectionState: State<XmppManager.ConnectionState>,
        isXmppReady: Boolean,
        actionBarState: og,
        backStackEntry: dz3
    ) {
        // adminContentInner is passed as the content lambda, so the JID-keyed admin screen renders
        // inside the account-bound wrapper with the same back handling.
        AccountBoundAdminContent(
            accountManager = activity.xmppManager,
            onBack = { navigateBackSafely(navController, isXmppReady, connectionState) },
            content = { adminContentInner(activity, navController, connectionState, isXmppReady) }
        )
    }


    @Composable
    private fun roomContent(
        navController: a04,
        connectionState: State<XmppManager.ConnectionState>,
        isXmppReady: Boolean,
        actionBarState: og,
        backStackEntry: dz3
    ) {
        // A missing jid argument falls back to an empty string, so the room screen always gets a
        // non-null roomJid. Decoding reverses the Uri.encode used when the route was built.
        val jid = Uri.decode(backStackEntry.a()?.getString("jid") ?: "")
        RoomSupportRoomScreen(
            roomJid = jid,
            onBack = { navigateBackSafely(navController, isXmppReady, connectionState) },
            onOpenRoomGifts = { roomJid -> pe3.L("bundle-gifts?room=", Uri.encode(roomJid), navController, null, 6) }
        )
    }


    private fun configureAction(actionState: zy3) {
        actionState.a.c = w04.i
        actionState.a("")
    }


    @Composable
    private fun flashScreenContent(
        navController: a04,
        connectionState: State<XmppManager.ConnectionState>,
        isXmppReady: Boolean,
        actionBarState: og,
        backStackEntry: dz3
    ) {
        // Both arguments fall back to an empty string when absent, and each is decoded separately
        // because each was encoded as its own path segment.
        val jid = Uri.decode(backStackEntry.a()?.getString("jid") ?: "")
        val postId = Uri.decode(backStackEntry.a()?.getString("post") ?: "")
        RoomFlashScreen(
            jid = jid,
            postId = postId,
            onBack = { navigateBackSafely(navController, isXmppReady, connectionState) },
            onOpenManagement = { pe3.L("room-flashes-manage/", Uri.encode(jid), navController, null, 6) },
            onOpenViewers = { selectedPostId ->
                kz3.o(
                    navController,
                    "room-flash-viewers/${Uri.encode(jid)}/${Uri.encode(selectedPostId)}",
                    null,
                    6
                )
            }
        )
    }


    @Composable
    private fun flashViewersContent(
        navController: a04,
        connectionState: State<XmppManager.ConnectionState>,
        isXmppReady: Boolean,
        actionBarState: og,
        backStackEntry: dz3
    ) {
        // This reads the same two arguments as the flash screen, decoded the same way to undo the
        // encoding in onOpenViewers.
        val jid = Uri.decode(backStackEntry.a()?.getString("jid") ?: "")
        val postId = Uri.decode(backStackEntry.a()?.getString("post") ?: "")
        RoomFlashViewersScreen(
            jid = jid,
            postId = postId,
            onBack = { navigateBackSafely(navController, isXmppReady, connectionState) }
        )
    }

}
