/*
 * Shows each notice that passes the owner check in a Compose state for 3.5 seconds, then clears
 * it.
 */
package biz.selvitia.app.service.notification

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter

@Composable
fun rememberAccountNotice(
    owner: String?,
    events: Flow<InAppNotice>,
): MutableState<InAppNotice?> {
    // Keyed on owner, so a new owner gets a fresh, empty state.
    val notice = remember(owner) { mutableStateOf<InAppNotice?>(null) }
    LaunchedEffect(owner, events) {
        // Notices without a destination pass; ones whose destination fails canOpen for this owner
        // are dropped.
        events
            .filter { event -> event.destination?.canOpen(owner) != false }
            .collectLatest { event ->
                notice.value = event
                // A newer event cancels this wait, so the new notice replaces the shown one.
                delay(3500)
                notice.value = null
            }
    }
    return notice
}
