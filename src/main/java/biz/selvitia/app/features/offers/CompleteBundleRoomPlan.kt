/*
 * Completes a room plan through the session while holding busy true, and increments generation
 * only after completeRoomPlan returns without error.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import java.util.concurrent.CancellationException

suspend fun completeBundleRoomPlan(
    session: BundleRoomPlanSource?,
    captured: BundleRoomPlanTarget,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    generation: MutableIntState,
    uncertain: MutableState<Boolean>,
) {
    busy.value = true; failed.value = false
    // A missing or stale session fails the check and, like any other non-cancellation error, sets
    // uncertain; cancellation is rethrown, and busy is cleared either way.
    try { check(session != null && session.isCurrent()); session.completeRoomPlan(captured); generation.intValue += 1 } catch (error: CancellationException) { throw error } catch (error: Exception) { uncertain.value = true } finally { busy.value = false }
}
