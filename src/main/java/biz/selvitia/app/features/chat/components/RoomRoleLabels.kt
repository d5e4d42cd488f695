/*
 * Checks whether a JID is the platform owner of the current conference, and turns room affiliation
 * and role codes into localized labels. Unknown codes are shown as they are.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

fun isPlatformOwnerJid(
    jid: String?,
    contextDomain: String,
): Boolean {
    val normalizedJid = jid
        ?.substringBefore('/')
        ?.trim()
        ?.lowercase().orEmpty()
    val conferenceHost = contextDomain
        .substringAfter('@')
        .substringBefore('/')
        .lowercase()
        .removePrefix("conference.")
    // A blank host returns false even for a JID of "owner@".
    return conferenceHost.isNotBlank() && normalizedJid == "owner@$conferenceHost"
}

@Composable
fun roomAffiliationLabel(affiliation: String): String {
    return when (affiliation.lowercase()) {
        "owner" -> stringResource(R.string.room_affiliation_owner)
        "admin" -> stringResource(R.string.room_affiliation_admin)
        "member" -> stringResource(R.string.room_affiliation_member)
        "outcast" -> stringResource(R.string.room_affiliation_outcast)
        "none" -> stringResource(R.string.room_affiliation_none)
        else -> affiliation
    }
}

@Composable
fun roomRoleLabel(role: String): String {
    return when (role.lowercase()) {
        "moderator" -> stringResource(R.string.room_role_moderator)
        "visitor" -> stringResource(R.string.room_role_visitor)
        "participant", "member" -> stringResource(R.string.room_role_participant)
        else -> role
    }
}

@Composable
fun roomParticipantRoleText(
    affiliation: String,
    role: String,
): String {
    val roleAffiliationText = roomAffiliationLabel(affiliation)
    val occupantRoleText = roomRoleLabel(role)
    // Blank labels are removed and identical labels are collapsed, so an empty affiliation with
    // role "moderator" gives just the moderator label.
    return listOf(roleAffiliationText, occupantRoleText)
        .filter { it.isNotBlank() }
        .distinct()
        .joinToString(" / ")
}
