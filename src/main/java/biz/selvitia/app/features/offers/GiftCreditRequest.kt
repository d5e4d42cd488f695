/*
 * Sends a gift intent through the checkout session and mirrors the outcome into Compose state.
 * Busy stays raised for the whole call. A stale session, an epoch mismatch or a failed journal
 * resolution marks failure. A definite receipt clears the pending intent and bumps the generation
 * counter.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

internal suspend fun runGiftCreditRequest(
    session: BundleCheckoutSession?,
    intent: BundleGiftIntent,
    busyState: MutableState<Boolean>,
    failedState: MutableState<Boolean>,
    pageState: MutableState<BundleGiftPage?>,
    resultState: MutableState<String>,
    journalState: MutableState<BundleGiftJournal?>,
    pendingState: MutableState<BundleGiftIntent?>,
    generationRevision: MutableIntState,
) {
    busyState.value = true
    failedState.value = false
    try {
        if (session == null || !session.isCurrent()) error("Check failed.")
        val page = pageState.value
        // A missing page also fails here, because null never equals the intent's epoch.
        if (page?.epoch != intent.epoch) error("Check failed.")
        val result = session.giftReceipt(intent)
        resultState.value = result
        // An "unknown" receipt leaves the intent pending.
        if (resultState.value != "unknown") {
            val journal = journalState.value ?: error("Check failed.")
            if (!journal.resolve(intent)) error("Check failed.")
            pendingState.value = null
            generationRevision.intValue = generationRevision.intValue + 1
        }
    } catch (source: CancellationException) {
        throw source
    } catch (_: Exception) {
        failedState.value = true
    } finally {
        busyState.value = false
    }
}
