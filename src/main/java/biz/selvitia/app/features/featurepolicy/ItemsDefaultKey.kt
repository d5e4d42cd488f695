package biz.selvitia.app.features.featurepolicy

/**
 * ItemsDefaultKey().
 * Default provider that yields null for every item.
 */
internal object ItemsDefaultKey : (Any?) -> Any? {
    /**
     * Ignores the item, so every call returns null, even for non-null items.
     */
    override fun invoke(item: Any?): Any? = null
}
