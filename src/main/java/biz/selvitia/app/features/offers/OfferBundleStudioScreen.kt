package biz.selvitia.app.features.offers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.features.catalog.ServiceCatalogItem
import biz.selvitia.app.features.catalog.ServiceCatalogKind
import biz.selvitia.app.features.catalog.ServiceCatalogPreview
import biz.selvitia.app.features.catalog.ServiceCatalogSource
import biz.selvitia.app.features.scenes.SceneSource
import java.util.concurrent.CancellationException
import unnamed.Text

/*
 * Looks up the catalog item behind one bundle component and shows its preview,
 * or a placeholder text when the item can't be loaded.
 */
@Composable
private fun BundleComponentPreview(source: ServiceCatalogSource?, component: BundleComponent, sceneSource: SceneSource) {
    val kind = ServiceCatalogKind.entries.find { it.wire == component.kind }
    // Keyed like the effect, so a changed component starts from null rather than the previous
    // item.
    var item by remember(source, component.kind, component.code) { mutableStateOf<ServiceCatalogItem?>(null) }
    LaunchedEffect(source, component.kind, component.code) {
        // An unknown kind never loads, so the placeholder stays.
        if (kind == null) return@LaunchedEffect
        item = try {
            // singleOrNull turns zero or several matches for the code into null, which also shows
            // the placeholder.
            source?.loadPage(kind, code = component.code)?.items?.singleOrNull()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the effect stops when its keys change or the preview
            // leaves composition; any other failure shows the placeholder.
            throw e
        } catch (_: Exception) {
            null
        }
    }
    item?.let { ServiceCatalogPreview(it, source = sceneSource) }
        ?: Text(stringResource(biz.selvitia.app.R.string.bundle_item_unavailable))
}
