/*
 * Immutable snapshot of forwarding: messages, chosen and listed targets, paging flags and send
 * progress.
 */
package biz.selvitia.app.features.chat.forwarding

import biz.selvitia.app.features.chat.model.ChatMessage

/**
 * Every field has a default, so ForwardState() gives an empty starting state.
 */
data class ForwardState(
    val messages: List<ChatMessage> = emptyList(),
    val selectedTargets: List<ForwardTarget> = emptyList(),
    val completed: Int = 0,
    val stopped: Boolean = false,
    val total: Int = 0,
    val query: String = "",
    val targets: List<ForwardTarget> = emptyList(),
    val loading: Boolean = false,
    val more: Boolean = false,
    val sending: Boolean = false,
    val error: Boolean = false,
    val allowPlaintextExport: Boolean = false,
)
