/*
 * Shows one support application (room, owner, status, exception badge, reviewer, reason) with
 * approve, reject, suspend and remove buttons. Clicks don't act directly: each button's action
 * object writes the application into targetState and a decision string into decisionState, both
 * shared with the caller, who reads them. Which buttons are enabled depends on application.status
 * and on uiState's loading flag.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SupportApplication
import biz.selvitia.app.util.toUsername

/**
 * Holds no state of its own; targetState and decisionState are passed unchanged to every action
 * object, and uiState is only read.
 */
internal class ApplicationActionsContent(
    private val application: SupportApplication,
    private val targetState: MutableState<SupportApplication?>,
    private val decisionState: MutableState<String?>,
    private val uiState: State<RoomSupportUiState>,
) {
    /**
     * Declared on ColumnScope, so it must be called inside a Column's content, though it lays out
     * its own padded inner Column.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(application.room.toUsername(), fontWeight = FontWeight.Bold)
            Text(application.owner.toUsername())
            // The raw status string goes through supportStatusLabel to pick the string resource
            // shown.
            Text(stringResource(supportStatusLabel(application.status)))
            if (application.exceptional) {
                Text(
                    text = stringResource(R.string.room_support_exception_badge),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // The blank checks hide the reviewer and reason lines when they are empty or
            // whitespace-only.
            if (application.reviewer.isNotBlank()) {
                Text(stringResource(R.string.room_support_reviewed_by, application.reviewer.toUsername()))
            }
            if (application.reason.isNotBlank()) {
                Text(application.reason)
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // remember keyed on application keeps one action object per application across
                // recompositions; the state holders are not part of the key.
                Button(
                    onClick = remember(application) { ApproveApplicationAction(application, targetState, decisionState) },
                    enabled = application.status != "approved" && !uiState.value.loading,
                ) { Text(stringResource(R.string.room_support_approve)) }
                Button(
                    onClick = remember(application) { RejectApplicationAction(application, targetState, decisionState) },
                    enabled = application.status != "rejected" && !uiState.value.loading,
                ) { Text(stringResource(R.string.room_support_reject)) }
                Button(
                    onClick = remember(application) { SuspendApplicationAction(application, targetState, decisionState) },
                    enabled = application.status == "approved" && !uiState.value.loading,
                ) { Text(stringResource(R.string.room_support_suspend)) }
            }
            // Remove is hidden, not merely disabled, unless the application is approved, and sits
            // below the button row.
            if (application.status == "approved") {
                Button(
                    onClick = remember(application) { RemoveApplicationAction(application, targetState, decisionState) },
                    enabled = !uiState.value.loading,
                ) { Text(stringResource(R.string.room_support_remove)) }
            }
        }
    }
}
