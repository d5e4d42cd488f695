/*
 * Holds fixed composable lambdas as fields of one object, so each is created once and the same
 * instance can be passed wherever a composable slot is expected. Each lambda only reads string
 * resources and the Material theme, so they share no state and can be called in any order. The
 * ones typed with a ColumnScope or RowScope receiver can only be invoked inside a matching Column
 * or Row content block.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

internal object ComposableSingletons {
    val titleText: @Composable () -> Unit = {
        Text(stringResource(R.string.room_visitors_title))
    }
    /**
     * The content description comes from a string resource, so screen readers announce a localized
     * label instead of skipping the icon.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back_cd))
    }
    val refreshIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Refresh, contentDescription = stringResource(R.string.refresh_room_lists))
    }
    /**
     * Colour and text style are read from MaterialTheme at composition time, so the text follows
     * whatever theme encloses the caller.
     */
    val descriptionText: @Composable ColumnScope.() -> Unit = {
        Text(
            stringResource(R.string.room_visitors_description),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
    /**
     * The RowScope receiver lets this be passed straight to a slot whose content runs inside a
     * row.
     */
    val retryText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.retry_button))
    }
    // Full-width padded row holding the loading spinner
    val loadingRow: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            // With no progress value given, the indicator is indeterminate and spins until the row
            // leaves composition.
            CircularProgressIndicator()
        }
    }
    /**
     * The 24.dp padding matches the loading row, so the empty message sits in a similar space.
     */
    val emptyText: @Composable ColumnScope.() -> Unit = {
        Text(stringResource(R.string.room_visitors_empty), modifier = Modifier.padding(24.dp))
    }
}
