/*
 * Composable content for a back button: an arrow-back icon with a localized accessibility
 * description.
 */
package biz.selvitia.app.features.settings.sections

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

import unnamed.IconComposables
import unnamed.IconProvider

@Composable
private fun backButtonContent() {
    // The description comes from R.string.back_cd, so it follows the current locale.
    IconComposables.icon(
        imageVector = IconProvider.arrowBack(),
        contentDescription = stringResource(R.string.back_cd)
    )
}
