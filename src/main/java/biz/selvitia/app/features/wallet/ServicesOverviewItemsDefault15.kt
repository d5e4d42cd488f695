package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Grid item content: draws the service tile at the given index. */
internal class ServicesOverviewItemsDefault15(private val items: List<ServiceTileModel>) {
@Composable
operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val service = items[index]
        ServiceGridTile(service, Modifier.fillMaxWidth())
    }
}
