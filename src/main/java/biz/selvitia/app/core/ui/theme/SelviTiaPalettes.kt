/*
 * Holds a fixed catalogue of nine colour palettes keyed by string ids and turns an id into a
 * palette. The constants name the ids, `all` builds each palette from an id followed by thirteen
 * Color values, and byId scans `all` in order. Lookup never fails: an unknown id yields the head
 * of `all`, so the list's order decides the fallback palette.
 */
package biz.selvitia.app.core.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The nine palettes the app can pick from, looked up by their string id.
 */
object SelviTiaPalettes {
    /**
     * `all` does not use these constants; each entry repeats its id as a literal, so a changed
     * constant value must also be changed in the matching literal, or byId(SYRIA) would quietly
     * return the fallback.
     */
    const val SYRIA = "syria"
    const val MOON = "moon"
    const val GRAPHITE = "graphite"
    const val AMBER = "amber"
    /**
     * byId compares ids with plain equality, so case and separators must match exactly:
     * "violet-night" or "Violet_Night" finds nothing and returns the syria palette.
     */
    const val VIOLET_NIGHT = "violet_night"
    const val ROSE = "rose"
    const val EMERALD = "emerald"
    const val SAPPHIRE = "sapphire"
    const val FROST = "frost"

    /**
     * The order here differs from the constants and matters only because byId falls back to the
     * first element. Each entry is positional, so leaving out or inserting one Color shifts every
     * later argument of that palette. Ids must stay unique: with a duplicate, byId always returns
     * the earlier entry. If the list were empty, all.first() would throw NoSuchElementException.
     */
    val all: List<SelviTiaPalette> = listOf(
        SelviTiaPalette("syria",
            Color(0xFF0E7C7B), Color(0xFF0B5351),
            Color(0xFF17A2A1), Color(0xFFF6FBFB), Color(0xFFFFFFFF),
            Color(0xFFD8E8E8),
            Color(0xFF0A1616), Color(0xFF0F2221), Color(0xFF1A3433),
            Color(0xFF17A2A1), Color(0xFFE4F1F0),
            Color(0xFFFFFFFF), Color(0xFF0B2B2A)),
        SelviTiaPalette("moon",
            Color(0xFF0B7A75), Color(0xFF48645E),
            Color(0xFF3E5F7A), Color(0xFFF8FCFA), Color(0xFFFFFFFF),
            Color(0xFFE6F0ED),
            Color(0xFF101614), Color(0xFF171F1D), Color(0xFF25302D),
            Color(0xFF496C9F), Color(0xFFE7F0EC),
            Color(0xFFFFFFFF), Color(0xFF18201D)),
        SelviTiaPalette("sapphire",
            Color(0xFF2F64D6), Color(0xFF596174),
            Color(0xFF0F766E), Color(0xFFF8FAFF), Color(0xFFFFFFFF),
            Color(0xFFE7ECF7),
            Color(0xFF10131B), Color(0xFF181C27), Color(0xFF252B3A),
            Color(0xFF486DB3), Color(0xFFE8EEF8),
            Color(0xFFFFFFFF), Color(0xFF171B24)),
        SelviTiaPalette("rose",
            Color(0xFFB3265B), Color(0xFF6C5A63),
            Color(0xFF0B7A75), Color(0xFFFFF8FA), Color(0xFFFFFFFF),
            Color(0xFFF4E4EA),
            Color(0xFF191115), Color(0xFF22181D), Color(0xFF34242B),
            Color(0xFF83527A), Color(0xFFF7E7EE),
            Color(0xFFFFFFFF), Color(0xFF25171E)),
        SelviTiaPalette("graphite",
            Color(0xFFD18A00), Color(0xFF65706A),
            Color(0xFF4F6FAD), Color(0xFFFAFAF7), Color(0xFFFFFFFF),
            Color(0xFFECEBE4),
            Color(0xFF111314), Color(0xFF1A1D1F), Color(0xFF282D30),
            Color(0xFF596475), Color(0xFFECEDE7),
            Color(0xFFFFFFFF), Color(0xFF1B1E20)),
        SelviTiaPalette("emerald",
            Color(0xFF087F5B), Color(0xFF52665D),
            Color(0xFF345E7D), Color(0xFFF7FCF8), Color(0xFFFFFFFF),
            Color(0xFFE3F0E7),
            Color(0xFF0E1712), Color(0xFF162019), Color(0xFF243229),
            Color(0xFF397B6C), Color(0xFFE5F0E9),
            Color(0xFFFFFFFF), Color(0xFF152019)),
        SelviTiaPalette("amber",
            Color(0xFF9A6700), Color(0xFF6D6253),
            Color(0xFF596B85), Color(0xFFFFFBF4), Color(0xFFFFFFFF),
            Color(0xFFF3EADC),
            Color(0xFF17130E), Color(0xFF211B14), Color(0xFF332A1F),
            Color(0xFF735F42), Color(0xFFF1E7D7),
            Color(0xFFFFFFFF), Color(0xFF23190D)),
        SelviTiaPalette("violet_night",
            Color(0xFF7357D8), Color(0xFF625C70),
            Color(0xFF0B7A75), Color(0xFFFBF8FF), Color(0xFFFFFFFF),
            Color(0xFFECE6F7),
            Color(0xFF12101A), Color(0xFF1B1726), Color(0xFF2A2339),
            Color(0xFF66559A), Color(0xFFECE5F5),
            Color(0xFFFFFFFF), Color(0xFF1D1728)),
        SelviTiaPalette("frost",
            Color(0xFF006D8F), Color(0xFF5A6370),
            Color(0xFF6260A8), Color(0xFFF7FBFF), Color(0xFFFFFFFF),
            Color(0xFFE4EEF5),
            Color(0xFF0F1418), Color(0xFF171E23), Color(0xFF243039),
            Color(0xFF416D88), Color(0xFFE3EEF5),
            Color(0xFFFFFFFF), Color(0xFF132029)),
    )

    /** Falls back to the first palette when no palette has the given id. */
    fun byId(id: String): SelviTiaPalette = all.firstOrNull { it.id == id } ?: all.first()
}
