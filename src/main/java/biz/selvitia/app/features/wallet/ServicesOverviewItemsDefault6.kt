package biz.selvitia.app.features.wallet

/** Default content type: none for every item. */
internal object ServicesOverviewItemsDefault6 : (Any?) -> Any? {
/**
 * Every item gets the same null type, so all items count as compatible.
 */
override fun invoke(item: Any?): Nothing? {
        return null
    }
}
