package biz.selvitia.app.features.roster

/**
 * Helper class for items null provider
 */
object RoomsTabNullItems13: (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        // Ignores the item, so every element maps to null.
        return null
    }
}
