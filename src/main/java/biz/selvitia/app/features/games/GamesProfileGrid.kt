/*
 * Builds the Compose UI for browsing games: a full-width entry tile, a library screen with a top
 * bar, and an adaptive grid of game tiles. The screen places the grid under its Scaffold only
 * while GamesFeature.policy.enabled is true. The grid reads GamesCatalog.games directly, and each
 * tile hands its PlatformGame to the onPlay callback. None of these composables holds state;
 * navigation is left to the onClick, onBack and onPlay callbacks supplied by the caller.
 */
package biz.selvitia.app.features.games

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar

import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest

/** Full-width tile for the games entry point. */
@Composable
internal fun GamesProfileEntry(
    onClick: () -> Unit,
) {
    // Uses the same 18.dp corner radius as the grid tiles, so the entry tile matches them.
    val tileShape = RoundedCornerShape(18.dp)

    // Passing onClick to Card makes the whole tile clickable, not just its text.
    Card(
        onClick = onClick,
        shape = tileShape,
        modifier = Modifier
            .fillMaxWidth(),
    ) {
        Text(
            text = stringResource(R.string.games_center_title),
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.padding(vertical = 4.dp),
        )
    }
}

@Composable
internal fun GamesProfileGrid(
    onPlay: (PlatformGame) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Adaptive columns fit as many 100.dp cells as the width allows. For example, a 360.dp width
    // minus 12.dp padding on each side leaves 336.dp; (336 + 10) / (100 + 10) gives 3 columns,
    // each (336 - 2 × 10) / 3 ≈ 105.3.dp wide.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 100.dp),
        modifier = modifier,
        contentPadding = PaddingValues(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Keying by game.id keeps each tile's identity stable across recomposition; lazy layouts
        // reject duplicate keys, so ids must be unique within the catalog.
        items(
            items = GamesCatalog.games,
            key = { game -> game.id },
        ) { game ->
            val tileShape = RoundedCornerShape(18.dp)
            Card(
                onClick = { onPlay(game) },
                shape = tileShape,
            ) {
                // aspectRatio(1f) with Crop fills a square image slot. A spinner shows while
                // loading and a warning icon shows on failure. The localized title serves as the
                // accessibility description.
                SubcomposeAsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(game.thumbnailUrl)
                        .crossfade(false)
                        .build(),
                    contentDescription = stringResource(game.titleKey),
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    loading = { CircularProgressIndicator() },
                    error = {
                        Icon(
                            imageVector = Icons.Filled.Warning,
                            contentDescription = null,
                        )
                    },
                    contentScale = ContentScale.Crop,
                )
                // Setting minLines equal to maxLines reserves two lines for every title, so tiles
                // in a row keep equal heights; longer titles end in an ellipsis.
                Text(
                    text = stringResource(game.titleKey),
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                    minLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                )
            }
        }
    }
}

@Composable
fun GamesLibraryScreen(
    onBack: () -> Unit,
    onPlay: (PlatformGame) -> Unit,
) {
    // The Scaffold's content padding is forwarded to the grid so that tiles start below the top
    // bar.
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.games_center_title),
                        style = MaterialTheme.typography.titleMedium,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The auto-mirrored arrow flips direction in right-to-left layouts.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.a11y_back),
                        )
                    }
                },
            )
        },
    ) { padding ->
        if (GamesFeature.policy.enabled) {
            // When the policy is disabled, the body stays empty and only the top bar with its back
            // button is shown.
            GamesProfileGrid(
                onPlay = onPlay,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
            )
        }
    }
}
