/*
 * Puts one item at the front of a comma-separated recent list kept under a preferences key, read
 * back through the repository's decoder.
 */
package biz.selvitia.app.data.local

import biz.selvitia.app.data.media.KlipyKind
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.MutablePreferences

internal class AddRecentKlipyItemEdit(
    private val repository: AppSettingsRepository,
    private val key: Preferences.Key<String>,
    private val id: String,
    private val kind: KlipyKind
) {
    suspend fun edit(prefs: MutablePreferences) {
        val item = RecentKlipyItem(id, kind)
        val current = repository.decodeRecentKlipy(prefs.get(key).orEmpty())
        // An older entry with the same id is dropped because distinctBy keeps the first, new copy.
        // Only twelve entries are kept. Each entry is written as "s:" for stickers or "g:"
        // otherwise, then the id.
        val updated = (listOf(item) + current).distinctBy { it.id }.take(12).joinToString(",") {
            "${if (it.kind == KlipyKind.STICKER) "s" else "g"}:${it.id}"
        }
        prefs.set(key, updated)
    }

}
