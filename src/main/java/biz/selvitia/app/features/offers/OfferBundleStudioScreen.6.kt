package biz.selvitia.app.features.offers

import biz.selvitia.app.R
import biz.selvitia.app.features.catalog.ServiceCatalogKind
import biz.selvitia.app.features.catalog.catalogKindTitle

// Maps an audience type key to its label string resource; unknown keys fall back to "all".
private fun bundleAudienceLabel(type: String): Int = when (type) {
    "room-owner" -> R.string.bundle_audience_room_owner
    "supporter" -> R.string.bundle_audience_supporter
    "first-purchase" -> R.string.bundle_audience_first_purchase
    "new-user" -> R.string.bundle_audience_new_user
    "game-progress" -> R.string.bundle_audience_game
    else -> R.string.bundle_audience_all
}

/**
 * Reuses the catalog's kind title resource, so a bundle's kind always reads the same as in the
 * catalog, and changes there carry over.
 */
private fun bundleKindLabel(kind: ServiceCatalogKind): Int = catalogKindTitle(kind)
