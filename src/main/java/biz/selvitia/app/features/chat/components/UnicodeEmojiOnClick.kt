/*
 * Click handler for a Unicode picker item. It hands the item's key to rememberSelection together
 * with the recent keys and preferences, then sends the emoji string to onEmojiSelected. A
 * non-Unicode item throws ClassCastException.
 */
package biz.selvitia.app.features.chat.components

import android.content.SharedPreferences

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class UnicodeEmojiOnClick(
    private val item: PickerItem,
    private val onEmojiSelected: (String) -> Unit,
    private val recentKeys: SnapshotStateList<String>,
    private val preferences: SharedPreferences,
) : Function0<Unit> {
    override operator fun invoke() {
      val unicode: PickerItem.Unicode = item as PickerItem.Unicode
      rememberSelection(recentKeys, preferences, unicode.key)
      onEmojiSelected(unicode.value)
    }
  }
