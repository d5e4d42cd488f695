package biz.selvitia.app.features.roster

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import unnamed.IconComposable
import unnamed.RefreshIcons

/**
 * This icon is given a description from the thumbnail retry string.
 */
@Composable
internal fun retryIcon(): Unit =
    IconComposable.icon(RefreshIcons.imageVector(), stringResource(R.string.gallery_thumbnail_retry))
