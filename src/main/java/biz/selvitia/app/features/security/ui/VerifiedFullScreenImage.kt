/*
 * Labels for a full-screen image view: each composable shows one Text, with words from a string
 * resource and a fixed white color that does not follow the theme.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import unnamed.ComposableScope

@Composable
fun ComposableScope.renderCloseButton() {
    Text(text = stringResource(id = R.string.encryption_attachment_close), color = Color.White)
}

@Composable
fun ComposableScope.renderDownloadButton() {
    Text(text = stringResource(id = R.string.download_image), color = Color.White)
}

@Composable
fun ComposableScope.renderImageRetryButton() {
    // Uses the same retry_button resource as renderRetryButton, but drawn in white.
    Text(text = stringResource(id = R.string.retry_button), color = Color.White)
}
