/*
 * Drives an admin's lookup and change of one account's restriction for a feature through a shared
 * request function called twice. lookupRestriction fetches the current rule with a get. The screen
 * then takes hours and a reason, and the block or lift button only stages an
 * AccountRestrictionChange in pending. The confirm dialog hands that change to
 * handleRestrictionChange, which sends a set and shows the rule the server returns. Both calls
 * share the busy and error states: busy disables every input while a request runs, and error holds
 * a string resource id shown under the search button.
 */
package biz.selvitia.app.features.admin

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.ui.components.rememberAdminDateFormatter
import biz.selvitia.app.core.util.xmpp.AccountRestrictionRule
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.util.platformNameInput
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jivesoftware.smack.packet.IQ

/**
 * Blocks or lifts one [feature] for one account (selvitia:admin:1 "account-restriction"): the
 * admin looks the account up, then confirms a block for a number of hours or a lift, with a reason.
 */
@Composable
fun AccountRestrictionAdminScreen(
    manager: XmppManager,
    feature: AccountRestrictionFeature,
    onBack: () -> Unit,
) {
    BackHandler(onBack = onBack)
    val scope = rememberAdminCoroutineScope()
    val request = rememberSessionAdminRequest(manager)
    val dateFormat = rememberAdminDateFormatter()
    // All screen state is keyed on feature, so opening the screen for another feature starts from
    // an empty account, no rule and no pending change instead of carrying over the previous
    // feature's values.
    val account = remember(feature) { mutableStateOf("") }
    val hours = remember(feature) { mutableStateOf("") }
    val reason = remember(feature) { mutableStateOf("") }
    val rule = remember(feature) { mutableStateOf<AccountRestrictionRule?>(null) }
    val busy = remember(feature) { mutableStateOf(false) }
    val error = remember(feature) { mutableStateOf<Int?>(null) }
    val pending = remember(feature) { mutableStateOf<AccountRestrictionChange?>(null) }
    Scaffold(topBar = { AdminDetailHeader(stringResource(feature.title), onBack) }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(feature.hint), style = MaterialTheme.typography.bodyMedium)
            // Any edit to the account drops the looked-up rule, which hides the block and lift
            // controls, so a change can only be staged against the account that was actually
            // searched.
            OutlinedTextField(
                value = account.value,
                onValueChange = { account.value = platformNameInput(it); rule.value = null },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy.value,
                textStyle = multilingualInputTextStyle(),
                label = { Text(stringResource(R.string.native_admin_user)) },
                singleLine = true,
            )
            // The search is disabled while a request runs or the account is blank, and its label
            // switches to loading on the same busy flag.
            Button(
                onClick = { lookupRestriction(scope, request, feature, account.value, rule, busy, error) },
                enabled = !busy.value && account.value.isNotBlank(),
            ) { Text(stringResource(if (busy.value) R.string.loading else R.string.search)) }
            error.value?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
            rule.value?.let { current ->
                // A rule whose end lies in the past no longer blocks, whatever its flag says.
                val blocked = current.blocked && current.until * 1000 > System.currentTimeMillis()
                // until is in seconds and is scaled to milliseconds for both the comparison and
                // the date: until 5000 becomes 5,000,000 ms after the epoch. The end date is shown
                // only while the block is current, with the account shown by its part before '@'.
                if (blocked) {
                    Text(stringResource(feature.until, dateFormat.format(Date(current.until * 1000)), current.account.substringBefore('@')))
                }
                // Hours accept only digits, at most five of them, through filterDigits.
                OutlinedTextField(
                    value = hours.value,
                    onValueChange = { filterDigits(hours, it) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy.value,
                    label = { Text(stringResource(R.string.suggested_hours)) },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = reason.value,
                    onValueChange = { onReasonChanged(reason, it) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy.value,
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(stringResource(R.string.native_admin_reason)) },
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Empty or non-numeric input counts as 0 hours, and five digits top out at
                    // 99999, so toIntOrNull cannot overflow. Block needs at least one hour and a
                    // non-blank reason. Lift sends 0 hours and is offered only while the rule
                    // still blocks. Either button only stages the change in pending with the
                    // reason trimmed; nothing is sent until the dialog confirms.
                    val hourCount = hours.value.toIntOrNull() ?: 0
                    Button(
                        onClick = { pending.value = AccountRestrictionChange(current, hourCount, reason.value.trim()) },
                        enabled = !busy.value && hourCount > 0 && reason.value.isNotBlank(),
                    ) { Text(stringResource(feature.block)) }
                    OutlinedButton(
                        onClick = { pending.value = AccountRestrictionChange(current, 0, reason.value.trim()) },
                        enabled = !busy.value && blocked && reason.value.isNotBlank(),
                    ) { Text(stringResource(feature.lift)) }
                }
            }
        }
    }
    // The confirmation dialog exists only while a change is pending, and dismissing or cancelling
    // clears pending without a request. The title follows the same rule the request uses: more
    // than 0 hours is a block, 0 is a lift.
    pending.value?.let { change ->
        AlertDialog(
            onDismissRequest = { pending.value = null },
            title = { Text(stringResource(if (change.hours > 0) feature.block else feature.lift)) },
            text = { renderRestrictionChange(change) },
            confirmButton = {
                TextButton(onClick = { handleRestrictionChange(change, pending, scope, rule, busy, error, request, feature, hours) }) {
                    Text(stringResource(R.string.native_admin_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { pending.value = null }) { Text(stringResource(R.string.native_admin_cancel)) }
            },
        )
    }
}

/**
 * Summarises a staged change in the dialog: the account's part before '@', the duration only for a
 * block, then the trimmed reason.
 */
@Composable
internal fun renderRestrictionChange(change: AccountRestrictionChange) {
    Column {
        Text(change.rule.account.substringBefore('@'))
        if (change.hours > 0) Text(stringResource(R.string.room_announcement_duration_hours, change.hours.toString()))
        Text(change.reason)
    }
}

/**
 * Caps the reason at 256 UTF-16 characters as it is typed, so longer pasted text is cut, not
 * rejected.
 */
internal fun onReasonChanged(state: MutableState<String>, value: String) {
    state.value = value.take(256)
}

/**
 * Drops every non-digit and keeps the first five digits, so typing "12a34567" leaves "12345".
 */
internal fun filterDigits(state: MutableState<String>, value: String) {
    state.value = value.filter(Char::isDigit).take(5)
}

private fun lookupRestriction(
    scope: CoroutineScope,
    request: SessionAdminRequest,
    feature: AccountRestrictionFeature,
    account: String,
    rule: MutableState<AccountRestrictionRule?>,
    busy: MutableState<Boolean>,
    error: MutableState<Int?>,
) {
    // Busy is set and the old error cleared before launching, so the buttons are disabled at once
    // rather than when the coroutine starts.
    busy.value = true
    error.value = null
    scope.launch {
        try {
            val iq = request("account-restriction", IQ.Type.get, mapOf("feature" to feature.operation, "user" to account.trim()), emptyMap())
            // A reply with an error code is mapped to a message through nativeAdminError and
            // leaves the current rule as it was. A reply with no rule counts as a load failure and
            // clears the rule.
            iq.errorCode?.let { error.value = nativeAdminError(it); return@launch }
            rule.value = iq.accountRestrictionRule ?: run { error.value = R.string.admin_load_failed; null }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error.value = R.string.admin_load_failed
        } finally {
            busy.value = false
        }
    }
}

/** Sends the confirmed change against the rule's revision and shows the rule the server returns. */
internal fun handleRestrictionChange(
    change: AccountRestrictionChange,
    pending: MutableState<AccountRestrictionChange?>,
    scope: CoroutineScope,
    rule: MutableState<AccountRestrictionRule?>,
    busy: MutableState<Boolean>,
    error: MutableState<Int?>,
    request: SessionAdminRequest,
    feature: AccountRestrictionFeature,
    hours: MutableState<String>,
) {
    // Pending is cleared first, so the dialog closes before the request runs and cannot confirm
    // the same change twice.
    pending.value = null
    busy.value = true
    error.value = null
    scope.launch {
        try {
            // The set names the account held in the looked-up rule, not the text field, together
            // with that rule's revision. blocked is derived from hours, so a lift sends
            // blocked=false with hours=0. The reason travels in the second map, apart from the
            // attributes.
            val iq = request(
                "account-restriction",
                IQ.Type.set,
                mapOf(
                    "feature" to feature.operation,
                    "user" to change.rule.account,
                    "revision" to change.rule.revision.toString(),
                    "blocked" to (change.hours > 0).toString(),
                    "hours" to change.hours.toString(),
                ),
                mapOf("reason" to change.reason),
            )
            iq.errorCode?.let { error.value = nativeAdminError(it); return@launch }
            // On success the rule is replaced only when the reply carries one, and the hours field
            // is emptied while the reason is kept. A thrown failure shows the rejected-request
            // message instead of the load-failed one.
            iq.accountRestrictionRule?.let { rule.value = it }
            hours.value = ""
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error.value = R.string.error_server_rejected_request
        } finally {
            busy.value = false
        }
    }
}
