/*
 * Maps each stored preferences snapshot to conversation controls keyed by string, handing the
 * stored text to the repository's decoder. Each upstream snapshot yields exactly one emitted map.
 */
package biz.selvitia.app.data.local

import androidx.datastore.preferences.core.Preferences
import biz.selvitia.app.features.chat.model.ConversationControl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConversationControlsFlow(
    private val source: Flow<Preferences>,
    private val repository: AppSettingsRepository
) : Flow<Map<String, ConversationControl>> {
    override suspend fun collect(collector: FlowCollector<Map<String, ConversationControl>>) {
        // A missing entry becomes empty text before decoding, so the decoder always receives a
        // non-null string.
        source.collect { prefs ->
            collector.emit(repository.decodeConversationControls(prefs[AppSettingsRepository.Keys.CONVERSATION_CONTROLS].orEmpty()))
        }
    }
}
