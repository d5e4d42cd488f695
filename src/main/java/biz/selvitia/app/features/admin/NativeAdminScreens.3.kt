package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.features.messageactions.AnnouncementButtonEditor
import biz.selvitia.app.features.messageactions.AnnouncementButtons
import biz.selvitia.app.features.messageactions.defaultAnnouncementButtons

@Composable
private fun NativeAdminScreen(
    tool: NativeAdminTool,
    onBack: () -> Unit,
    initialUser: String = "",
    onPublicNoticeRemoved: (String, String) -> Unit = { _, _ -> },
    openDetailsInitially: Boolean = false,
    vm: NativeAdminViewModel = hiltViewModel()
) {
    val state by vm.state.collectAsState()

    // Reruns when either argument changes. Details open only when the flag is set.
    LaunchedEffect(initialUser, openDetailsInitially) {
        if (openDetailsInitially) vm.showDetails(initialUser)
    }

    val manager = vm.manager
    val authJid by manager.authenticatedUserJid.collectAsState()
    val context = LocalContext.current

    // Everything below is rebuilt when the signed-in account changes.
    key(authJid) {
        // Captured once per account because of the enclosing key, so actions never run on the
        // connection of a previously signed-in account.
        val connection = remember { manager.connection }
        // Edited buttons go back to the defaults whenever the signed-in account changes.
        var buttons by remember { mutableStateOf(context.defaultAnnouncementButtons()) }
        // Local part of the JID, so "user@host" gives "user". A null JID gives an empty name.
        val username = authJid.orEmpty().substringBefore('@')

        // An announcement can only be sent when its buttons serialize without error.
        val canSubmitAnnouncement = buttons.isNotEmpty() &&
            runCatching { AnnouncementButtons.json(buttons, username) }.isSuccess

        NativeAdminContent(
            tool,
            state,
            onBack,
            { query, refresh -> vm.list(tool, query, refresh) },
            act@{ selectedUser, duration, reason, messageType, message, captcha ->
                val encodedButtons = if (tool == NativeAdminTool.ANNOUNCE) {
                    // If the buttons fail to serialize at submit time, the action is dropped
                    // without calling vm.act. Tools other than ANNOUNCE send an empty string
                    // instead.
                    runCatching { AnnouncementButtons.json(buttons, username) }.getOrNull() ?: return@act
                } else ""
                vm.act(
                    tool,
                    selectedUser,
                    duration,
                    reason,
                    messageType,
                    message,
                    captcha,
                    encodedButtons,
                    authJid,
                    connection
                )
            },
            initialUser,
            vm::showDetails,
            vm::closeDetails,
            { action, user -> vm.manageUser(action, user, authJid, connection) },
            onPublicNoticeRemoved,
            canSubmitAnnouncement,
            { body, onBodyChange ->
                PublicNoticeBodyEditor(manager, body, buttons, !state.busy, onBodyChange) { buttons = it }
            },
            { jid -> AdminAccountAvatar(manager, jid) },
            { user -> user.equals(username, ignoreCase = true) },
            { PublicNoticeButtonsPreview(manager, buttons, !state.busy) },
            { AnnouncementButtonEditor(buttons) { buttons = it } }
        )
    }
}
