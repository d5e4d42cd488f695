/*
 * A key function that ignores its item and always returns null.
 */
package biz.selvitia.app.features.admin

object ItemsDefaultKey : (Any?) -> Void? {
        override fun invoke(item: Any?): Void? = null
    }
