/*
 * A key function that ignores its item and always returns null.
 */
package biz.selvitia.app.features.offers

private class GiftCreditsNullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
