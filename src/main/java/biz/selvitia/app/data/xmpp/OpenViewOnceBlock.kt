/*
 * Consumes a view-once message locally; check throws IllegalStateException when consumption
 * returns false.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage

/** Block run by [XmppManager.openViewOnceMessage]. */
internal suspend fun XmppManager.openViewOnceMessageBlock(fresh: ChatMessage) {
    check(consumeViewOnceLocally(fresh))
}
