/*
 * Refreshes the send encryption mode for the current contact or group once right away and then
 * every 30 seconds, without end.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.data.xmpp.refreshSendEncryptionMode
import kotlinx.coroutines.delay

private const val ENCRYPTION_MODE_REFRESH_INTERVAL_MS = 30_000L

internal suspend fun keepSendEncryptionModeFresh(
    viewModel: ChatViewModel,
    account: String,
) {
    while (true) {
        viewModel.xmppManager.refreshSendEncryptionMode(
            account,
            viewModel.contactJid,
            viewModel.isGroupChat,
        )
        // The loop never returns by itself; it stops when the calling coroutine is cancelled,
        // because delay throws on cancellation.
        delay(ENCRYPTION_MODE_REFRESH_INTERVAL_MS)
    }
}
