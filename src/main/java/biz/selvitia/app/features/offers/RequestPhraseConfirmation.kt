/*
 * Re-fetches the phrases page at the current cursor and builds a confirmation intent for the
 * chosen credit. The intent is stored only if that credit appears exactly once as "available" and
 * the fetched page's epoch matches the displayed page's epoch. busy is cleared in every case, and
 * failed is set on any non-cancellation error.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableState
import java.util.UUID
import java.util.concurrent.CancellationException

internal suspend fun requestPhraseConfirmation(
    session: BundleCheckoutSession?,
    text: String,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    cursor: MutableState<String>,
    item: BundlePhraseCredit,
    pageState: MutableState<BundlePhrasePage?>,
    confirmation: MutableState<BundlePhraseIntent?>,
) {
    busy.value = true
    failed.value = false
    try {
        val checkout = session ?: error("Check failed.")
        if (!checkout.isCurrent()) error("Check failed.")
        val page = checkout.phrases(cursor.value)
        // single throws when there is no match or more than one, and either case ends in failed.
        val credit = page.items.single { it.id == item.id && it.state == "available" }
        if (page.epoch != pageState.value?.epoch) error("Check failed.")
        val account = checkout.account
        // For example, a serverNow of 1000 gives 1120, which is embedded in the requestId.
        val expiresAt = page.serverNow + 120L
        confirmation.value = BundlePhraseIntent(
            account = account,
            epoch = page.epoch,
            benefit = credit.id,
            revision = credit.revision,
            phrase = BundlePhraseIntent.normalize(text),
            requestId = "op2_${expiresAt}_${UUID.randomUUID().toString().replace("-", "")}",
        )
    } catch (error: CancellationException) {
        throw error
    } catch (e: Exception) {
        failed.value = true
    } finally {
        busy.value = false
    }
}
