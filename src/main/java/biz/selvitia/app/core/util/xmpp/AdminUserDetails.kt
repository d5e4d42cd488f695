package biz.selvitia.app.core.util.xmpp

/**
 * The admin user-detail snapshot: the account's JID, `banned` flag, online flag, live [sessions],
 * [linkedSessions], [sharedIpSessions] and [profileEmails].
 */
public data class AdminUserDetails(
    val jid: String,
    val banned: Boolean,
    val online: Boolean,
    val sessions: List<AdminSession>,
    val profileEmails: List<String>,
    val linkedSessions: List<AdminLinkedSession>,
    val sharedIpSessions: List<AdminSharedIpSession> = emptyList()
)
