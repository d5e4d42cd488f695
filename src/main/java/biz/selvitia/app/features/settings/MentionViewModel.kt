/*
 * Exposes the mention handler's keywords and match history to the UI as state flows, and passes
 * keyword and record edits straight through to that same handler. Both flows start as empty lists
 * and follow the handler's flows only while something collects them.
 */
package biz.selvitia.app.features.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.mentionHandler
import biz.selvitia.app.features.settings.model.MentionKeyword
import biz.selvitia.app.features.settings.model.MentionRecord
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class MentionViewModel(
    private val xmppManager: XmppManager
) : ViewModel() {

    /**
     * WhileSubscribed(5000) keeps the upstream running for 5 seconds after the last collector
     * leaves, so a brief gap such as a screen rotation does not restart it.
     */
    val keywords: StateFlow<List<MentionKeyword>> = xmppManager.mentionHandler.keywordsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val history: StateFlow<List<MentionRecord>> = xmppManager.mentionHandler.historyFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun addKeyword(keyword: String) {
        xmppManager.mentionHandler.addKeyword(keyword)
    }

    fun removeKeyword(id: Int) {
        xmppManager.mentionHandler.removeKeyword(id)
    }

    fun removeRecord(id: Long) {
        xmppManager.mentionHandler.removeRecord(id)
    }

    fun clearHistory() {
        xmppManager.mentionHandler.clearHistory()
    }
}
