/*
 * Renders a modal bottom sheet for picking GIFs and stickers, drawn entirely from one KlipyUiState
 * snapshot and reporting every user action through the callbacks instead of changing state itself.
 * A header, an optional search field, three tabs, a content area, a sending spinner and an
 * attribution line stack top to bottom. The content area picks one state in priority order: not
 * configured, loading, error with nothing loaded, empty, or the result grid. The grid ends with
 * either a load-more row or a retry row, depending on the next cursor and the error flag.
 */
package biz.selvitia.app.features.chat.components

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.ui.theme.LocalAppSettings
import biz.selvitia.app.core.util.media.MediaImageRequest
import biz.selvitia.app.data.media.KlipyKind
import biz.selvitia.app.data.media.KlipyMedia
import biz.selvitia.app.features.chat.KlipyUiState
import coil3.compose.AsyncImage

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KlipyPickerSheet(
    state: KlipyUiState,
    onDismiss: () -> Unit,
    onQueryChange: (String) -> Unit,
    onRecentClick: () -> Unit,
    onKindChange: (KlipyKind) -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    onSelected: (KlipyMedia) -> Unit,
) {
    // Read once, outside the grid cells, so every preview gets the same value as the last argument
    // to MediaImageRequest.build.
    val autoPlayAnimatedMedia = LocalAppSettings.current.autoPlayAnimatedMedia
    ModalBottomSheet(
        onDismissRequest = onDismiss,
    ) {
        // The 420dp minimum stops the sheet from collapsing when the content is only a short
        // message or spinner. The weighted Box below takes whatever height is left inside this
        // range.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 420.dp, max = 680.dp)
                .padding(bottom = 16.dp),
        ) {
            Text(
                text = stringResource(R.string.klipy_gifs_and_stickers),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )

            // Only the GIF and sticker tabs get a search field. In recent mode state.query is not
            // rendered at all.
            if (!state.recent) {
                TextField(
                    value = state.query,
                    onValueChange = onQueryChange,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                    placeholder = { Text(stringResource(R.string.search)) },
                    leadingIcon = { Icon(Icons.Default.Search, null) },
                    singleLine = true,
                    textStyle = multilingualInputTextStyle(),
                )
            }

            // The index must follow the Tab order below: recent is 0, GIF is 1, and any other kind
            // is 2. Recent wins over kind, so recent=true with kind GIF gives 0. Each Tab's
            // selected flag repeats the same test so the indicator and the highlight agree.
            TabRow(
                selectedTabIndex = when {
                    state.recent -> 0
                    state.kind == KlipyKind.GIF -> 1
                    else -> 2
                },
            ) {
                Tab(
                    selected = state.recent,
                    onClick = onRecentClick,
                    text = { Text(stringResource(R.string.klipy_recent)) },
                )
                Tab(
                    selected = !state.recent && state.kind == KlipyKind.GIF,
                    onClick = { onKindChange(KlipyKind.GIF) },
                    text = { Text(stringResource(R.string.klipy_gifs)) },
                )
                Tab(
                    selected = !state.recent && state.kind == KlipyKind.STICKER,
                    onClick = { onKindChange(KlipyKind.STICKER) },
                    text = { Text(stringResource(R.string.klipy_stickers)) },
                )
            }

            // weight(1f) gives this Box the column's leftover height after the header, search
            // field, tabs, sending spinner and footer.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // Branch order matters. Not configured hides everything else. Loading replaces any
                // items already shown. An error takes over the whole area only when no items
                // exist; with items present, the grid stays and gains a retry row instead.
                when {
                    !state.configured -> PickerMessage(R.string.klipy_not_configured)
                    state.loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    state.error && state.items.isEmpty() -> {
                        Column(
                            modifier = Modifier.align(Alignment.Center),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(stringResource(R.string.klipy_load_failed))
                            Button(onClick = onRetry) { Text(stringResource(R.string.retry)) }
                        }
                    }

                    // The same empty list shows a different message in recent mode than in search
                    // mode.
                    state.items.isEmpty() -> PickerMessage(if (state.recent) R.string.klipy_recent_empty else R.string.klipy_no_results)
                    else -> LazyVerticalGrid(
                        columns = GridCells.Adaptive(104.dp),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(8.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // Cells are keyed by media.id, so ids must be unique across all appended
                        // pages, because lazy grids reject duplicate keys.
                        items(
                            items = state.items,
                            key = { media -> media.id },
                        ) { item ->
                            val ratio = (item.width.toFloat() / item.height).coerceIn(0.65f, 1.7f)
                            // The ratio is width/height clamped to 0.65..1.7 and sets the minimum
                            // cell height 96dp/ratio, capped at 150dp. For a 400x200 item, 2.0
                            // clamps to 1.7, giving about 56dp. For a 200x400 item, 0.5 clamps to
                            // 0.65, giving about 148dp. Clicks are disabled while sending.
                            // Stickers use Fit so they are shown whole; GIFs use Crop to fill the
                            // cell.
                            AsyncImage(
                                model = MediaImageRequest.build(
                                    LocalContext.current,
                                    item.previewUrl,
                                    false,
                                    autoPlayAnimatedMedia,
                                ),
                                contentDescription = item.description,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 96.dp / ratio, max = 150.dp)
                                    .clip(RoundedCornerShape(14.dp))
                                    .clickable(enabled = !state.sending) { onSelected(item) },
                                onError = {},
                                contentScale = if (item.kind == KlipyKind.STICKER) ContentScale.Fit else ContentScale.Crop,
                            )
                        }

                        // Copied to a local so the null check and later use refer to one read.
                        // Load-more needs a cursor and no error; an error shows the retry row
                        // instead, so the two rows never appear together.
                        val next = state.next
                        if (next != null && !state.error) {
                            // maxLineSpan makes the button fill a whole row, whatever column count
                            // the adaptive 104dp cells produce.
                            item(key = "load-more", span = { GridItemSpan(maxLineSpan) }) {
                                // Disabled during loadingMore and showing a small spinner instead
                                // of the label, so repeated taps can't start another page load.
                                Button(
                                    onClick = onLoadMore,
                                    modifier = Modifier.fillMaxWidth().padding(8.dp),
                                    enabled = !state.loadingMore,
                                ) {
                                    if (state.loadingMore) {
                                        CircularProgressIndicator(
                                            strokeWidth = 2.dp,
                                        )
                                    } else {
                                        Text(stringResource(R.string.load_more_button))
                                    }
                                }
                            }
                        }

                        // This retry calls onLoadMore, not onRetry: with items already loaded, it
                        // retries the next page. The full-area error above uses onRetry.
                        if (state.error) {
                            item(key = "retry", span = { GridItemSpan(maxLineSpan) }) {
                                Button(onClick = onLoadMore, modifier = Modifier.fillMaxWidth().padding(8.dp)) {
                                    Text(stringResource(R.string.retry))
                                }
                            }
                        }
                    }
                }
            }

            // The sending spinner sits below the content area, so the grid stays visible (with
            // clicks disabled) while a selection is being sent.
            if (state.sending) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
            }

            Text(
                text = stringResource(R.string.klipy_powered_by),
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 6.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/**
 * Declared on BoxScope so the message can center itself inside the content Box. It is used for the
 * not-configured and empty states.
 */
@androidx.compose.runtime.Composable
private fun BoxScope.PickerMessage(@StringRes message: Int) {
    Text(
        text = stringResource(message),
        modifier = Modifier.align(Alignment.Center).padding(24.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
