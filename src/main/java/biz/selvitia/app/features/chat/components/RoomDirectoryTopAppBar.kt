/*
 * Builds a compact top app bar for a room directory screen: a fixed heading beside the caller's
 * title, a back button, and a row of action buttons that pass clicks to caller callbacks. The bar
 * keeps no state of its own. The caller owns the refreshing flag and decides whether the extra
 * action appears. The refresh button switches its content between a spinner and a refresh icon
 * based on isRefreshing.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh

@Composable
fun RoomDirectoryTopAppBar(
    title: String,
    onNavigateBack: () -> Unit,
    onCreateRoom: () -> Unit,
    onSearch: () -> Unit,
    showExtraAction: Boolean,
    onExtraAction: () -> Unit,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
) {
    // Each slot gets a small composable defined below, and each one receives only the parameters
    // it uses.
    CompactTopAppBar(
        title = { RoomDirectoryTitle(title = title) },
        navigationIcon = { NavigationIconButton(onNavigateBack = onNavigateBack) },
        actions = {
            RoomDirectoryActions(
                onCreateRoom = onCreateRoom,
                onSearch = onSearch,
                showExtraAction = showExtraAction,
                onExtraAction = onExtraAction,
                isRefreshing = isRefreshing,
                onRefresh = onRefresh,
            )
        },
    )
}

@Composable
private fun RoomDirectoryTitle(title: String) {
    // Centres both texts vertically because titleMedium and labelMedium have different heights.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = stringResource(R.string.room_management_title),
            style = MaterialTheme.typography.titleMedium,
        )
        // Fixed 8dp gap between the resource heading and the caller-supplied title.
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

@Composable
private fun NavigationIconButton(onNavigateBack: () -> Unit) {
    IconButton(onClick = { onNavigateBack.invoke() }) {
    }
}

/**
 * The RowScope receiver lets these buttons go straight into the bar's actions row, so this can
 * only be called from a RowScope.
 */
@Composable
private fun RowScope.RoomDirectoryActions(
    onCreateRoom: () -> Unit,
    onSearch: () -> Unit,
    showExtraAction: Boolean,
    onExtraAction: () -> Unit,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
) {
    IconButton(onClick = { onCreateRoom.invoke() }) {
    }

    IconButton(onClick = { onSearch.invoke() }) {
    }

    // When false, the button is left out of the row rather than disabled, so the buttons after it
    // shift over.
    if (showExtraAction) {
        IconButton(onClick = { onExtraAction.invoke() }) {
        }
    }

    // The button stays clickable while isRefreshing is true and only its content changes, so
    // onRefresh can fire again during a refresh.
    IconButton(onClick = { onRefresh.invoke() }) {
        LoadingOrRefreshIcon(isRefreshing = isRefreshing)
    }
}

@Composable
private fun LoadingOrRefreshIcon(isRefreshing: Boolean) {
    if (isRefreshing) {
        // Sized 24dp, the default Material icon size, so the button keeps its size when it swaps
        // between spinner and icon.
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 2.dp,
        )
    } else {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = stringResource(R.string.refresh_rooms_cd),
        )
    }
}
