/*
 * Maps any item to null, ignoring the argument it receives.
 */
package biz.selvitia.app.features.admin

private object NullItemLambda5 : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
