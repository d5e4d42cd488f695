/*
 * Returns a bound reference that reads the manager's encryptionOwner afresh on each call.
 */
package biz.selvitia.app.data.xmpp

internal fun XmppManager.encryptedChatOwner(): () -> String = this::encryptionOwner
