package biz.selvitia.app.features.gameprogress

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import unnamed.AudioAdminPolicyHolder
import unnamed.TextComposable

/** Content of the done button: its label text. */
val renderDoneButton: @Composable AudioAdminPolicyHolder.() -> Unit = {
    TextComposable.text(stringResource(R.string.done_button))
}
