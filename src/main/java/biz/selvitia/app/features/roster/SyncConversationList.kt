/*
 * Loads page 0 of the conversation list into the given state, suspending until that load returns.
 */
package biz.selvitia.app.features.roster

import unnamed.ConversationListState

internal suspend fun syncConversationList(conversationListState: ConversationListState) {
    ConversationListState.loadPage(conversationListState, 0)
}
