package biz.selvitia.app.features.flashes.model

/**
 * Computes the recipient JIDs of a flash from the contacts, the privacy mode
 * and the blocked JIDs. JIDs are compared in lower case.
 */
object FlashAudiencePolicy {

    fun resolve(
        completedContacts: Set<String>,
        blockedJids: Set<String>,
        privacy: FlashPrivacy,
        chosenJids: Set<String>,
    ): Set<String> {
        // Lower-casing every set first lets JIDs that differ only in case match and collapse
        // together.
        val normalizedContacts = completedContacts.map { it.lowercase() }.toSet()
        val blocked = blockedJids.map { it.lowercase() }.toSet()
        val chosen = chosenJids.map { it.lowercase() }.toSet()

        val privacyScope = when (privacy) {
            FlashPrivacy.CONTACTS -> normalizedContacts
            FlashPrivacy.SELECTED -> normalizedContacts.intersect(chosen)
            // Under EXCEPT the chosen JIDs are exclusions, not recipients.
            FlashPrivacy.EXCEPT -> normalizedContacts - chosen
            FlashPrivacy.ONLY_ME -> emptySet()
        }
        // Blocked JIDs are removed last, so they stay excluded even when explicitly chosen.
        return privacyScope - blocked
    }
}
