package biz.selvitia.app.features.chat

import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ChatViewModel.emitMatchingContact(
	collector: FlowCollector<Contact?>,
	contacts: List<Contact>,
) {
	// Matches the full or bare JID exactly; the first match wins, or null when none match.
	collector.emit(
		contacts.firstOrNull { contact ->
			contact.jidString == contactJid ||
				contact.jidString.substringBefore("/") == contactJid.substringBefore("/")
		}
	)
}
