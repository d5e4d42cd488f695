package biz.selvitia.app.data.xmpp

import org.jivesoftware.smack.AbstractXMPPConnection

/** Bare JID of the account signed in on this connection, or null before login. */
internal fun AbstractXMPPConnection.bareUserJid(): String? = user?.asBareJid()?.toString()
