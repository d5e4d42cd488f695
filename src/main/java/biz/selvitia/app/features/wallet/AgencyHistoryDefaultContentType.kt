/*
 * Content-type function that yields null for every history item.
 */
package biz.selvitia.app.features.wallet

private object AgencyHistoryDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
