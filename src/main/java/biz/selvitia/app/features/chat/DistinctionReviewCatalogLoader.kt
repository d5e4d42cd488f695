/*
 * Requests the distinction catalog once and publishes the result into Compose state, then stays
 * suspended.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.DistinctionIq
import kotlinx.coroutines.awaitCancellation

internal suspend fun loadDistinctionReviewCatalog(
    viewModel: ChatViewModel,
    catalog: MutableState<DistinctionIq?>
) {
    val loaded = runCatching {
        viewModel.xmppManager.distinctionRequest(DistinctionIq.catalog())
    }
    // A failed request stores null.
    catalog.value = loaded.getOrNull()
    // Holds the coroutine open until its scope cancels it.
    awaitCancellation()
}
