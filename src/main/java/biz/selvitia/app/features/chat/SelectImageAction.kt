/*
 * Callable bound to one message item that opens the image viewer by setting the shared state to
 * that message's id paired with the given URL.
 */
package biz.selvitia.app.features.chat

class SelectImageAction(
private val item: MessageUiModel,
private val selectedImage: androidx.compose.runtime.MutableState<biz.selvitia.app.features.chat.components.ViewerImage?>
) : (String) -> Unit {
    override fun invoke(url: String) {
        selectedImage.value =
            biz.selvitia.app.features.chat.components.ViewerImage(
                item.message.id,
                url
            )
    }
}
