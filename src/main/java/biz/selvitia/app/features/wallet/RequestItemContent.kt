/*
 * Renders one distinction-request row of a lazy list, taken by index, as a column. The column
 * shows a localized product title, a state label, the price and an optional reason. The title
 * comes from the catalog's products, matched by code. Suspended requests also get a button whose
 * callback comes from distinctionRequestAction, which shares the busy, data and error holders.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.DistinctionRequest
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smack.AbstractXMPPConnection
import androidx.compose.material3.Button
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text

class RequestItemContent(
    private val items: List<DistinctionRequest>,
    private val catalog: DistinctionIq,
    private val scope: CoroutineScope,
    private val owner: String,
    private val binding: AbstractXMPPConnection,
    private val xmppManager: XmppManager,
    private val busy: MutableState<Any?>,
    private val data: MutableState<Any?>,
    private val error: MutableState<Any?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val request = items[index]
        Column {
            // Only the first product with a matching code is used. With no match, the raw product
            // code is shown.
            val product = catalog.products.firstOrNull { it.code == request.product }
            val title =
                if (product != null) {
                    (if (Locale.getDefault().language == "ar") product.titleAr else product.titleEn)
                        ?: request.product
                } else {
                    request.product
                }
            val stateLabel =
                when (request.state) {
                    "pending" -> stringResource(R.string.distinction_state_pending)
                    "approved" -> stringResource(R.string.distinction_state_approved)
                    "rejected" -> stringResource(R.string.distinction_state_rejected)
                    else -> stringResource(R.string.distinction_state_suspended)
                }
            Text(stringResource(R.string.distinction_request_row, title, stateLabel, request.price))
            if (request.reason.isNotBlank()) {
                Text(request.reason)
            }
            // Only suspended requests get an action button; it is disabled while busy.
            if (request.state == "suspended") {
                // busy must hold a non-null Boolean, or the cast throws.
                val enabled = !(busy.value as Boolean)
                val action =
                    remember(scope, owner, binding, xmppManager, request) {
                        distinctionRequestAction(scope, busy, request, owner, binding, xmppManager, data, error)
                    }
                Button(
                    onClick = action,
                    enabled = enabled,
                ) {
                    Text(stringResource(R.string.distinction_disable))
                }
            }
        }
    }
}
