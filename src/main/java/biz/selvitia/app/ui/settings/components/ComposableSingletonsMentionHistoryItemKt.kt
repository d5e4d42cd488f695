/*
 * Holds a reusable composable lambda that draws a small gray delete icon, labelled with the
 * delete-mention-record string resource.
 */
package biz.selvitia.app.ui.settings.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete

/**
 * A top-level value, so every caller shares one lambda instance; the 16 dp size and gray tint are
 * fixed here.
 */
internal val deleteMentionRecordIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = stringResource(R.string.delete_mention_record_cd),
        modifier = Modifier.size(16.dp),
        tint = Color.Gray
    )
}
