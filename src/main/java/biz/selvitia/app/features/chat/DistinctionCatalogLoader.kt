/*
 * Requests the distinction catalog once and publishes the reply into the given state, or null when
 * the request throws.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.DistinctionIq

import kotlinx.coroutines.awaitCancellation

private suspend fun ChatViewModel.loadDistinctionCatalog(distinctionReviewCatalog: MutableState<DistinctionIq?>) {
    distinctionReviewCatalog.value = runCatching {
        xmppManager.distinctionRequest(DistinctionIq.catalog())
    }.getOrNull()
    // Never returns normally; only cancellation ends it.
    awaitCancellation()
}
