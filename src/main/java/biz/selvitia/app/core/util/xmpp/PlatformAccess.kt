/*
 * Decides which platform roles a user may exercise: owners get every role, and admin grants also
 * cover MUC and announcements.
 */
package biz.selvitia.app.core.util.xmpp

data class PlatformAccess(val grants: PlatformManager, val owner: Boolean = false) {
    fun allows(role: PlatformRole): Boolean =
        owner || role.enabled(grants) || (grants.admin && role in setOf(PlatformRole.MUC, PlatformRole.ANNOUNCEMENTS))
    val canManageRoomSupport: Boolean
        get() = allows(PlatformRole.ROOM_SUPPORT) || allows(PlatformRole.ADMIN)
    val canOpenAdministration: Boolean
        get() = owner || PlatformRole.entries.any {
            // Holding only registration watch or protected room entry does not open
            // administration.
            it !in setOf(PlatformRole.REGISTRATION_WATCH, PlatformRole.PROTECTED_ROOM_ENTRY) && allows(it)
        }
}
