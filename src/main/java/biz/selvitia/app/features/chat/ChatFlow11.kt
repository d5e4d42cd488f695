package biz.selvitia.app.features.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.jivesoftware.smack.packet.Presence

/** Last seen time, only for a complete relationship with a contact that is not available. */
val ChatViewModel.chatHeaderLastSeenFlow: Flow<Long?> get() = contactFlow
    .map { contact ->
        if (contact == null) null
        else {
            val ls = contact.lastSeen
            // A lastSeen of zero or below counts as unknown; null here also hides the header
            // status.
            if (contact.relationshipState == "complete" &&
                contact.presenceType != Presence.Type.available &&
                ls > 0
            ) ls else null
        }
    }
