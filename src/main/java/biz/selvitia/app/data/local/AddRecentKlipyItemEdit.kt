package biz.selvitia.app.data.local

import biz.selvitia.app.data.media.KlipyKind
import unnamed.dg4
import unnamed.zt3

/**
 * Holds one recent item to add. Prepending lets distinctBy keep the new entry over any older copy
 * with the same id. At most 12 entries are kept.
 */
private class AddRecentKlipyItemEdit(
    private val repository: AppSettingsRepository,
    private val key: dg4<String>,
    private val id: String,
    private val kind: KlipyKind
) {
    suspend fun edit(prefs: zt3) {
        val item = RecentKlipyItem(id, kind)
        val current = repository.decodeRecentKlipy(prefs.c(key).orEmpty())
        val updated = (listOf(item) + current).distinctBy { it.id }.take(12).joinToString(",") {
            "${if (it.kind == KlipyKind.STICKER) "s" else "g"}:${it.id}"
        }
        prefs.e(key, updated)
    }

}
