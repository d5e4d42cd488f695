/*
 * Reports a shared media item's id, search query and tag-built locale to the repository.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.data.media.KlipyMedia
import java.util.Locale

internal suspend fun ChatViewModel.sendKlipyRegisterShare(media: KlipyMedia, searchQuery: String, languageTag: String) {
    klipyRepository.registerShare(media.id, searchQuery, Locale.forLanguageTag(languageTag))
}
