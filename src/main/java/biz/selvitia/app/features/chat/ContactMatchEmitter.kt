package biz.selvitia.app.features.chat

import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ChatViewModel.emitMatchingContact(
	collector: FlowCollector<Contact?>,
	contacts: List<Contact>,
) {
	// Matches the full or bare JID by substring; the first match wins, or null when none match.
	collector.emit(
		contacts.firstOrNull { contact ->
			contact.jidString.contains(contactJid) ||
				contact.jidString.contains(contactJid.substringBefore("/"))
		}
	)
}
