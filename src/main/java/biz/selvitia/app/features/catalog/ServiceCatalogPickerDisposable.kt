package biz.selvitia.app.features.catalog

import androidx.compose.runtime.DisposableEffectResult

/**
 * Effect result that closes the catalog controller when the DisposableEffect leaves composition.
 */
class ServiceCatalogPickerDisposable(
    private val controller: ServiceCatalogController,
) : DisposableEffectResult {
    override fun dispose() {
        controller.close()
    }
}
