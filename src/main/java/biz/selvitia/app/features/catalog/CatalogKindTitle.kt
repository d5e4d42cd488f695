/*
 * Maps each catalog kind to the string resource used as its title. Any kind without its own branch
 * falls back to bundle_kind_style.
 */
package biz.selvitia.app.features.catalog

import biz.selvitia.app.R

/**
 * Returns a resource id rather than text, so the caller resolves it against the current locale.
 */
fun catalogKindTitle(kind: ServiceCatalogKind): Int =
    when (kind) {
        ServiceCatalogKind.ENTRANCE -> R.string.bundle_kind_entrance
        ServiceCatalogKind.GIFT -> R.string.bundle_kind_gift
        ServiceCatalogKind.BADGE -> R.string.bundle_kind_badge
        ServiceCatalogKind.FRAME -> R.string.bundle_kind_frame
        ServiceCatalogKind.MEMBERSHIP -> R.string.bundle_kind_member
        ServiceCatalogKind.ROOM -> R.string.bundle_kind_room
        ServiceCatalogKind.ROOM_GAME -> R.string.bundle_kind_room_game
        ServiceCatalogKind.INVITATION -> R.string.bundle_kind_invitation
        ServiceCatalogKind.AUDIO_STAGE -> R.string.bundle_kind_audio_stage
        ServiceCatalogKind.FONT -> R.string.bundle_kind_font
        ServiceCatalogKind.PHRASE -> R.string.bundle_kind_phrase
        else -> R.string.bundle_kind_style
    }
