/*
 * Holds a reusable composable lambda that draws a small close icon, labelled with the
 * remove-keyword string resource.
 */
package biz.selvitia.app.ui.settings.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close

/**
 * No tint is given, so Icon uses the current content color, unlike the gray delete icon.
 */
internal val removeKeywordIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = stringResource(R.string.remove_keyword_cd),
        modifier = Modifier.size(16.dp)
    )
}
