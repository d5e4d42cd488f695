/*
 * Adapts a per-file content-type function into the index-based form a lazy grid takes, looking up
 * each file in items.
 */
package biz.selvitia.app.features.chat.components

import java.io.File

private class MultiImageItemsContentType(
  private val contentType: Function1<File, Any?>,
  private val items: List<File>,
) : (Int) -> Any? {
  @Override
  public override operator fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
