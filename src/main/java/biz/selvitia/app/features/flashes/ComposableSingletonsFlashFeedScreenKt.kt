/*
 * Provides small composable pieces for the flash feed screen: its title text, white-tinted back,
 * add and delete icons, and the contents of its create and retry buttons. Each piece reads its
 * label from string resources, so the text follows the app's locale. None of them holds state, so
 * each can be placed in any order wherever the screen needs it.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import biz.selvitia.app.R

/**
 * The title is always white and bold, whatever the current theme's colors.
 */
@Composable
internal fun flashesTitle() {
    Text(
        text = stringResource(R.string.flashes_title),
        color = Color.White,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
internal fun backIcon() {
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = stringResource(R.string.back_cd),
        tint = Color.White,
    )
}

@Composable
internal fun createFlashIcon() {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = stringResource(R.string.flash_create),
        tint = Color.White,
    )
}

@Composable
internal fun deleteFlashIcon() {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = stringResource(R.string.flash_delete),
        tint = Color.White,
    )
}

/**
 * The icon gets a null content description because the Text beside it already names the action, so
 * a screen reader announces it only once.
 */
@Composable
internal fun createFlashButton(scope: RowScope) {
    Icon(Icons.Default.Add, contentDescription = null)
    Text(stringResource(R.string.flash_create))
}

/**
 * This and retryButtonText show the same retry string with default styling.
 */
@Composable
internal fun retryLabel(scope: RowScope) {
    Text(stringResource(R.string.retry_button))
}

@Composable
internal fun retryButtonText(scope: RowScope) {
    Text(stringResource(R.string.retry_button))
}
