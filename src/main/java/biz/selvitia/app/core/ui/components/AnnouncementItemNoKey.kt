/*
 * A key function that ignores its argument and always returns null.
 */
package biz.selvitia.app.core.ui.components

object AnnouncementItemNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
