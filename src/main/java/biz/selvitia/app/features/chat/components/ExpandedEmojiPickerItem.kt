/*
 * Draws one cell of the expanded emoji picker, choosing the tile by the item's variant: a custom
 * emoji gets a tile with its name and a localized label, a Unicode emoji a plain tile. A tap
 * passes the item, its callback, the shared recent keys and the preferences to the matching
 * selection handler.
 */
package biz.selvitia.app.features.chat.components

import android.content.SharedPreferences

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

@Composable
private fun LazyGridItemScope.ExpandedEmojiPickerItem(
    item: PickerItem,
    isArabic: Boolean,
    recentKeys: SnapshotStateList<String>,
    preferences: SharedPreferences,
    onCustomEmojiSelected: (String) -> Unit,
    onEmojiSelected: (String) -> Unit,
) = when (item) {
    is PickerItem.Custom -> {
        val name = item.value
        // Only the label depends on isArabic; the name is passed on unchanged.
        val label = item.value.localizedLabel(isArabic)
        CustomEmojiTile(
            name,
            label,
        ) {
            handleCustomSelection(
                item,
                onCustomEmojiSelected,
                recentKeys,
                preferences,
            )
        }
    }

    is PickerItem.Unicode -> {
        val emoji = item.value
        UnicodeEmojiTile(emoji) {
            handleUnicodeSelection(
                item,
                onEmojiSelected,
                recentKeys,
                preferences,
            )
        }
    }
}
