/*
 * Provides composable pieces for the room flash management screen: labels, an indeterminate
 * progress bar, a back icon, the save and revoke button texts, and a forbidden-access error line.
 * None holds state; each label is read from string resources.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R

@Composable
internal fun roomFlashUserText() {
    Text(text = stringResource(R.string.room_flash_user))
}

/**
 * With no progress value given, the bar is indeterminate and stretches across the full width of
 * the list item.
 */
@Composable
internal fun fillIndicator(scope: LazyItemScope) {
    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
}

@Composable
internal fun roomFlashManageText() {
    Text(text = stringResource(R.string.room_flash_manage))
}

/**
 * No tint is set, so the icon takes the content color of whatever contains it.
 */
@Composable
internal fun backIconButton() {
    Icon(Icons.Default.ArrowBack, contentDescription = stringResource(R.string.back_cd))
}

@Composable
internal fun saveButtonText(scope: RowScope) {
    Text(text = stringResource(R.string.save_button))
}

/**
 * The error color comes from the current MaterialTheme color scheme, so it follows the active
 * theme.
 */
@Composable
internal fun forbiddenErrorText(scope: LazyItemScope) {
    Text(
        text = stringResource(R.string.room_flash_error_forbidden),
        color = MaterialTheme.colorScheme.error,
    )
}

@Composable
internal fun roomFlashRevokeText(scope: RowScope) {
    Text(text = stringResource(R.string.room_flash_revoke))
}
