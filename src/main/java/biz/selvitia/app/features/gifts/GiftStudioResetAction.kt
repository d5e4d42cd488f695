package biz.selvitia.app.features.gifts

import androidx.compose.runtime.MutableState

/**
 * Reset handler of GiftStudioContent. Puts [gift] back into the editor and the loaded
 * snapshot and clears the saved and error state.
 */
internal class GiftStudioResetAction(
    private val gift: GiftCatalogItem,
    private val editing: MutableState<GiftCatalogItem?>,
    private val loadedSnapshot: MutableState<GiftCatalogItem?>,
    private val saved: MutableState<Boolean>,
    private val error: MutableState<GiftCatalogError?>,
) : () -> Unit {

    override fun invoke() {
        // Editor and snapshot both take gift, and saved is cleared so an earlier save result stops
        // showing after a reset.
        editing.value = gift
        loadedSnapshot.value = gift
        saved.value = false
        error.value = null
    }
}
