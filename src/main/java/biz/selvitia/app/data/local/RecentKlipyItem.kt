/*
 * Identifies one media item by its id together with its KlipyKind; data-class equality compares
 * both.
 */
package biz.selvitia.app.data.local

import biz.selvitia.app.data.media.KlipyKind

data class RecentKlipyItem(
    val id: String,
    val kind: KlipyKind,
)
