package biz.selvitia.app.features.games

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

/**
 * The state is read only once, before the delay. If the coroutine is cancelled during the delay,
 * the controls stay expanded.
 */
private suspend fun autoCollapse(expanded: MutableState<Boolean>) {
    // GIVEN: the controls are expanded
    if (expanded.value) {
        // WHEN: five seconds pass
        delay(5_000)
        // THEN: collapse them again.
        expanded.value = false
    }
}
