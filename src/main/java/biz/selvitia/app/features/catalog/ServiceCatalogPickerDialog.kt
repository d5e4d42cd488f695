package biz.selvitia.app.features.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

/**
 * Picks one catalog item of [kind], a page at a time; the row of [selectedCode] is highlighted.
 * The controller loads the first page when the dialog opens and is closed when it leaves.
 */
@Composable
fun ServiceCatalogPickerDialog(
    source: ServiceCatalogSource?,
    kind: ServiceCatalogKind,
    selectedCode: String,
    onDismiss: () -> Unit,
    choose: (ServiceCatalogItem) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val controller = remember(source, kind) { ServiceCatalogController(source, kind, scope) }
    DisposableEffect(controller) {
        controller.load()
        ServiceCatalogPickerDisposable(controller)
    }
    val state by controller.state.collectAsState()
    val items = state.page?.items.orEmpty()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(catalogKindTitle(kind))) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (state.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
                if (state.error != null) Text(stringResource(R.string.bundle_load_failed), color = MaterialTheme.colorScheme.error)
                if (!state.loading && state.page != null && items.isEmpty()) Text(stringResource(R.string.catalog_empty))
                val row = ServiceCatalogPickerItemContent(items, state, selectedCode, choose)
                LazyColumn(Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(items.size, key = ServiceCatalogPickerKeyLambda({ it.code }, items)) { index ->
                        Column { row.invoke(this, index) }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = controller::refresh, enabled = !state.loading) { Text(stringResource(R.string.catalog_refresh)) }
                    TextButton(onClick = controller::previous, enabled = !state.loading && state.previous) { Text(stringResource(R.string.bundle_page_previous)) }
                    TextButton(onClick = controller::next, enabled = !state.loading && !state.page?.next.isNullOrEmpty()) { Text(stringResource(R.string.bundle_page_next)) }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/** The item's localized title with its price and duration. */
@Composable
internal fun CatalogItemHeading(item: ServiceCatalogItem) {
    Text(catalogLocalized(item.titleAr, item.titleEn), style = MaterialTheme.typography.titleMedium)
    Text(stringResource(R.string.bundle_price, item.basePrice), style = MaterialTheme.typography.labelMedium)
}
