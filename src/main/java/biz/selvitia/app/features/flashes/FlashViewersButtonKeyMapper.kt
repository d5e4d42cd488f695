/*
 * Maps a list index to a key built by keyFactory from the receipt there.
 */
package biz.selvitia.app.features.flashes

import biz.selvitia.app.features.flashes.model.FlashViewReceipt

class FlashViewersButtonKeyMapper(
  private val keyFactory: (Any) -> Any,
  private val items: List<FlashViewReceipt>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any = keyFactory(items[index])
}
