/*
 * Per-file function that returns null for every file it receives.
 */
package biz.selvitia.app.features.chat.components

import java.io.File

private object MultiImageItemsNullKey : (File) -> Any? {
  public override operator fun invoke(item: File): Any? {
    return null
  }
}
