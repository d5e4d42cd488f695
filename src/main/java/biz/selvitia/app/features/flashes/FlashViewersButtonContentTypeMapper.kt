/*
 * Maps a list index to the content type of the receipt at that index.
 */
package biz.selvitia.app.features.flashes

import biz.selvitia.app.features.flashes.model.FlashViewReceipt

class FlashViewersButtonContentTypeMapper(
  private val contentTypeValue: (Any?) -> Any?,
  private val items: List<FlashViewReceipt>,
) : (Int) -> Any? {
  /**
   * An index outside items throws IndexOutOfBoundsException.
   */
  override fun invoke(index: Int): Any? = contentTypeValue(items[index])
}
