package biz.selvitia.app.core.util.xmpp

/** One shared-IP row: another user's session seen on the same IP. */
public data class AdminSharedIpSession(
    val user: String,
    val resource: String,
    val ip: String
)
