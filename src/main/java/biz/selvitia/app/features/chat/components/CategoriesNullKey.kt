/*
 * Key or content-type function that ignores its item and always returns null.
 */
package biz.selvitia.app.features.chat.components

object CategoriesNullKey : Function1<Any?, Any?> {
  override operator fun invoke(item: Any?): Any? = null
}
