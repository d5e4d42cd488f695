/*
 * Wraps the handler's carbons setup in a callback that runs it on each invocation.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.xmpp.handlers.XmppChatHandler

internal fun setupCarbonsCallback(
    handler: XmppChatHandler,
): (() -> Unit) {
    return { handler.setupCarbons() }
}
