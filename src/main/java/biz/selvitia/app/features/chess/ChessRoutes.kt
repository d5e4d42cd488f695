/*
 * Registers the chess navigation destinations, each showing an XO screen inside
 * RoomGameScope(RoomGame.CHESS). Room JIDs travel URI-encoded in the route and are decoded on
 * read. Admin routes are additionally wrapped in AccountBoundAdminContent with the same manager.
 * The shared back lambda serves every destination's onBack.
 */
package biz.selvitia.app.features.chess

import android.net.Uri
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.roomgames.RoomGame
import biz.selvitia.app.features.roomgames.RoomGameScope
import biz.selvitia.app.features.xo.XoAdminEditorScreen
import biz.selvitia.app.features.xo.XoAdminHomeScreen
import biz.selvitia.app.features.xo.XoRecordsScreen
import biz.selvitia.app.features.xo.XoRoomManagementScreen
import biz.selvitia.app.features.xo.XoShopScreen

fun NavGraphBuilder.chessRoutes(nav: NavController, manager: XmppManager, back: () -> Unit) {
    composable("chess-shop") {
        RoomGameScope(RoomGame.CHESS) {
            XoShopScreen(back)
        }
    }
    // The "room" segment may be a room JID or the literal "global".
    composable("chess-leaders/{room}") { entry ->
        RoomGameScope(RoomGame.CHESS) {
            // "global" stands for the leaderboard across all rooms
            val room = entry.arguments?.getString("room").orEmpty().let {
                val decoded = Uri.decode(it)
                // For example, "global" becomes null and then "" via orEmpty, while "a%40b"
                // becomes "a@b".
                if (decoded == "global") null else decoded
            }.orEmpty()
            XoRecordsScreen(
                view = "leaders",
                roomJid = room,
                onBack = back,
                onOpenGlobalLeaders = room.takeIf { it.isNotEmpty() }?.let { { nav.navigate("chess-leaders/global") } },
                onOpenHistory = room.takeIf { it.isNotEmpty() }?.let { { nav.navigate("chess-history/" + Uri.encode(it)) } },
            )
        }
    }
    // The room argument is expected URI-encoded, as the leaders route builds it with Uri.encode.
    composable("chess-history/{room}") { entry ->
        RoomGameScope(RoomGame.CHESS) {
            XoRecordsScreen(
                view = "history",
                roomJid = Uri.decode(entry.arguments?.getString("room").orEmpty()),
                onBack = back,
            )
        }
    }
    composable("chess-admin") {
        // The admin gate wraps the game scope, so the chess screen is composed only inside
        // AccountBoundAdminContent.
        AccountBoundAdminContent(manager, back) {
            RoomGameScope(RoomGame.CHESS) {
                XoAdminHomeScreen(
                    onBack = back,
                    onOpen = { nav.navigate("chess-admin/$it") },
                )
            }
        }
    }
    composable("chess-admin/{view}") { entry ->
        AccountBoundAdminContent(manager, back) {
            RoomGameScope(RoomGame.CHESS) {
                val view = entry.arguments?.getString("view").orEmpty()
                // Only these four views open the editor. Any other value, including "" or "rules",
                // falls to the records screen.
                if (view in listOf("availability", "policy", "grant", "edit-rules")) {
                    // The editor uses "rules" for editing, while "chess-admin/rules" itself lands
                    // in the else branch as a records view.
                    val editorView = if (view == "edit-rules") "rules" else view
                    XoAdminEditorScreen(
                        view = editorView,
                        onBack = back,
                        onOpenRoomAvailability = { nav.navigate("chess-admin/availability") },
                        onOpenRules = { nav.navigate("chess-admin/rules") },
                    )
                } else {
                    XoRecordsScreen(
                        view = view,
                        onBack = back,
                        onEditRules = { nav.navigate("chess-admin/edit-rules") },
                        onOpenRoomAvailability = { nav.navigate("chess-admin/availability") },
                    )
                }
            }
        }
    }
    // The room JID is decoded here as in the history route.
    composable("chess-room/{room}") { entry ->
        RoomGameScope(RoomGame.CHESS) {
            XoRoomManagementScreen(
                room = Uri.decode(entry.arguments?.getString("room").orEmpty()),
                onBack = back,
            )
        }
    }
}
