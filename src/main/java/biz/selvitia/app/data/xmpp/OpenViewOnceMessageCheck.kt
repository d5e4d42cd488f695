/*
 * Consumes a view-once message locally and throws IllegalStateException when that reports false.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage

private suspend fun XmppManager.openViewOnceMessageCheck(fresh: ChatMessage) {
    check(consumeViewOnceLocally(fresh))
}
