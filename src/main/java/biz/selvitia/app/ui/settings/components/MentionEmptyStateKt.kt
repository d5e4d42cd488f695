/*
 * Shows the no-mentions-found string centered in whatever space the caller gives it.
 */
package biz.selvitia.app.ui.settings.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

@Composable
fun MentionEmptyState(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, then fillMaxSize and 32 dp padding, so the box fills its
    // bounds and centers the text inside the padded area.
    Box(
        modifier = modifier.fillMaxSize().padding(32.dp),
        contentAlignment = Alignment.Center
    ) {
        // The theme's onSurface color keeps the message readable on surface backgrounds.
        Text(
            stringResource(R.string.no_mentions_found),
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}
