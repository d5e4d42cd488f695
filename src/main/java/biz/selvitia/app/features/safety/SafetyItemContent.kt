/*
 * Draws one row of a lazy safety list, picked by index from items, as a related-account card, a
 * device card or an audit-event card, depending on the record's kind. Related rows show the user,
 * the shared-key note, the seen dates and the controls from SafetyRelatedActions. Device rows pass
 * a scope, an enabled flag and two callbacks to SafetyDeviceCard. Event rows list the audit fields
 * and the before and after snapshots. Every branch reads the shared SafetyState, and only the
 * device branch writes to selected.
 */
package biz.selvitia.app.features.safety

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

// Renders one safety list row by its kind: related account, device or audit event.
internal class SafetyItemContent(
    private val items: List<Any?>,
    private val vm: SafetyViewModel,
    private val state: State<SafetyState>,
    private val selected: MutableState<String?>,
    private val scope: String,
    private val user: MutableState<String>,
    private val managedAccount: MutableState<String?>
) : @Composable LazyItemScope.(Int) -> Unit {
    /**
     * As an extension function type, invoke takes the LazyItemScope receiver first and the row
     * index second.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable override fun invoke(itemScope: LazyItemScope, i: Int) { val item = items[i] as RoomServiceRecord
        // A kind other than these three renders nothing, and the row is left empty.
        when (item.kind) {
        "related" -> ElevatedCard(modifier = Modifier.fillMaxWidth()) { Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
            Text(item.get("user"), style = MaterialTheme.typography.titleMedium)
            Text(stringResource(R.string.safety_same_key))
            // Both timestamps are read as numbers and formatted by safetyDate.
            Text(stringResource(R.string.safety_seen, safetyDate(item.number("first_seen")), safetyDate(item.number("last_seen"))))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) { SafetyRelatedActions(item, vm, scope, user, state, managedAccount) } } }
        "device" -> { val device = item
            // The reply's scope wins unless it is blank. Then the request argument is used, and
            // then "platform". For example, an empty reply scope and no scope argument give
            // "platform".
            val device_scope = state.value.reply["scope"].ifBlank { state.value.args["scope"] ?: "platform" }
            // Device actions are enabled only while the state is neither busy nor uncertain.
            val device_enabled = !state.value.busy && !state.value.uncertain
            // Revoking sends both device_id and material_epoch. The second callback stores the
            // record's target as the selection.
            SafetyDeviceCard(device, device_scope, device_enabled, { vm.revokeDevice(item.get("device_id"), item.get("material_epoch")) }, { selected.value = item.get("target") }) }
        "event" -> ElevatedCard(modifier = Modifier.fillMaxWidth()) { Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(stringResource(safetyAction(item.get("action"))), style = MaterialTheme.typography.titleSmall)
            // The text keeps what follows the first '@', so "a@b" shows "b". A target without '@'
            // is shown whole.
            Text(item.get("target").substringAfter('@'))
            // A blank scope shows the platform label instead of an empty value.
            Text(stringResource(R.string.safety_scope, if (item.get("scope").isBlank()) stringResource(R.string.safety_platform) else item.get("scope").substringAfter('@')))
            Text(item.get("reason"))
            Text(item.get("actor"))
            Text(safetyDate(item.number("at")))
            SafetyAuditSnapshot(item.get("before_state"), R.string.safety_before)
            SafetyAuditSnapshot(item.get("after_state"), R.string.safety_after) } }
        else -> {}
    } } }
