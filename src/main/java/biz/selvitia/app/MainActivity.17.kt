package biz.selvitia.app

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.ChatViewModel
import biz.selvitia.app.features.chat.RoomChatScreen
import biz.selvitia.app.features.roster.ContactDetailsScreen
import unnamed.AnimatedContentScope
import unnamed.NavArgumentBuilder
import unnamed.NavBackStackEntry
import unnamed.NavController
import unnamed.NavOptionsBuilder
import unnamed.NavType

// Screen builders for the chat and contact routes, the navigation callbacks they hand to
// those screens, and the argument setup of the routes.
class MainActivity : Hilt_MainActivity() {

    companion object {
        private const val ROUTE_ROSTER_BASE = "roster"

        private fun openContactGallery(navController: NavController, jid: String) {
            navController.navigate("contact-gallery/${Uri.encode(jid)}")
        }

        private fun openChatMessage(navController: NavController, jid: String, localSeq: Long) {
            navController.navigate("chat/${Uri.encode(jid)}?msgId=$localSeq")
        }

        private fun openChatReply(navController: NavController, jid: String, replyLocalSeq: Long) {
            // Both query parameters carry the same local sequence number, so the chat opens at the
            // replied-to message and also receives it as the reply target.
            navController.navigate(
                "chat/${Uri.encode(jid)}?msgId=$replyLocalSeq&replyId=$replyLocalSeq"
            )
        }

        @Composable
        private fun composeContactRoute(
            activity: MainActivity,
            navController: NavController,
            conState: State<XmppManager.ConnectionState>,
            isLoggedIn: Boolean,
            animatedContentScope: AnimatedContentScope,
            activeEntry: NavBackStackEntry
        ) {
            // Every navigate call passes the JID through Uri.encode, so characters such as '/',
            // '?' or '&' cannot split the route. It must be decoded here to match. A missing
            // argument yields an empty JID rather than null.
            val jid = Uri.decode(activeEntry.arguments?.getString("jid").orEmpty())
            val xmpp = activity.xmppManager

            // Each callback is rebuilt only when its keys change, so the screen gets stable
            // lambdas across recompositions. conState is passed as the State holder, which means
            // its value is read when back is pressed, not when the lambda was built.
            val onNavigateBack = remember(navController, conState, isLoggedIn) {
                { MainActivity.navigateBackSafely(navController, isLoggedIn, conState) }
            }
            // jid is a key, so the lambda captures the current contact if the same entry
            // recomposes with a different argument.
            val onGalleryClick = remember(navController, jid) {
                { MainActivity.openContactGallery(navController, jid) }
            }
            val onMessageClick = remember(navController, jid) {
                { localSeq: Long -> MainActivity.openChatMessage(navController, jid, localSeq) }
            }
            val onReplyClick = remember(navController, jid) {
                { replyLocalSeq: Long -> MainActivity.openChatReply(navController, jid, replyLocalSeq) }
            }

            ContactDetailsScreen(
                jid, xmpp, onNavigateBack,
                onGalleryClick, onMessageClick,
                onReplyClick
            )
        }

        @Composable
        private fun composeChatRoute(
            navController: NavController,
            animatedContentScope: AnimatedContentScope,
            activeEntry: NavBackStackEntry
        ) {
            val jid = Uri.decode(activeEntry.arguments?.getString("jid").orEmpty())
            val initialLocalSeq = activeEntry.arguments?.getLong("msgId") ?: -1L
            val viewModel = hiltViewModel<ChatViewModel>()

            val onBack = remember(navController) { { MainActivity.onChatBackPressed(navController) } }
            val onOpenRoomConfig = remember(navController, jid) {
                { MainActivity.openRoomConfig(navController, jid) }
            }
            // The lambda captures activeEntry so openConversation can pop exactly this entry. It
            // is keyed on the entry for the same reason.
            val onOpenConversation = remember(navController, activeEntry) {
                { conversationJid: String, isMuc: Boolean ->
                    MainActivity.openConversation(navController, activeEntry, conversationJid, isMuc)
                }
            }
            val onOpenParticipant = remember(jid, navController) {
                { occupantJid: String -> MainActivity.openParticipantOrDetails(jid, navController, occupantJid) }
            }
            val onOpenAdminCommands = remember(navController) {
                { roomJid: String -> MainActivity.openAdminCommands(navController, roomJid) }
            }
            val onOpenRoster = remember(navController) {
                { MainActivity.openRosterTab(navController) }
            }
            val onOpenSupport = remember(navController, jid) {
                { MainActivity.openRoomSupport(navController, jid) }
            }
            val onOpenRoomFlashes = remember(navController, jid) {
                { MainActivity.openRoomFlashes(navController, jid) }
            }
            val onOpenRoomFlashPost = remember(navController, jid) {
                { postId: String -> MainActivity.openRoomFlashPost(navController, jid, postId) }
            }
            val onOpenRoomProfile = remember(navController, jid) {
                { MainActivity.openRoomProfile(navController, jid) }
            }
            val onOpenXoShop = remember(navController) {
                { MainActivity.openXoShop(navController) }
            }
            val onOpenXoRoom = remember(navController, jid) {
                { MainActivity.openXoRoom(navController, jid) }
            }
            val onOpenXoLeaders = remember(navController, jid) {
                { MainActivity.openXoLeaders(navController, jid) }
            }
            val onOpenChessShop = remember(navController) {
                { MainActivity.openChessShop(navController) }
            }
            val onOpenChessRoom = remember(navController, jid) {
                { MainActivity.openChessRoom(navController, jid) }
            }
            val onOpenChessLeaders = remember(navController, jid) {
                { MainActivity.openChessLeaders(navController, jid) }
            }
            val onOpenRoomAudio = remember(navController, jid) {
                { MainActivity.openRoomAudio(navController, jid) }
            }
            RoomChatScreen(
                viewModel,
                onBack,
                onOpenRoomConfig,
                initialLocalSeq.takeIf { it != -1L },
                onOpenConversation,
                onOpenParticipant,
                onOpenAdminCommands,
                onOpenRoster,
                onOpenSupport,
                onOpenRoomFlashes,
                onOpenRoomFlashPost,
                onOpenRoomProfile,
                onOpenXoShop,
                onOpenXoRoom,
                onOpenXoLeaders,
                onOpenChessShop,
                onOpenChessRoom,
                onOpenChessLeaders,
                onOpenRoomAudio
            )
        }

        private fun onChatBackPressed(navController: NavController) {
            // Chat back navigation goes through navigateBackFromChat rather than a plain
            // popBackStack.
            MainActivity.navigateBackFromChat(navController)
        }

        private fun openRoomConfig(navController: NavController, roomJid: String) {
            navController.navigate("room-config/${Uri.encode(roomJid)}")
        }

        private fun openConversation(
            navController: NavController,
            fromEntry: NavBackStackEntry,
            jid: String,
            isMuc: Boolean
        ) {
            val prefix = if (isMuc) "muc" else "chat"
            navController.navigate("$prefix/${Uri.encode(jid)}") {
                // Removing the current chat entry, inclusive, means switching conversations
                // replaces this screen instead of stacking chats. launchSingleTop keeps a second
                // copy of the target from landing on top.
                popUpTo(fromEntry.destination.id) { inclusive = true }
                launchSingleTop = true
            }
        }

        private fun openParticipantOrDetails(roomJid: String, navController: NavController, occupantJid: String) {
            // When occupantJid.x(roomJid) holds, the room's occupant list opens. Otherwise the
            // details of that one occupant open, with both JIDs encoded as separate path segments.
            if (occupantJid.x(roomJid)) {
                navController.navigate("room-occupants/${Uri.encode(roomJid)}")
            } else {
                navController.navigate("participant-details/${Uri.encode(roomJid)}/${Uri.encode(occupantJid)}")
            }
        }

        private fun openAdminCommands(navController: NavController, roomJid: String) {
            navController.navigate("admin-commands/${Uri.encode(roomJid)}")
        }

        private fun openRosterTab(navController: NavController) {
            // tab=0 opens the roster on its first tab. The options make the roster the only screen
            // left.
            navController.navigate("$ROUTE_ROSTER_BASE?tab=0") { configureRosterOptions(navController, this) }
        }

        // Clears the whole back stack so the roster becomes the only screen.
        private fun configureRosterOptions(navController: NavController, opts: NavOptionsBuilder) {
            opts.popUpTo(navController.graph.id) { inclusive = true }
            opts.launchSingleTop = true
        }

        private fun openRoomSupport(navController: NavController, roomJid: String) {
            navController.navigate("room-support/${Uri.encode(roomJid)}")
        }

        private fun openRoomFlashes(navController: NavController, roomJid: String) {
            navController.navigate("room-flashes/${Uri.encode(roomJid)}")
        }

        private fun openRoomFlashPost(navController: NavController, roomJid: String, postId: String) {
            // postId is encoded as well, because it goes into the query string and could contain
            // '&' or '='.
            navController.navigate("room-flashes/${Uri.encode(roomJid)}?post=${Uri.encode(postId)}")
        }

        private fun openRoomProfile(navController: NavController, roomJid: String) {
            navController.navigate("room-profile/${Uri.encode(roomJid)}")
        }

        private fun openRoomAudio(navController: NavController, roomJid: String) {
            navController.navigate("room-audio/${Uri.encode(roomJid)}")
        }

        private fun openXoShop(navController: NavController) {
            navController.navigate("xo-shop")
        }

        private fun openXoRoom(navController: NavController, roomId: String) {
            navController.navigate("xo-room/${Uri.encode(roomId)}")
        }

        private fun openXoLeaders(navController: NavController, roomId: String) {
            navController.navigate("xo-leaders/${Uri.encode(roomId)}")
        }

        private fun openChessShop(navController: NavController) {
            navController.navigate("chess-shop")
        }

        private fun openChessRoom(navController: NavController, roomId: String) {
            navController.navigate("chess-room/${Uri.encode(roomId)}")
        }

        private fun openChessLeaders(navController: NavController, roomId: String) {
            navController.navigate("chess-leaders/${Uri.encode(roomId)}")
        }

        // Route arguments are declared as strings.
        private fun configureContactArgument(argument: NavArgumentBuilder) {
            argument.type = NavType.StringType
        }

        private fun configureStringArgument(argument: NavArgumentBuilder) {
            argument.type = NavType.StringType
        }
    }
}
