/*
 * Key function that ignores its argument and always returns null.
 */
package biz.selvitia.app.features.flashes

object FlashViewersButtonDefaultKey : (Any?) -> Any? {
  override fun invoke(value: Any?): Any? = null
}
