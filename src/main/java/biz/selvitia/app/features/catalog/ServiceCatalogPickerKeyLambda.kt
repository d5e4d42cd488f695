/*
 * Turns a per-item key function into an index-based one by reading items at that index.
 */
package biz.selvitia.app.features.catalog

class ServiceCatalogPickerKeyLambda(
    private val key: (ServiceCatalogItem) -> Any,
    private val items: List<ServiceCatalogItem>,
) : (@ParameterName(name = "index") Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
