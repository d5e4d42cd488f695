/*
 * Shows one offer draft summary as a clickable card with its title, its price and, for archived
 * drafts, an archived notice. A click passes the scope, the session, every shared state holder and
 * the summary's code to read, so the card changes no state itself. The card only reads busy, so
 * whatever code sets busy decides whether the card accepts clicks.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.catalog.catalogLocalized
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun OfferDraftSummaryItem(
    summary: OfferDraftSummary,
    scope: CoroutineScope,
    session: OfferDraftSession?,
    cursor: MutableState<String>,
    uncertain: MutableState<Boolean>,
    draftCode: MutableState<String>,
    editing: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    page: MutableState<OfferDraftPage?>,
    detail: MutableState<OfferDraftDetail?>
) {
    // The card is disabled while busy.value is true, so clicks are ignored until busy is cleared.
    // Reading busy.value here also recomposes the card when busy changes.
    Card(
        onClick = {
            read(
                scope = scope,
                busy = busy,
                session = session,
                failed = failed,
                cursor = cursor,
                page = page,
                uncertain = uncertain,
                detail = detail,
                draftCode = draftCode,
                editing = editing,
                code = summary.code
            )
        },
        modifier = Modifier.fillMaxWidth(1f),
        enabled = !busy.value
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            val title = catalogLocalized(summary.titleAr, summary.titleEn)
            val typography = MaterialTheme.typography
            Text(title, style = typography.titleLarge)
            Text(stringResource(R.string.bundle_price, summary.price))
            // The archived notice is the only optional line, so a summary that is not archived
            // shows just its title and price.
            if (summary.archived) Text(stringResource(R.string.bundle_archived))
        }
    }
}
