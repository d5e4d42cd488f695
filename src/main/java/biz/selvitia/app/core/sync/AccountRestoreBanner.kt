/*
 * Renders a one-row banner for the account archive restore, driven entirely by the state and
 * progress the caller passes in. Any state other than restoring or failed returns before composing
 * anything. While restoring, it shows a spinner beside a message that switches to record and page
 * counts once at least one page is reported. On failure, it shows a failure message with a retry
 * button that invokes onRetry.
 */
package biz.selvitia.app.core.sync

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * Non-modal account-restore banner, shown while the restore is in flight or has failed. Nothing is
 * rendered in any other state.
 */
@Composable
fun AccountRestoreBanner(
    state: XmppManager.ArchiveRestoreState,
    onRetry: () -> Unit,
    progress: XmppManager.ArchiveRestoreProgress = XmppManager.ArchiveRestoreProgress(),
) {
    // Returning here composes no Surface at all, so in other states the banner takes no space in
    // the layout.
    if (state != XmppManager.ArchiveRestoreState.RESTORING &&
        state != XmppManager.ArchiveRestoreState.FAILED
    ) {
        return
    }
    Surface(color = MaterialTheme.colorScheme.surface) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The spacer is added only with the spinner, so the failure text starts right at the
            // row's padding.
            if (state == XmppManager.ArchiveRestoreState.RESTORING) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.width(8.dp))
            }
            // Only RESTORING or FAILED can reach this point. For example, RESTORING with pages = 3
            // and records = 120 formats the page string with records first, then pages. RESTORING
            // with pages = 0 uses the generic progress text.
            val message = when {
                state == XmppManager.ArchiveRestoreState.RESTORING && progress.pages > 0 ->
                    stringResource(R.string.account_restore_page_progress, progress.records, progress.pages)
                state == XmppManager.ArchiveRestoreState.RESTORING ->
                    stringResource(R.string.account_restore_progress)
                else -> stringResource(R.string.account_restore_failed)
            }
            // Weight 1f gives the text all leftover width, which keeps the retry button pinned to
            // the row's end.
            Text(
                text = message,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge,
            )
            if (state == XmppManager.ArchiveRestoreState.FAILED) {
                TextButton(onClick = onRetry) {
                    Text(stringResource(R.string.retry_button))
                }
            }
        }
    }
}
