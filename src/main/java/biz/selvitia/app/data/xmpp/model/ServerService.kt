/*
 * Pairs a server service JID with its name, which may be null.
 */
package biz.selvitia.app.data.xmpp.model

data class ServerService(
    val serviceJid: String,
    val serviceName: String?
)
