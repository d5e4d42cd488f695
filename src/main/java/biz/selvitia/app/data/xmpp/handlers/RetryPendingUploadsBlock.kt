/*
 * Retrying calls the same resumePendingUploads as resuming, with no retry-specific logic here.
 */
package biz.selvitia.app.data.xmpp.handlers

internal fun XmppMediaHandler.retryPendingUploadsBlock() {
    resumePendingUploads()
}
