/*
 * Immutable state for a Klipy media picker: the chosen kind and query, the fetched items with a
 * next-page cursor, and separate flags for loading, paging, sending, errors and configuration.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.data.media.KlipyKind
import biz.selvitia.app.data.media.KlipyMedia

data class KlipyUiState(
    val kind: KlipyKind = KlipyKind.GIF,
    val recent: Boolean = false,
    val query: String = "",
    val items: List<KlipyMedia> = emptyList(),
    val next: String? = null,
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val sending: Boolean = false,
    val error: Boolean = false,
    val configured: Boolean = true,
)
