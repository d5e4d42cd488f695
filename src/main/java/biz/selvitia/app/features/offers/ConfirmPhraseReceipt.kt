/*
 * Confirms receipt of a pending phrase intent through the checkout session, but only while the
 * session is current and the displayed page's epoch matches the intent's epoch. The returned
 * status is always stored; any status except "unknown" must also resolve in the journal before the
 * pending intent is cleared and the generation is bumped.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

internal suspend fun confirmPhraseReceipt(
    session: BundleCheckoutSession?,
    intent: BundlePhraseIntent,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    pageState: MutableState<BundlePhrasePage?>,
    statusState: MutableState<String>,
    journalState: MutableState<BundlePhraseJournal?>,
    pendingState: MutableState<BundlePhraseIntent?>,
    generation: MutableIntState,
) {
    busy.value = true
    failed.value = false
    try {
        val checkout = session ?: error("Check failed.")
        if (!checkout.isCurrent()) error("Check failed.")
        val page = pageState.value
        // A null page gives a null epoch here, so it fails unless the intent's epoch is also null.
        if (page?.epoch != intent.epoch) error("Check failed.")
        val status = checkout.phraseReceipt(intent)
        statusState.value = status
        if (status != "unknown") {
            val journal = journalState.value
            // At this point statusState already holds the new status even though failed becomes
            // true.
            if (journal == null || !journal.resolve(intent)) error("Check failed.")
            pendingState.value = null
            generation.intValue += 1
        }
    } catch (error: CancellationException) {
        // Cancellation is rethrown so it is not reported as a failure.
        throw error
    } catch (e: Exception) {
        failed.value = true
    } finally {
        busy.value = false
    }
}
