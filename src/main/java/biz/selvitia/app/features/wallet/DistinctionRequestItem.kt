/*
 * Renders one distinction request as a column. It shows a summary line with the product title, a
 * localized state label and the price, then an optional reason, then a resume button for suspended
 * requests. The title comes from the matching product in products, in Arabic or English by device
 * language, and falls back to the raw product code. The button calls onResume and follows enabled.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.core.util.xmpp.DistinctionRequest
import java.util.Locale

@Composable
internal fun DistinctionRequestCard(
    request: DistinctionRequest,
    products: List<DistinctionProduct>,
    enabled: Boolean,
    onResume: () -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // Matches by code; if codes repeat, the first product wins, and no match leaves product
        // null.
        val product = products.firstOrNull { item -> item.code == request.product }
        val titleAr =
            product?.let {
                // Only a default locale language of "ar" picks titleAr; any other language, e.g.
                // "fr", shows titleEn.
                if (Locale.getDefault().language == "ar") it.titleAr else it.titleEn
            } ?: request.product
        // Any state other than pending, approved or rejected gets the suspended label, but the
        // button below appears only for exactly "suspended".
        val stateLabel =
            stringResource(
                when (request.state) {
                    "pending" -> R.string.distinction_state_pending
                    "approved" -> R.string.distinction_state_approved
                    "rejected" -> R.string.distinction_state_rejected
                    else -> R.string.distinction_state_suspended
                }
            )
        Text(text = stringResource(R.string.distinction_request_row, titleAr, stateLabel, request.price))
        // A blank reason, such as spaces only, adds no second line.
        if (request.reason.isNotBlank()) {
            Text(request.reason)
        }
        if (request.state == "suspended") {
            Button(
                onClick = onResume,
                enabled = enabled
            ) {
                Text(stringResource(R.string.distinction_resume))
            }
        }
    }
}
