/*
 * Routes discovery failures to the manager's reportError as a message-and-throwable callback.
 */
package biz.selvitia.app.data.xmpp

internal fun discoveryErrorHandler(manager: XmppManager): (String, Throwable) -> Unit = manager::reportError
