/*
 * Renders a read-only summary of a reviewed distinction request: the account, the phrase, a state
 * label, and the reviewer and reason when they are present. It formats the account the same way as
 * the details card, but it has no actions and changes no state.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import androidx.compose.material3.Text

private class RequestStatusContent(
    private val request: biz.selvitia.app.core.util.xmpp.DistinctionRequest,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            val character =
                '@'
            // The account and the reviewer are each cut to the text before the first '@', so only
            // the local part of each ID appears.
            Text(
                stringResource(
                    R.string.distinction_request_account,
                    request.user.substringBefore(character),
                ),
            )
            Text(
                text = request.phrase,
                style = MaterialTheme.typography.reviewedPhraseStyle,
            )
            Text(stringResource(R.string.distinction_request_status, request.state.distinctionStateLabel()))
            // The reviewer and reason rows are skipped when blank, so an empty or whitespace-only
            // value adds no row.
            if (request.reviewer.isNotBlank()) {
                val character =
                    '@'
                Text(
                    stringResource(
                        R.string.distinction_reviewed_by,
                        request.reviewer.substringBefore(character),
                    ),
                )
            }
            if (request.reason.isNotBlank()) Text(request.reason)
        }
    }
}
