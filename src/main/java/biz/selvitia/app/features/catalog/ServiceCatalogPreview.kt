/*
 * Shows one catalog item as a column of up to four parts spaced 6 dp apart. The first part is a
 * label taken from the item's kind, followed by the localized title. The description is added only
 * when it is not blank, and the scene preview only when the item's preview list is not empty. The
 * nullable scene source is handed to the preview as it is.
 */
package biz.selvitia.app.features.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.features.scenes.ScenePackPreview
import biz.selvitia.app.features.scenes.SceneSource

/**
 * A catalog item's kind, localized title and description, and its scene preview when the item
 * names one.
 */
@Composable
fun ServiceCatalogPreview(item: ServiceCatalogItem, scenes: SceneSource?) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(stringResource(catalogKindTitle(item.kind)), style = MaterialTheme.typography.labelMedium)
        Text(catalogLocalized(item.titleAr, item.titleEn), style = MaterialTheme.typography.titleMedium)
        val description = catalogLocalized(item.descriptionAr, item.descriptionEn)
        // A blank localized description adds no row at all, so the spacing does not leave an empty
        // gap under the title.
        if (description.isNotBlank()) Text(description, style = MaterialTheme.typography.bodyMedium)
        if (item.preview.isNotEmpty()) ScenePackPreview(item.preview, scenes)
    }
}
