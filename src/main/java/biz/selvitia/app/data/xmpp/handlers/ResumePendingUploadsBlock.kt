/*
 * Only delegates to the handler's resumePendingUploads, adding no logic of its own.
 */
package biz.selvitia.app.data.xmpp.handlers

internal fun XmppMediaHandler.resumePendingUploadsBlock() {
    resumePendingUploads()
}
