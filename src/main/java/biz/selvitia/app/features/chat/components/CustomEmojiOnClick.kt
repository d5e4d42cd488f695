/*
 * Click handler for a custom emoji picker item. It records the item's key through
 * rememberSelection with the recent-keys list and preferences, then passes the emoji value to
 * onCustomEmojiSelected. Any other item kind throws ClassCastException.
 */
package biz.selvitia.app.features.chat.components

import android.content.SharedPreferences

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class CustomEmojiOnClick(
    private val item: PickerItem,
    private val onCustomEmojiSelected: (SelviTiaEmoji) -> Unit,
    private val recentKeys: SnapshotStateList<String>,
    private val preferences: SharedPreferences,
) : Function0<Unit> {
    override operator fun invoke() {
      val custom: PickerItem.Custom = item as PickerItem.Custom
      rememberSelection(recentKeys, preferences, custom.key)
      onCustomEmojiSelected(custom.value)
    }
  }
