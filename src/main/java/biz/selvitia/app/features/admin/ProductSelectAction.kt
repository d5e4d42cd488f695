/*
 * Click callback for a product: it clears the error, then either opens the scene studio or stores
 * the product as selected, never both.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.scenes.SceneManifest

private class ProductSelectAction(
    private val product: biz.selvitia.app.core.util.xmpp.DistinctionProduct,
    private val errorState: MutableState<Int?>,
    private val sceneStudioState: MutableState<Boolean>,
    private val selectedProductState: MutableState<biz.selvitia.app.core.util.xmpp.DistinctionProduct?>,
) : () -> Unit {
    override fun invoke() {
        errorState.value = null
        // Scene-style products leave the current selection as it was.
        if (SceneManifest.isScene(product.style)) {
            sceneStudioState.value = true
        } else {
            selectedProductState.value = product
        }
    }
}
