/*
 * Key selector returning each picker item's own key property.
 */
package biz.selvitia.app.features.chat.components

internal object PickerItemKeySelector : Function1<PickerItem, Any> {
  override operator fun invoke(item: PickerItem): Any = item.key
}
