/*
 * Emits the pinned chat set from each preferences snapshot, where the entries are stored as one
 * comma-separated string.
 */
package biz.selvitia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PinnedChatsFlow(
    private val source: Flow<Preferences>
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // Blank pieces are dropped and a missing key gives an empty set, so "a,,b," yields {a, b}.
        source.collect { prefs ->
            collector.emit(prefs[AppSettingsRepository.Keys.PINNED_CHATS]?.split(",")?.filter { it.isNotBlank() }?.toSet().orEmpty())
        }
    }
}
