/*
 * Runs encryption-mode refreshing for the wallpaper account while the lifecycle is at least
 * STARTED, and starts it again on each return to STARTED.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

private suspend fun watchWallpaperAccount(
    lifecycleOwner: LifecycleOwner,
    wallpaperAccount: State<String?>,
    viewModel: ChatViewModel,
) {
    // The value is read only once: a null account returns at once, and later changes to the state
    // are not seen by this call.
    val account = wallpaperAccount.value ?: return
    lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        keepSendEncryptionModeFresh(viewModel = viewModel, account = account)
    }
}
