package biz.selvitia.app.features.security.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import unnamed.p85

/**
 * Shares R.string.retry_button with the attachment retry button and label.
 */
@Composable
fun p85.renderRoomRetryButton() {
    Text(text = stringResource(R.string.retry_button))
}
