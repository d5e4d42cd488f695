/*
 * While the lifecycle is at least STARTED, refreshes the send encryption mode for this chat every
 * 30 seconds.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.data.xmpp.refreshSendEncryptionMode
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.delay

internal suspend fun observeChatWallpaper(
    lifecycleOwner: LifecycleOwner,
    wallpaperAccount: State<String?>,
    viewModel: ChatViewModel,
) {
    // The account is read once, so with none nothing starts, and later changes to this State are
    // not seen.
    val account = wallpaperAccount.value ?: return
    // Cancels the loop on stop and restarts it on start, returning only when the lifecycle is
    // destroyed.
    lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Refresh the send encryption mode every 30 s while the screen is started.
        while (true) {
            viewModel.xmppManager.refreshSendEncryptionMode(account, viewModel.contactJid, viewModel.isGroupChat)
            delay(30_000L)
        }
    }
}
