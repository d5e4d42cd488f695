/*
 * Callback that sets selectedImage to a ViewerImage pairing the given URL with the bound item's
 * message id, replacing any earlier selection.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.chat.components.ViewerImage

private class ViewerImageAction(
    private val item: MessageUiModel,
    private val selectedImage: MutableState<ViewerImage?>
) : (String) -> Unit {
    override fun `invoke`(imageUrl: String) {
        selectedImage.value = ViewerImage(item.message.id, imageUrl)
    }
}
