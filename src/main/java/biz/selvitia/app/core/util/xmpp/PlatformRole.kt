/*
 * Maps each role flag of PlatformManager to its XML attribute name and lets callers read or
 * replace that flag generically, so serializing and parsing code can loop over entries instead of
 * naming every field.
 */
package biz.selvitia.app.core.util.xmpp

enum class PlatformRole(val attribute: String) {
    ADMIN("admin"),
    MUC("muc"),
    ANNOUNCEMENTS("announcements"),
    RECHARGE("recharge"),
    ROOM_SUPPORT("room-support"),
    ENTERTAINMENT("entertainment"),
    MEDIA("media-management"),
    REGISTRATION_WATCH("registration-watch"),
    PROTECTED_ROOM_ENTRY("protected-room-entry");

    /**
     * The when is exhaustive, so adding an entry without a branch here or in set fails to compile,
     * which keeps both functions covering the same roles.
     */
    fun enabled(manager: PlatformManager): Boolean = when (this) {
        ADMIN -> manager.admin
        MUC -> manager.muc
        ANNOUNCEMENTS -> manager.announcements
        RECHARGE -> manager.recharge
        ROOM_SUPPORT -> manager.roomSupport
        ENTERTAINMENT -> manager.entertainment
        REGISTRATION_WATCH -> manager.registrationWatch
        MEDIA -> manager.mediaManagement
        PROTECTED_ROOM_ENTRY -> manager.protectedRoomEntry
    }

    /**
     * Returns a copy with only the chosen flag changed, leaving the passed manager as it was.
     */
    fun set(manager: PlatformManager, enabled: Boolean): PlatformManager = when (this) {
        ADMIN -> manager.copy(admin = enabled)
        MUC -> manager.copy(muc = enabled)
        ANNOUNCEMENTS -> manager.copy(announcements = enabled)
        RECHARGE -> manager.copy(recharge = enabled)
        ROOM_SUPPORT -> manager.copy(roomSupport = enabled)
        ENTERTAINMENT -> manager.copy(entertainment = enabled)
        REGISTRATION_WATCH -> manager.copy(registrationWatch = enabled)
        MEDIA -> manager.copy(mediaManagement = enabled)
        PROTECTED_ROOM_ENTRY -> manager.copy(protectedRoomEntry = enabled)
    }
}
