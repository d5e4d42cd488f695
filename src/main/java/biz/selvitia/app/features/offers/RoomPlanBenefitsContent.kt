/*
 * Renders one bundle room plan card showing the room name, an active or pending status and the
 * expiry date. For a plan that isn't active, a button launches a coroutine on the given scope.
 * That coroutine asks the current session for the plan's confirmation target and stores it in
 * confirmation. It shares the busy, failed and uncertain flags with the caller.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun RoomPlanBenefitsContent(
    plan: BundleRoomPlan,
    scope: CoroutineScope,
    session: BundleRoomPlanSource?,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    confirmation: MutableState<BundleRoomPlanTarget?>,
    uncertain: MutableState<Boolean>,
) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Shows the text before the first '@', so "hall@b2" becomes "hall"; without an '@' the
        // whole string is shown.
        Text(plan.room.substringBefore('@'), style = MaterialTheme.typography.titleMedium)
        Text(stringResource(if (plan.state == "active") R.string.bundle_room_plan_active else R.string.bundle_room_plan_pending))
        Text(stringResource(R.string.bundle_room_plan_until, formatBundleDate(plan.expiresAt)))
        // Pending plans can fetch their confirmation target; any failure marks the check as failed.
        if (plan.state != "active") Button(
            onClick = { scope.launch { busy.value = true; failed.value = false; try { check(session != null && session.isCurrent()); confirmation.value = session.roomPlanTarget(plan) } catch (error: CancellationException) { throw error } catch (error: Exception) { failed.value = true } finally { busy.value = false } } },
            enabled = !busy.value && !failed.value && !uncertain.value,
        ) { Text(stringResource(R.string.common_check)) }
    }
}
