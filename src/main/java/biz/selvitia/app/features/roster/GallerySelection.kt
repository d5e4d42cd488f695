/*
 * Keeps a selected gallery entry in step with stored media: while the screen is started, it
 * watches contact media changes, re-reads the selected message and reports the fresh entry, or
 * null if it is gone, through a callback. The helper below keeps that entry viewable even when the
 * loaded list lacks it.
 */
package biz.selvitia.app.features.roster

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.withContext

@Composable
fun ValidateGallerySelection(
    entry: SharedMediaEntry?,
    account: String?,
    jid: String,
    manager: XmppManager,
    onUpdate: (String, SharedMediaEntry?) -> Unit,
) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The effect always calls the newest onUpdate without restarting its collection when the
    // lambda changes.
    val currentUpdate by rememberUpdatedState(onUpdate)
    LaunchedEffect(entry?.key, account, jid, lifecycle) {
        if (entry == null) return@LaunchedEffect
        if (account == null) return@LaunchedEffect
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // sample(350L) passes on at most the latest change per 350 ms window, so a burst
            // causes one lookup.
            manager.observeContactMediaChanges()
                .sample(350L)
                .collect {
                    // Re-fetch the selected message; a failed lookup reports the entry as gone (null).
                    val current = try {
                        withContext(Dispatchers.IO) {
                            sharedMediaEntries(
                                manager.getGalleryMessagesByIds(
                                    jid,
                                    listOf(entry.message.id),
                                    account,
                                )
                            ).firstOrNull { it.key == entry.key }
                        }
                    } catch (error: CancellationException) {
                        // Cancellation is rethrown so it is not reported as a vanished entry.
                        throw error
                    } catch (_: Exception) {
                        null
                    }
                    // The result is dropped if the gallery now belongs to another account.
                    if (manager.currentGalleryOwner() == account) currentUpdate(entry.key, current)
                }
        }
    }
}

fun galleryViewerEntries(
    selected: SharedMediaEntry?,
    entries: List<SharedMediaEntry>,
): List<SharedMediaEntry> {
    // Timestamps 5 and 3 plus selected 4 give 5, 4, 3; equal timestamps put the larger id first.
    if (selected == null || entries.any { it.key == selected.key }) return entries
    return (entries + selected).sortedWith(
        compareByDescending<SharedMediaEntry> { it.message.timestamp }
            .thenByDescending { it.message.id },
    )
}
