/*
 * Builds the row composable for a lazy gift list; each index shows a GiftStudioCard that is
 * disabled while busy.
 */
package biz.selvitia.app.features.gifts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.scenes.SceneRepository

fun GiftItemContent(
    items: List<GiftCatalogItem>,
    scenes: SceneRepository,
    busy: MutableState<Boolean>,
    editing: MutableState<GiftCatalogItem?>,
    loadedSnapshot: MutableState<GiftCatalogItem?>,
    saved: MutableState<Boolean>,
    error: MutableState<GiftCatalogError?>,
): @Composable LazyItemScope.(Int) -> Unit = { idx ->
    val item = items[idx]
    GiftStudioCard(
        item = item,
        enabled = !busy.value,
        scenes = scenes,
        onClick = {
            editing.value = item
            loadedSnapshot.value = item
            saved.value = false
            error.value = null
        },
    )
}
