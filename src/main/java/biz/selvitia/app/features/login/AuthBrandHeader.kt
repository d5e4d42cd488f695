/*
 * Draws the app's launcher foreground icon above the app name in a centered column. The single
 * compact flag switches three sizes together: bottom padding 16 or 18 dp, icon 68 or 86 dp, and
 * title style headlineSmall or headlineLarge.
 */
package biz.selvitia.app.features.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

@Composable
fun AuthBrandHeader(
    compact: Boolean = false,
) {
    Column(
        modifier = Modifier.padding(bottom = if (compact) 16.dp else 18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // With a null content description the icon is treated as decorative, and Color.Unspecified
        // keeps the drawable's own colors instead of tinting it with the current content color.
        Icon(
            painter = painterResource(R.drawable.ic_launcher_foreground),
            contentDescription = null,
            modifier = Modifier.size(if (compact) 68.dp else 86.dp),
            tint = Color.Unspecified,
        )
        // The app name is shown extra bold in the theme's primary color, so it follows the active
        // color scheme.
        Text(
            text = stringResource(R.string.app_name),
            style = if (compact) MaterialTheme.typography.headlineSmall else MaterialTheme.typography.headlineLarge,
            fontWeight = FontWeight.ExtraBold,
            color = MaterialTheme.colorScheme.primary,
        )
    }
}
