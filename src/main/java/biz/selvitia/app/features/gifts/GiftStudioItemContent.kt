/*
 * Renders one row of the gift studio list. It picks the item by index and hands the card an edit
 * action bound to the shared editor states.
 */
package biz.selvitia.app.features.gifts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import biz.selvitia.app.features.scenes.SceneRepository

@Composable
internal fun LazyItemScope.GiftStudioItemContent(
    index: Int,
    items: List<GiftCatalogItem>,
    scenes: SceneRepository,
    busy: MutableState<Boolean>,
    editing: MutableState<GiftCatalogItem?>,
    loadedSnapshot: MutableState<GiftCatalogItem?>,
    saved: MutableState<Boolean>,
    error: MutableState<GiftCatalogError?>,
) {
    // index must be within items, or this throws.
    val item = items[index]
    // Cards are disabled while a save holds busy.
    val enabled = !busy.value
    // The action is rebuilt only when the item changes, not on every recomposition.
    val onEdit = remember(item) {
        GiftStudioEditAction(item, editing, loadedSnapshot, saved, error)
    }
    GiftStudioCard(item = item, onEdit = onEdit, enabled = enabled, scenes = scenes)
}
