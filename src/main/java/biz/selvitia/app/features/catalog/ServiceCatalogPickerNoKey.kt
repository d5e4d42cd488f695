package biz.selvitia.app.features.catalog

// Default content type for catalog picker items.
object ServiceCatalogPickerNoKey : (Any?) -> Any? {
    /**
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
