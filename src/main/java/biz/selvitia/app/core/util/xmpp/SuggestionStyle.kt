package biz.selvitia.app.core.util.xmpp

/**
 * The widget's style, enum-normalised. Unknown wire tokens silently fall back to the
 * defaults; the revision is a positive long (anything else pins 1).
 */
data class SuggestionStyle(
    val palette: String,
    val density: String,
    val motion: String,
    val revision: Long,
) {
    companion object {
        /**
         * Equal to what fromWire returns when every argument is null.
         */
        val DEFAULT = SuggestionStyle("classic", "normal", "none", 1L)

        /**
         * Tokens must match exactly, so case or whitespace variants get the default. A revision of
         * "0", a negative number or unparseable text yields 1.
         */
        fun fromWire(palette: String?, density: String?, motion: String?, revision: String?): SuggestionStyle = SuggestionStyle(
            palette = palette?.takeIf { it in setOf("classic", "sea", "sunset") } ?: "classic",
            density = density?.takeIf { it in setOf("compact", "normal", "spacious") } ?: "normal",
            motion = motion?.takeIf { it in setOf("none", "soft") } ?: "none",
            revision = revision?.toLongOrNull()?.takeIf { it > 0 } ?: 1L,
        )
    }
}
