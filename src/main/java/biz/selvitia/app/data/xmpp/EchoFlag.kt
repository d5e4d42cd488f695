package biz.selvitia.app.data.xmpp

/** Predicate used by [XmppManager.prepareEncryptedSession]. Returns its flag unchanged. */
internal suspend fun XmppManager.echoFlag(flag: Boolean): Boolean = flag
