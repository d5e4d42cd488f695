package biz.selvitia.app.util

/**
 * The bare JID text of a room on the conference service of [domain]; JID preparation of the result
 * (JidCreate) rejects a name that is not a valid localpart.
 */
fun roomJid(name: String, domain: String): String = "$name@conference.$domain"
