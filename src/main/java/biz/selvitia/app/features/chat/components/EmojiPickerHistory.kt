/*
 * Keeps a recent-emoji key list holding only keys known to the app's pack or the Unicode
 * categories, with no duplicates and at most MAX_ITEMS entries; record and initialSection both go
 * through sanitize, so an empty or all-unknown history opens SELVITIA.
 */
package biz.selvitia.app.features.chat.components

object EmojiPickerHistory {
    const val MAX_ITEMS = 60

    private val knownKeys: Set<String> by lazy { allKnownKeys() }

    internal fun initialSection(keys: List<String>): PickerSection {
        return if (sanitize(keys).isEmpty()) PickerSection.SELVITIA else PickerSection.RECENT
    }

    fun record(keys: List<String>, selected: String): List<String> {
        // Putting selected first lets distinct keep that copy, so ["u:a","u:b"] with "u:b" becomes
        // ["u:b","u:a"].
        return sanitize(listOf(selected) + keys)
    }

    fun sanitize(keys: List<String>): List<String> {
        return keys
            .filter { it in knownKeys }
            .distinct()
            .take(MAX_ITEMS)
    }

    // "s:" keys for the app's own emoji pack, "u:" keys for Unicode emojis.
    private fun allKnownKeys(): Set<String> {
        return (
            SelviTiaEmojiPack.getItems().map { "s:" + it.id } +
                EmojiData.categories
                    .flatMap { category -> category.emojis }
                    .map { "u:$it" }
            ).toSet()
    }
}
