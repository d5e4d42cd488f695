/*
 * Shows one full-width, non-clickable card per distinction request, and each card holds only its
 * status name.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.xmpp.DistinctionRequest
import androidx.compose.material3.Card

internal fun LazyListScope.distinctionRequestStatusItems(
    requests: List<DistinctionRequest>
) {
    // Displays status.name as it is, with no lookup of a display label.
    items(requests) { request ->
        Card(
            modifier = Modifier.fillMaxWidth(),
            content = {
                Text(
                    text = request.status.name
                )
            }
        )
    }
}
