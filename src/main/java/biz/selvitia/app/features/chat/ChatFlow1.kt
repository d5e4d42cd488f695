package biz.selvitia.app.features.chat

import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Contact from roster matched by JID, or null when not in contacts. */
val ChatViewModel.contactFlow: Flow<Contact?> get() = rosterManager
    .observeContactsFlow()
    .map { list -> list.firstOrNull { it.jid.equals(contactJid, ignoreCase = true) } }
