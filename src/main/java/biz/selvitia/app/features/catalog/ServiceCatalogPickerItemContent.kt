/*
 * Renders the item at a given index as a full-width button that passes the item to choose when
 * clicked. The button shows the item's heading and a description clipped to three lines. Its
 * container colour marks the item whose code equals selectedCode.
 */
package biz.selvitia.app.features.catalog

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text

class ServiceCatalogPickerItemContent(
    private val items: List<ServiceCatalogItem>,
    private val state: ServiceCatalogState,
    private val selectedCode: String,
    private val choose: (ServiceCatalogItem) -> Unit,
) {
    @Composable
    fun invoke(scope: ColumnScope, index: Int) {
        val item = items[index]
        // Every button is disabled while state is loading or holds an error, so no item can be
        // chosen then.
        val enabled = !state.loading && state.error == null
        Button(
            onClick = { choose(item) },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            colors = ButtonDefaults.buttonColors(
                if (selectedCode == item.code) {
                    // Only the item matching selectedCode gets the primary container colour; all
                    // others use surface.
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.surface
                },
            ),
            content = {
                Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                    CatalogItemHeading(item)
                    // catalogLocalized picks between the Arabic and English description.
                    Text(
                        catalogLocalized(item.descriptionAr, item.descriptionEn),
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            },
        )
    }
}
