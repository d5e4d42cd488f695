/*
 * Renders one pending distinction request as a padded column showing the account, phrase, funding
 * terms and price, with a button that opens the decision flow. The button writes four shared
 * states together so the decision form starts fresh for this request. It selects the request,
 * blanks the reason, defaults the decision to approve and clears the error.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.offers.formatBundleDate
import androidx.compose.material3.Button
import androidx.compose.material3.Text

private class RequestDetailsContent(
    private val request: biz.selvitia.app.core.util.xmpp.DistinctionRequest,
    private val selectedRequestState: MutableState<biz.selvitia.app.core.util.xmpp.DistinctionRequest?>,
    private val reasonState: MutableState<String>,
    private val decisionState: MutableState<String>,
    private val errorState: MutableState<Int?>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            val character =
                '@'
            // Shows only the part of the user ID before the first '@', so "name@host" becomes
            // "name". An ID with no '@' is shown whole.
            Text(
                stringResource(
                    R.string.distinction_request_account,
                    request.user.substringBefore(character),
                ),
            )
            Text(
                text = request.phrase,
                style = MaterialTheme.typography.bodyLarge,
            )
            // Bundle-funded requests show a prepaid note and an end date formatted from expiresAt.
            // Any other funding value shows a month count instead.
            if (request.funding == "bundle") {
                Text(stringResource(R.string.bundle_phrase_prepaid))
                Text(stringResource(R.string.bundle_owned_until, formatBundleDate(request.expiresAt)))
            } else {
                Text(stringResource(R.string.distinction_request_duration, request.months))
            }
            Text(stringResource(R.string.distinction_price, request.price))
            // Makes the same state changes as ResetDecisionAction, so picking a request opens with
            // approve preselected and no leftover reason or error.
            Button(
                onClick = {
                    selectedRequestState.value = request
                    reasonState.value = ""
                    decisionState.value = "approve"
                    errorState.value = null
                },
            ) {
                Text(stringResource(R.string.distinction_decide))
            }
        }
    }
}
