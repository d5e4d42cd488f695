package biz.selvitia.app.features.roomgames

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import unnamed.CancelIcon
import unnamed.IconComposables

// Cancel icon labelled with the cancel button text.
internal val roomGameActionsCancelIcon: @Composable () -> Unit = {
    IconComposables.icon(CancelIcon.vector(), stringResource(R.string.cancel_button))
}
