/*
 * Produces a Boolean state telling whether a one-to-one chat is protected. The value comes from
 * whether the account in wallpaperAccount has encryption keys, asked through the XMPP manager.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.data.xmpp.hasEncryptionKeys
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import biz.selvitia.app.core.util.PlatformConversation

internal class ProtectionStateProducer(
    private val viewModel: ChatViewModel,
    private val wallpaperAccount: State<String?>,
) {
    suspend fun ProduceStateScope<Boolean>.produce() {
        // Starting at false means a rerun or an early return never leaves a stale true, and a null
        // account keeps it false.
        value = false
        val wallpaperAccount = wallpaperAccount.value ?: return
        // Only one-to-one chats with another account on the same server qualify.
        if (
            viewModel.isGroupChat ||
            viewModel.isMucPrivateChat ||
            viewModel.contactJid == wallpaperAccount ||
            viewModel.contactJid.substringAfter('@') != wallpaperAccount.substringAfter('@') ||
            PlatformConversation.isPlatformNotice(viewModel.contactJid)
        ) {
            return
        }
        // Any exception from the key check yields false.
        value = runCatching {
            viewModel.xmppManager.hasEncryptionKeys(wallpaperAccount)
        }.getOrDefault(false)
    }
}
