/*
 * Turns a per-file key function into an index-based one by reading items at that index.
 */
package biz.selvitia.app.features.chat.components

import java.io.File

private class MultiImageItemsKey(
  private val key: (File) -> Any,
  private val items: List<File>,
) : (Int) -> Any {
  @Override
  public override operator fun invoke(index: Int): Any {
    return key(items[index])
  }
}
