/*
 * Builds the lazy-grid item lambda that renders a full-width ServiceGridTile for the model at a
 * given index.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal fun servicesOverviewItemContent(
    items: List<ServiceTileModel>,
  ): @Composable LazyGridItemScope.(Int) -> Unit {
    return { index: Int ->
        val item = items[index]
        ServiceGridTile(
            item,
            Modifier.fillMaxWidth(),
        )
    }
}
