package biz.selvitia.app.features.chat.components

// Custom emoji are encoded inside the message body as ":ce_<id>:" tokens.
object ChatEmoCodec {

    /**
     * Ids are 1 to 32 lowercase letters, digits or underscores; any other text between colons is
     * not a token.
     */
    private val tokenRegex = Regex(":ce_([a-z0-9_]{1,32}):")

    /**
     * The id must fit tokenRegex, or findAll will never recognise the token this returns.
     */
    fun token(emoji: SelviTiaEmoji): String = ":ce_${emoji.id}:"

    data class Match(val emoji: SelviTiaEmoji, val range: IntRange)

    /** Finds all custom-emoji tokens in [text], skipping unknown ids. */
    fun findAll(text: String): List<Match> {
        /**
         * Every match contains ":ce_", so skipping the regex here gives the same result for plain
         * text.
         */
        if (!text.contains(":ce_")) return emptyList()
        return tokenRegex.findAll(text).mapNotNull { result ->
            val emoji = SelviTiaEmojiPack.find(result.groupValues[1]) ?: return@mapNotNull null
            // The range is inclusive and covers the colons; in "hi :ce_ab:" it is 3..9.
            Match(emoji, result.range)
        }.toList()
    }

    /** Produces a plain-text preview with each known ":ce_<id>:" token
     * replaced by U+2728 SPARKLES; unknown tokens are left as they are. */
    fun previewText(text: String): String =
        tokenRegex.replace(text) { result ->
            SelviTiaEmojiPack.find(result.groupValues[1])
                ?: return@replace result.value
            "✨"
        }

    /**
     * Screen-reader-friendly version of [previewText]: replaces each known
     * `:ce_<id>:` token with `[<localized name>]` so an emoji description is
     * read out instead of the raw token. Unknown tokens are left as they are.
     */
    fun accessiblePreviewText(text: String, isArabic: Boolean): String =
        tokenRegex.replace(text) { result ->
            val emoji = SelviTiaEmojiPack.find(result.groupValues[1])
                ?: return@replace result.value
            "[${emoji.localizedLabel(isArabic)}]"
        }
}
