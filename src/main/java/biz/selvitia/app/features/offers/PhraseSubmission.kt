/*
 * Sends a phrase intent through a checkout session and records progress in Compose state. It first
 * requires a current session, a page whose epoch matches the intent's, and a journal that accepts
 * staging the intent. It then marks the intent pending and submits it. Any status other than
 * "unknown" resolves the journal entry, clears the pending intent and bumps the generation
 * counter. A failed check or an exception sets failState, and busy is always cleared at the end.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

internal suspend fun runPhraseSubmission(
    session: BundleCheckoutSession?, intent: BundlePhraseIntent, busyState: MutableState<Boolean>,
    failState: MutableState<Boolean>, pageState: MutableState<BundlePhrasePage?>,
    journalState: MutableState<BundlePhraseJournal?>, pendingState: MutableState<BundlePhraseIntent?>,
    statusState: MutableState<String>, generationState: MutableIntState,
) {
    busyState.value = true; failState.value = false
    try {
        // A failed check throws IllegalStateException, which the generic catch below turns into
        // failState.
        check(session != null && session.isCurrent())
        val page = pageState.value
        check(page?.epoch == intent.epoch)
        val journal = journalState.value
        check(journal != null && journal.stage(intent))
        // Pending is set before the call, so if the submission throws or returns "unknown", the
        // intent stays recorded as pending.
        pendingState.value = intent
        val status = session.submitPhrase(intent)
        statusState.value = status
        if (status != "unknown") {
            // This rereads journalState instead of the local journal, because the state may have
            // been replaced while the call was suspended.
            check(journalState.value?.resolve(intent) == true)
            pendingState.value = null
            generationState.intValue++
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        failState.value = true
    } finally {
        // This runs on every path, including cancellation, so busy never stays true.
        busyState.value = false
    }
}
