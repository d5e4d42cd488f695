/*
 * Builds a gift confirmation for the selected credit. It reloads the credit page at the stored
 * cursor, checks the page against the one on screen, resolves the destination and publishes a
 * BundleGiftIntent into confirmation. failed is cleared and busy held true for the whole call, so
 * each attempt starts clean.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableState
import java.util.UUID
import java.util.concurrent.CancellationException

internal class LoadGiftTargetAction(
    private val session: BundleCheckoutSession?,
    private val destination: String,
    private val busy: MutableState<Boolean>,
    private val failed: MutableState<Boolean>,
    private val cursor: MutableState<String>,
    private val selected: BundleGiftCredit,
    private val page: MutableState<BundleGiftPage?>,
    private val confirmation: MutableState<BundleGiftIntent?>,
) {
    suspend operator fun invoke() {
        busy.value = true
        failed.value = false
        try {
            // A missing or non-current session ends the call before any request is made.
            val checkout = session?.takeIf { it.isCurrent() } ?: throw IllegalStateException("Check failed.")
            val currentCursor = cursor.value
            val value = checkout.giftCredits(currentCursor)
            // single throws unless exactly one fetched item has the selected id, and that ends up
            // as failed.
            val credit = value.items.single {
                it.id == selected.id
            }
            // Rejects the result if the epoch changed since the page was shown, for example shown
            // 3 but fetched 4.
            if (value.epoch != page.value?.epoch) throw IllegalStateException("Check failed.")
            val target = checkout.giftTarget(destination)
            confirmation.value =
                BundleGiftIntent(
                    account = checkout.account,
                    epoch = value.epoch,
                    creditId = credit.id,
                    input = destination,
                    target = target.target,
                    value = credit.value,
                    // Server time plus 120, followed by a random UUID without dashes
                    operationId = "op2_" + (target.serverNow + 120L) + "_" +
                        UUID.randomUUID().toString().replace("-", ""),
                )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of being reported as a
            // failure.
            throw e
        } catch (_: Exception) {
            failed.value = true
        } finally {
            busy.value = false
        }
    }
}
