package biz.selvitia.app.features.roomgames

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon

// Cancel icon labelled with the cancel button text.
internal val roomGameCancelIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Close, stringResource(R.string.cancel_button))
}
