package biz.selvitia.app

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.features.chat.ChatViewModel
import biz.selvitia.app.features.chat.DirectChatScreen
import biz.selvitia.app.features.chat.MucPrivateChatScreen
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ArgumentBuilder
import unnamed.ArgumentTypes
import unnamed.BackStackEntry
import unnamed.NavigationController
import unnamed.NavigationOptionsBuilder
import unnamed.PopUpOptions

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * This argument has no default, so a chat route must always carry a jid.
     */
    private fun chatJidArgument(argument: ArgumentBuilder) {
        argument.builder.type = ArgumentTypes.stringType
    }

    private fun chatMsgIdArgument(argument: ArgumentBuilder) {
        argument.builder.type = ArgumentTypes.longType
        argument.defaultValue = -1L
    }

    private fun chatReplyIdArgument(argument: ArgumentBuilder) {
        argument.builder.type = ArgumentTypes.longType
        argument.defaultValue = -1L
    }

    private fun chatFlagArgument(argument: ArgumentBuilder) {
        argument.builder.type = ArgumentTypes.boolType
        argument.defaultValue = false
    }

    @Composable
    private fun ChatDestination(
        navController: NavigationController,
        entry: BackStackEntry
    ) {
        // The jid arrives encoded (see openChatRoute). With no arguments it becomes "", which
        // takes the direct-chat branch.
        val jid = Uri.decode(entry.arguments?.getString("jid") ?: "")
        // -1 is the "no id" value, matching the default in chatMsgIdArgument and
        // chatReplyIdArgument. The fallback only covers an entry without arguments.
        val scrollToMsgId = entry.arguments?.getLong("msgId") ?: -1L
        val replyToStanzaId = entry.arguments?.getLong("replyId") ?: -1L
        val chatVm: ChatViewModel = hiltViewModel()
        ChatDestinationContent(navController, entry, jid, chatVm, scrollToMsgId, replyToStanzaId)
    }

    @Composable
    private fun ChatDestinationContent(
        navController: NavigationController,
        entry: BackStackEntry,
        jid: String,
        chatVm: ChatViewModel,
        scrollToMsgId: Long,
        replyToStanzaId: Long
    ) {
        val onOpenChat = { target: String, isRoom: Boolean -> openChatRoute(navController, entry, target, isRoom) }
        val onOpenRoster = { navigateToRoster(navController) }
        val onOpenAdminCommands = { roomJid: String -> navigateToAdminCommands(navController, roomJid) }
        // A jid with a resource part is a room occupant, shown as a private room chat.
        if (jid.contains("/")) {
            // Room config and participant details get the bare room jid, the part before "/". Only
            // the direct chat takes a reply id.
            MucPrivateChatScreen(
                chatVm,
                { navigateBackFromChat(navController) },
                { navigateToRoomConfig(navController, jid.substringBefore("/")) },
                // -1 marks a missing id.
                if (scrollToMsgId != -1L) scrollToMsgId else null,
                onOpenChat,
                { nick: String -> navigateToParticipantDetails(navController, jid, nick) },
                onOpenAdminCommands,
                onOpenRoster
            )
        } else {
            DirectChatScreen(
                chatVm,
                { navigateBackFromChat(navController) },
                { navigateToRoomConfig(navController, jid) },
                if (scrollToMsgId != -1L) scrollToMsgId else null,
                if (replyToStanzaId != -1L) replyToStanzaId else null,
                onOpenChat,
                { peerJid: String -> navigateToContactDetails(navController, peerJid) },
                onOpenAdminCommands,
                onOpenRoster,
                { requestId: String -> navigateToAdminDistinction(navController, requestId) }
            )
        }
    }

    private fun openChatRoute(navController: NavigationController, entry: BackStackEntry, jid: String, isRoom: Boolean) {
        // The jid is encoded so that the "/" of an occupant jid stays inside one route segment
        // instead of splitting the route. ChatDestination decodes it again.
        val route = (if (isRoom) "muc" else "chat") + "/" + Uri.encode(jid)
        navController.navigate(route) { buildChatNavOptions(entry, this) }
    }

    // Replaces the current chat entry with the new one.
    private fun buildChatNavOptions(entry: BackStackEntry, options: NavigationOptionsBuilder) {
        // The current chat entry is popped inclusively and launchSingleTop is set, so switching
        // chats swaps screens instead of stacking them. Back then returns to whatever was below
        // the first chat.
        options.popUpToId = entry.destination.id
        val popUpOptions = PopUpOptions()
        popUpOptions.inclusive = true
        options.inclusive = popUpOptions.inclusive
        // saveState is taken from a fresh PopUpOptions, so it keeps that object's default value.
        options.saveState = popUpOptions.saveState
        options.launchSingleTop = true
    }

    // Clears the whole graph and opens the roster on its first tab.
    private fun navigateToRoster(navController: NavigationController) {
        navController.navigate("roster?tab=0") {
            popUpToId = navController.graph.id
            val popUpOptions = PopUpOptions()
            popUpOptions.inclusive = true
            inclusive = popUpOptions.inclusive
            saveState = popUpOptions.saveState
            launchSingleTop = true
        }
    }

    private fun navigateToAdminCommands(navController: NavigationController, roomJid: String) {
        val encodedJid = Uri.encode(roomJid)
        navController.navigate("admin-commands/$encodedJid")
    }

    private fun navigateToRoomConfig(navController: NavigationController, roomJid: String) {
        navController.navigate("room-config/" + Uri.encode(roomJid))
    }

    private fun navigateToParticipantDetails(navController: NavigationController, occupantJid: String, nick: String) {
        // The room jid and the nick are encoded separately, so a "/" in the nick cannot add a
        // route segment.
        navController.navigate(
            "participant-details/" + Uri.encode(occupantJid.substringBefore("/")) + "/" + Uri.encode(nick)
        )
    }

    private fun navigateToContactDetails(navController: NavigationController, peerJid: String) {
        // The resource is dropped, so details are opened per bare jid.
        navController.navigate("contact-details/" + Uri.encode(peerJid.substringBefore("/")))
    }

    private fun navigateToAdminDistinction(navController: NavigationController, requestId: String) {
        navController.navigate("admin-distinction?requestId=" + Uri.encode(requestId))
    }

    private fun followingJidArgument(argument: ArgumentBuilder) {
        argument.builder.type = ArgumentTypes.stringType
    }

    private fun followingLongArgument(argument: ArgumentBuilder) {
        argument.builder.type = ArgumentTypes.longType
        argument.defaultValue = -1L
    }

    private fun followingFlagArgument(argument: ArgumentBuilder) {
        argument.builder.type = ArgumentTypes.boolType
        // Unlike chatFlagArgument, this flag defaults to true.
        argument.defaultValue = true
    }
}
