package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import unnamed.ContentScope
import unnamed.Text

/**
 * Both labels come from string resources, so they follow the device's locale.
 */
@Composable
internal fun ContentScope.distinctionDisableDisplayText() {
    Text(stringResource(id = R.string.distinction_disable_display))
}

@Composable
internal fun ContentScope.distinctionUseStyleText() {
    Text(stringResource(id = R.string.distinction_use_style))
}
