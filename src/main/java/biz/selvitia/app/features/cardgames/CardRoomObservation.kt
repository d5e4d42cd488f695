/*
 * Refreshes while membership is true: once on becoming true, on every update and every 30 seconds;
 * a change to false cancels all of it.
 */
package biz.selvitia.app.features.cardgames

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

internal suspend fun observeCardRoom(
    membership: Flow<Boolean>,
    updates: Flow<*>,
    refresh: () -> Unit,
) = membership
    .distinctUntilChanged()
    .collectLatest { active ->
        if (!active) return@collectLatest
        // This scope ties the update collector to this iteration.
        coroutineScope {
            refresh()
            launch { updates.collect { refresh() } }
            while (true) {
                delay(30_000)
                refresh()
            }
        }
    }
