/*
 * Renders one draft summary as a button in a lazy list. The click handler comes from
 * draftSummaryClick, which is handed the shared mutable states for busy, failure, purchased epoch,
 * unknown receipt, epoch and selection. This lets a click change screen state through them.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import biz.selvitia.app.features.catalog.ServiceCatalogSource

import kotlinx.coroutines.CoroutineScope

import androidx.compose.material3.Button

class DraftSummaryItemContent(private val items: List<OfferDraftSummary>, private val blocked: Boolean, private val scope: CoroutineScope, private val session: BundleCheckoutSession, private val source: ServiceCatalogSource, private val epoch: MutableState<Int>, private val selected: MutableState<OfferDraftSummary?>, private val busy: MutableState<Boolean>, private val failed: MutableState<Boolean>, private val purchasedEpoch: MutableState<Int?>, private val receiptUnknown: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val summary = items[index]
        // The handler is rebuilt only when a listed key changes. busy, failed, purchasedEpoch and
        // receiptUnknown are not keys, so the handler keeps the holders it first got.
        val click = remember(blocked, this.scope, session, source, epoch, selected, summary) {
            draftSummaryClick(summary, blocked, this.scope, busy, session, source, failed, purchasedEpoch, receiptUnknown, epoch, selected)
        }
        // The button is disabled while busy.value is true or the list is blocked.
        Button(
            click,
            enabled = !busy.value && !blocked,
            content = { summaryLabel(summary) },
        )
    }
}
