/*
 * Pairs a text with its substitute, a flag for which is shown, and an optional layout cache.
 */
package unnamed

data class TextSubstitution(
    val originalText: String,
    var substitutedText: String,
    var isShowingSubstitution: Boolean = false,
    var layoutCache: LayoutCacheEntry? = null
) {
    /**
     * Leaves both strings out of the printed form.
     */
    override fun toString(): String =
        "TextSubstitution(layoutCache=$layoutCache, isShowingSubstitution=$isShowingSubstitution)"
}
