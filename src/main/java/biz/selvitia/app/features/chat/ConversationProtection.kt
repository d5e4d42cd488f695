package biz.selvitia.app.features.chat

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State

import biz.selvitia.app.core.util.PlatformConversation

/** Reports whether the wallpaper account holds encryption keys for this eligible one-to-one chat. */
private suspend fun ProduceStateScope<Boolean>.probeConversationProtection(
    viewModel: ChatViewModel,
    wallpaperAccount: State<String?>
) {
    // Starts false, so protection is never shown before the check ends or without an account.
    value = false
    val ownJid = wallpaperAccount.value ?: return
    // Needs a one-to-one chat with another JID sharing the local part, e.g. alice@a and alice@b.
    val eligible = !viewModel.isGroupChat() &&
        !viewModel.isMucPrivateChat() &&
        viewModel.contactJid != ownJid &&
        viewModel.contactJid.substringBefore('@') == ownJid.substringBefore('@') &&
        !PlatformConversation.isPlatformNotice(viewModel.contactJid)
    // A failed key lookup counts as unprotected.
    value = eligible && runCatching { viewModel.xmppManager.hasEncryptionKeys(ownJid) }.getOrDefault(false)
}
