package biz.selvitia.app.features.roster

import biz.selvitia.app.core.util.xmpp.PlatformAccess
import biz.selvitia.app.core.util.xmpp.PlatformRole

/** Annonces autorisées selon le rôle plateforme s'il est connu, sinon selon la valeur de repli.
     */
internal suspend fun canManageAnnouncements(
    access: PlatformAccess?,
    fallback: Boolean
): Boolean = if (access != null) {
    // When access is known, the role alone decides and the fallback is ignored.
    access.allows(PlatformRole.ANNOUNCEMENTS)
} else {
    fallback
}
