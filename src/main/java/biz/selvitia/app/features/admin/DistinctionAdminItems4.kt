/*
 * Lists distinction requests as full-width buttons that act as a single selection. A tap toggles
 * the selected request, matched by requestId. It also copies that request's reason into the reason
 * state and resets decision and error, so the caller's form starts fresh for each choice.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.xmpp.DistinctionRequest
import androidx.compose.material3.Button

internal fun LazyListScope.distinctionRequestItems(
    requests: List<DistinctionRequest>,
    selectedRequest: MutableState<DistinctionRequest?>,
    reason: MutableState<String>,
    decision: MutableState<String?>,
    error: MutableState<String?>
) {
    // Even when a tap deselects, reason is still overwritten with this request's reason and
    // decision is still cleared.
    items(requests) { request ->
        Button(
            onClick = {
                error.value = null
                selectedRequest.value =
                    if (selectedRequest.value?.requestId == request.requestId) null else request
                reason.value = request.reason
                decision.value = null
            },
            modifier = Modifier.fillMaxWidth(),
            content = {
                Text(
                    text = request.name
                )
                Text(
                    text =
                    buildString {
                        // The limits here are strings and are skipped when blank as well as when
                        // null, so "" adds no line.
                        request.messageLimit?.takeIf { it.isNotBlank() }?.let {
                            append("حد وسائل")
                            append(it)
                            append("\n")
                        }
                        request.postLimit?.takeIf { it.isNotBlank() }?.let {
                            append("حد منشور:")
                            append(it)
                            append("\n")
                        }
                        // The description always appears under its label, with a placeholder when
                        // it is blank.
                        append("الوصف:")
                        append(request.description.ifBlank { "لا يوجد شرح إضافي." })
                    }
                )
            }
        )
    }
}
