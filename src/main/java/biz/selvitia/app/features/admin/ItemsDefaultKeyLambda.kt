/*
 * A key function that returns null for every item it is given.
 */
package biz.selvitia.app.features.admin

private object ItemsDefaultKeyLambda : (Any?) -> Nothing? {
    override fun invoke(_index: Any?): Nothing? {
        return null
    }
}
