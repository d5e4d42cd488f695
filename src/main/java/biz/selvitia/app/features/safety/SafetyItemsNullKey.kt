/*
 * A key or type function that yields null for every item.
 */
package biz.selvitia.app.features.safety

internal object SafetyItemsNullKey : (Any?) -> Nothing? { override fun invoke(item: Any?): Nothing? = null }
