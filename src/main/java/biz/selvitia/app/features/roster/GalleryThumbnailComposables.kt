/*
 * Shows a filled Refresh icon whose content description comes from the gallery_thumbnail_retry
 * string resource, so it has an accessible label.
 */
package biz.selvitia.app.features.roster

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon

@Composable
internal fun retryIcon(): Unit =
    Icon(Icons.Filled.Refresh, stringResource(R.string.gallery_thumbnail_retry))
