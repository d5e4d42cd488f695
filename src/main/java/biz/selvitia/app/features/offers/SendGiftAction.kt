/*
 * Sends a confirmed gift intent after checking that the session is current, that the page epoch
 * still matches and that the journal accepts staging it. The intent sits in pending while the send
 * runs. Only a known response resolves the journal, clears pending and bumps generation.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

internal class SendGiftAction(
    private val session: BundleCheckoutSession?,
    private val intent: BundleGiftIntent,
    private val busy: MutableState<Boolean>,
    private val failed: MutableState<Boolean>,
    private val page: MutableState<BundleGiftPage?>,
    private val journal: MutableState<BundleGiftJournal?>,
    private val pending: MutableState<BundleGiftIntent?>,
    private val result: MutableState<String>,
    private val generation: MutableIntState,
) {
    suspend operator fun invoke() {
        busy.value = true
        failed.value = false
        try {
            val checkout = session?.takeIf { it.isCurrent() } ?: throw IllegalStateException("Check failed.")
            if (page.value?.epoch != intent.epoch) throw IllegalStateException("Check failed.")
            // Staging must succeed before pending is set or the gift is sent.
            if (journal.value?.stage(intent) != true) throw IllegalStateException("Check failed.")
            pending.value = intent
            val response = checkout.sendGift(intent)
            result.value = response
            // An "unknown" response leaves pending and the journal entry in place and does not
            // bump generation.
            if (result.value != "unknown") {
                if (journal.value?.resolve(intent) != true) throw IllegalStateException("Check failed.")
                pending.value = null
                generation.intValue = generation.intValue + 1
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            failed.value = true
        } finally {
            busy.value = false
        }
    }
}
