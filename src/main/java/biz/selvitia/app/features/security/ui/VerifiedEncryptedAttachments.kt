/*
 * Small composables for encrypted attachment controls: one draws a white 42 dp play icon centered
 * in a Box, and the others show retry, save or close labels read from string resources. The label
 * functions are extensions on p85, so they can be called only where a p85 receiver is in scope.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

import unnamed.PlayIconHolder
import unnamed.p85

@Composable
fun renderPlayIcon() {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The tint paints the whole vector white, whatever colors it was drawn with.
        Icon(
            imageVector = PlayIconHolder.vector(),
            contentDescription = stringResource(R.string.media_play),
            modifier = Modifier.size(42.dp),
            tint = Color.White,
        )
    }
}

@Composable
fun p85.renderRetryButton() {
    Text(text = stringResource(R.string.retry_button))
}

@Composable
fun p85.renderSaveButton() {
    Text(text = stringResource(R.string.encryption_attachment_save))
}

@Composable
fun p85.renderCloseButton() {
    Text(text = stringResource(R.string.encryption_attachment_close))
}

@Composable
fun p85.renderRetryLabel() {
    Text(text = stringResource(R.string.retry_button))
}
