/*
 * Adapts a per-item content-type function to lookup by list index. An index outside items throws.
 */
package biz.selvitia.app.features.wallet

private class AgencyHistoryItemContentType(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
