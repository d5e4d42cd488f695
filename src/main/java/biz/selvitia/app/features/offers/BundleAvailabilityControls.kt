/*
 * Renders a card that loads a bundle's sale status from a checkout session and lets the user open
 * or close the sale for an offer draft. A read coroutine reloads the status whenever the session,
 * draft code or draft revision changes. A save coroutine writes availability and builds the new
 * local status from the revision it gets back. Both coroutines share the busy flag, so a new
 * request is refused while one runs, and both set failure on errors. A pending revision marks a
 * write whose outcome is unknown, and it blocks opening the sale until a later read clears it.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.LocalizedAlertDialog
import biz.selvitia.app.features.catalog.catalogLocalized
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

@Composable
internal fun BundleAvailabilityControls(
    session: BundleCheckoutSession?,
    detail: OfferDraftDetail
) {
    val scope = rememberCoroutineScope()
    // Status and busy are keyed to the draft code, so switching drafts resets them; failure and
    // selected are not keyed and carry over.
    var status by remember(detail.code) { mutableStateOf<BundleSaleStatus?>(null) }
    var busy by remember(detail.code) { mutableStateOf(false) }
    var failure by remember { mutableStateOf(false) }
    // This survives configuration changes and saved-state restoration, so an unsettled write stays
    // flagged after the screen is recreated.
    var pendingRevision by rememberSaveable(detail.code) { mutableStateOf<Long?>(null) }
    var selected by remember { mutableStateOf<Pair<OfferDraftDetail, BundleSaleStatus>?>(null) }

    fun read() {
        if (busy) return
        scope.launch {
            busy = true
            failure = false
            try {
                // A missing or stale session makes check throw IllegalStateException, which the
                // generic catch turns into a failure message.
                check(session != null && session.isCurrent())
                // If pendingRevision is 7, a loaded revision of 8 clears it, while a loaded
                // revision of 7 leaves it set.
                val loaded = session.status(detail.code)
                status = loaded
                // A newer revision on the server settles the pending write.
                pendingRevision?.takeIf { loaded.revision > it }?.let { pendingRevision = null }
            } catch (error: CancellationException) {
                // Cancellation is rethrown so the coroutine ends normally instead of being shown
                // as a failure, and finally still clears busy.
                throw error
            } catch (error: Exception) {
                failure = true
            } finally {
                busy = false
            }
        }
    }

    fun saveAvailability(
        target: OfferDraftDetail,
        currentStatus: BundleSaleStatus,
        active: Boolean
    ) {
        if (busy) return
        scope.launch {
            busy = true
            failure = false
            // This is set before the call, so cancellation, a non-XMPP exception or an internal
            // server error leaves the write flagged as uncertain.
            pendingRevision = currentStatus.revision
            try {
                check(session != null && session.isCurrent())
                val revision = session.availability(target, currentStatus, active)
                // The status is rebuilt locally instead of re-read; draftRevision records which
                // draft revision the sale now reflects.
                status = currentStatus.copy(
                    revision = revision,
                    draftRevision = target.revision,
                    active = active
                )
                pendingRevision = null
            } catch (error: XMPPException.XMPPErrorException) {
                failure = true
                // An internal server error leaves the outcome open, so the pending revision stays.
                if (error.stanzaError?.condition != StanzaError.Condition.internal_server_error)
                    // Any other XMPP error condition means the write was refused, so nothing is
                    // left pending.
                    pendingRevision = null
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                failure = true
            } finally {
                busy = false
            }
        }
    }

    // This re-reads whenever the session, the draft code or the draft revision changes.
    LaunchedEffect(session, detail.code, detail.revision) {
        read()
    }
    val current = status
    // Every component kind and the audience type must appear in the loaded status; with no
    // components the all check is true, so only the audience decides.
    val eligible = current != null &&
        detail.definition.components.all { it.kind in current.kinds } &&
        detail.definition.audience.type in current.audiences
    ElevatedCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                stringResource(R.string.bundle_sale_saved_version),
                style = MaterialTheme.typography.titleMedium
            )
            Text(detail.definition.titleAr.catalogLocalized(detail.definition.titleEn))
            Text(stringResource(R.string.bundle_price, detail.definition.price))
            Box(Modifier.fillMaxWidth().height(4.dp)) { if (busy) LinearProgressIndicator(Modifier.fillMaxWidth()) }
            Text(stringResource(if (current?.active == true) R.string.bundle_sale_active else R.string.bundle_sale_closed))
            // This shows only when the server has a revision above zero and it was saved from
            // another draft revision, for example draftRevision 3 while the draft is at 4.
            if (current != null && current.revision > 0 && current.draftRevision != detail.revision) {
                Text(stringResource(R.string.bundle_sale_older_version))
            }
            if (!eligible && current != null) Text(stringResource(R.string.bundle_sale_adapter_missing))
            if (pendingRevision != null) {
                Text(stringResource(R.string.bundle_uncertain), color = MaterialTheme.colorScheme.error)
            }
            if (failure) Text(stringResource(R.string.bundle_load_failed), color = MaterialTheme.colorScheme.error)
            TextButton(
                onClick = ::read,
                enabled = !busy
            ) {
                Text(stringResource(R.string.bundle_sale_refresh))
            }
            Button(
                onClick = { current?.let { selected = detail to it } },
                enabled = !busy && pendingRevision == null && eligible && !detail.archived
            ) {
                Text(stringResource(R.string.bundle_sale_open))
            }
            OutlinedButton(
                onClick = {
                    current?.let { saveAvailability(detail, it, false) }
                },
                enabled = !busy && current != null && !detail.archived
            ) {
                Text(stringResource(R.string.bundle_sale_close))
            }
        }
    }
    // The dialog keeps the draft and status captured at click time, so confirming writes against
    // that snapshot even if a later read changed the status.
    selected?.let { (target, saleStatus) ->
        LocalizedAlertDialog(
            onDismissRequest = { selected = null },
            title = { Text(stringResource(R.string.bundle_sale_open)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(target.definition.titleAr.catalogLocalized(target.definition.titleEn))
                    Text(stringResource(R.string.bundle_price, target.definition.price))
                    Text(stringResource(R.string.bundle_duration_start))
                    Text(stringResource(R.string.bundle_sale_confirmation))
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        selected = null
                        saveAvailability(target, saleStatus, true)
                    },
                    enabled = !busy
                ) {
                    Text(stringResource(R.string.bundle_sale_open))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { selected = null }
                ) {
                    Text(stringResource(android.R.string.cancel))
                }
            }
        )
    }
}
