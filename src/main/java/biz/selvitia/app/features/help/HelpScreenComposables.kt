/*
 * Small composables for the help screen: a labelled back icon, a decorative icon and the intro
 * text.
 */
package biz.selvitia.app.features.help

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight

@Composable
internal fun composeBackButton() {
    // The localized description lets screen readers announce this icon.
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back_cd))
}

@Composable
internal fun composeStaticIcon() {
    // A null description makes accessibility services skip this icon.
    Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
}

@Composable
internal fun LazyItemScope.composeHelpIntro() {
    // The intro text is styled with the theme's bodyLarge style.
    Text(stringResource(R.string.help_intro), style = MaterialTheme.typography.bodyLarge)
}
