/*
 * Adapts a per-item content-type function into an index-based one by reading items at that index.
 */
package biz.selvitia.app.features.catalog

class ServiceCatalogPickerContentTypeLambda(
    private val contentType: (ServiceCatalogItem) -> Any?,
    private val items: List<ServiceCatalogItem>,
) : (@ParameterName(name = "index") Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
